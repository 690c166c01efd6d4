package com.brabeza.filter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The start of the month that holds the calendar's epoch.
 */
public class MonthStarts {
    /**
     * 00:00 of 1 January 1970, local time.
     */
    public static Date getStart() {
        // Month 0 is January; the default time zone decides which instant this is.
        return new GregorianCalendar(1970, Calendar.JANUARY, 1).getTime();
    }
}
