package com.brabeza;

/**
 * Status of an item (column 226).
 */
public enum Status {
    /**
     * These names are written and read in the report file, so renaming a constant breaks files
     * already saved.
     */
    ACTIVE,
    INACTIVE
}
