package com.brabeza;

/**
 * Granularity of an item (column 180).
 */
public enum Granularity {
    /**
     * These are the values of the GRANULARITY column type, column 180 in the registry.
     */
    DAY,
    WEEK,
    MONTH
}
