package com.brabeza;

/**
 * The kind of value a column holds; the report reader types the values by it.
 */
public enum ColumnType {
    /**
     * Filters compare any Number values as doubles, whichever of these types applies.
     */
    INTEGER,
    NUMBER,
    BOOLEAN,
    DATE,
    DURATION,
    LIST,
    CATEGORY,
    GRANULARITY,
    STATUS,
    TEXT
}
