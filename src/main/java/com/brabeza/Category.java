package com.brabeza;

/**
 * Category of an item (column 25).
 */
public enum Category {
    /**
     * These are the values of the CATEGORY column type, column 25 in the registry.
     */
    TASK,
    MILESTONE,
    SUMMARY,
    PHASE,
    DELIVERABLE,
    MEETING,
    REVIEW,
    OTHER
}
