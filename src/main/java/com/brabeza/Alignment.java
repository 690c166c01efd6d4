package com.brabeza;

/**
 * Horizontal alignment of a table column.
 */
public enum Alignment {
    /**
     * A Column keeps one of these two alignments for its text.
     */
    LEFT,
    RIGHT
}
