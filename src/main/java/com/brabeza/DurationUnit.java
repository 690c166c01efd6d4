package com.brabeza;

/**
 * Unit of a {@link com.brabeza.filter.TimeValue}.
 */
public enum DurationUnit {
    /**
     * The log parser builds every TimeValue in MINUTES.
     */
    MINUTES,
    HOURS,
    DAYS
}
