package com.brabeza.filter;

import com.brabeza.DurationUnit;

/**
 * An amount of time in a unit; a day is 24 hours.
 */
public class TimeValue {
    private final double value;
    private final DurationUnit unit;

    public TimeValue(double value, DurationUnit unit) {
        this.value = value;
        this.unit = unit;
    }

    public double getValue() {
        return value;
    }

    /**
     * The same time in another unit.
     */
    public TimeValue convertTo(DurationUnit target) {
        // Converts through minutes: 2 days to hours is 2 * 1440 / 60 = 48.
        return new TimeValue(value * minutes(unit) / minutes(target), target);
    }

    /**
     * Minutes per unit; every unit but HOURS and DAYS counts as one minute.
     */
    private static double minutes(DurationUnit unit) {
        switch (unit) {
            case HOURS:
                return 60.0;
            case DAYS:
                return 1440.0;
            default:
                return 1.0;
        }
    }
}
