package com.brabeza.filter;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * Small helpers for calendar dates.
 */
public class DateUtils {
    /**
     * Sets the time of the calendar to 00:00:00.000.
     * @param cal the calendar to change.
     * @param toMonth when true, the day is also set to the first of the month.
     */
    public static void truncate(GregorianCalendar cal, boolean toMonth) {
        if (toMonth) {
            cal.set(Calendar.DAY_OF_MONTH, 1);
        }
        // Only the time fields are set; the year and month stay as they were.
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
    }

    /**
     * @param month a calendar month, 0 to 11.
     * @return its quarter, 1 to 4.
     */
    public static int getQuarter(int month) {
        // Example: months 0 to 2 give 1, 3 to 5 give 2, and 11 gives 4.
        return month / 3 + 1;
    }
}
