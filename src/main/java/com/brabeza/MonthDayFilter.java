package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Keeps the items that start within a period.
 */
public class MonthDayFilter {
    public static LinkedList<FilterEntry> create(Date start, Date end) {
        // Column 2 is the start. The last-week and last-month filters pass column 3, the finish.
        return RelativeDateRange.create(2, start, end);
    }
}
