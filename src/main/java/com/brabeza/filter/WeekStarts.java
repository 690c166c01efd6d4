package com.brabeza.filter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The start of the week that holds the calendar's epoch, by the calendar's first day of the week.
 */
public class WeekStarts {
    /**
     * 00:00 of the first day of the week that holds 1 January 1970, local time.
     */
    public static Date getStart() {
        GregorianCalendar cal = new GregorianCalendar(1970, Calendar.JANUARY, 1);
        // Adding 7 keeps the remainder non-negative: a Thursday (5) with Sunday first (1) gives 4
        // days back, to 28 December 1969.
        int back = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        cal.add(Calendar.DATE, -back);
        return cal.getTime();
    }
}
