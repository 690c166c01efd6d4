package com.brabeza;

/**
 * The price of a host: a rate per hour.
 */
public class PriceModel {
    private final double ratePerHour;

    public PriceModel(double ratePerHour) {
        this.ratePerHour = ratePerHour;
    }

    /**
     * The cost of the time between two instants: rate per hour times the hours between.
     */
    public double costBetween(long fromMillis, long toMillis) {
        // For example, rate 12 over 90 minutes (5400000 ms): 12 × 5400000 / 3600000 = 18. Reversed
        // instants give a negative cost.
        return ratePerHour * (toMillis - fromMillis) / 3600000.0;
    }
}
