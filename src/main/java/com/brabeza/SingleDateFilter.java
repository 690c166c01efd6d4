package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Keeps the items that run on a date: start on or before it, finish on or after it.
 */
public class SingleDateFilter {
    public static LinkedList<FilterEntry> create(Date date) {
        // Both bounds are the date itself.
        return DateBounds.create(date, date);
    }
}
