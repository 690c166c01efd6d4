package com.brabeza;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

/**
 * Keeps the items that finish within the previous week.
 */
public class LastWeekFilter {
    /**
     * @param firstDayOfWeek the report's first day of the week, as in {@link Calendar#SUNDAY}
     */
    public static LinkedList<FilterEntry> create(int firstDayOfWeek) {
        GregorianCalendar start = FilterEntry.today();
        // This gives the days since the week began, 0 to 6. For example, on a Wednesday with
        // Monday first: 4 - 2 = 2.
        int days = start.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek;
        start.add(Calendar.DATE, -(days < 0 ? days + 7 : days));
        // The end is the last millisecond before this week's first day.
        Date end = new Date(start.getTimeInMillis() - 1);
        // Start moves back to the first day of the previous week.
        start.add(Calendar.DATE, -7);
        return RelativeDateRange.create(3, start.getTime(), end);
    }
}
