package com.brabeza;

/**
 * Units of a duration, in the order of the data-entry unit list.
 */
public enum TimeUnit {
    /**
     * The symbols are the unit text of a duration in the report file, as in "2 h". They must stay
     * distinct because forSymbol returns the first match.
     */
    MINUTES("m"),
    HOURS("h"),
    DAYS("d"),
    WEEKS("w"),
    MONTHS("mo");

    private final String symbol;

    TimeUnit(String symbol) {
        this.symbol = symbol;
    }

    /**
     * Returns the unit at the given index of the unit list.
     */
    public static TimeUnit getInstance(int index) {
        // The index must be 0 to 4, or values() throws ArrayIndexOutOfBoundsException. Reordering
        // the constants changes which unit each index gives.
        return values()[index];
    }

    /**
     * Returns the unit written with the given symbol, or null.
     */
    public static TimeUnit forSymbol(String symbol) {
        for (TimeUnit unit : values()) {
            if (unit.symbol.equals(symbol)) {
                return unit;
            }
        }
        return null;
    }

    public String getSymbol() {
        return symbol;
    }
}
