package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Keeps the items that overlap a period the user chose.
 */
public class CustomDateRange {
    public static LinkedList<FilterEntry> create(Date from, Date to) {
        // An item matches when it overlaps from to to, with both ends inclusive.
        return DateBounds.create(from, to);
    }
}
