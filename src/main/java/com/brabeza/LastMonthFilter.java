/*
 * Builds a range on column 3 that covers the whole previous month.
 */
package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

/**
 * Keeps the items that finish within the previous month.
 */
public class LastMonthFilter {
    public static LinkedList<FilterEntry> create() {
        GregorianCalendar start = FilterEntry.today();
        start.set(Calendar.DAY_OF_MONTH, 1);
        // Taken before start moves back: one millisecond before this month's first day, which is
        // the last instant of the previous month.
        Date end = new Date(start.getTimeInMillis() - 1);
        start.add(Calendar.MONTH, -1);
        return RelativeDateRange.create(3, start.getTime(), end);
    }
}
