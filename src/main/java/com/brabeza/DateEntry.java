package com.brabeza;

/**
 * The date format a report asks for: order, format index and separator.
 */
public class DateEntry {
    private final DateOrder formatFirst;
    private final int value;
    private final String dateSeparator;

    /**
     * formatFirst orders day, month and year. The value picks a format by its index.
     */
    public DateEntry(DateOrder formatFirst, int value, String dateSeparator) {
        this.formatFirst = formatFirst;
        this.value = value;
        this.dateSeparator = dateSeparator;
    }

    public DateOrder getFormatFirst() {
        return formatFirst;
    }

    public int getValue() {
        return value;
    }

    public String getDateSeparator() {
        return dateSeparator;
    }
}
