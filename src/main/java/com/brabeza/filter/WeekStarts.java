package com.brabeza.filter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The start of the current week, by the calendar's first day of the week.
 */
public class WeekStarts {
    /**
     * 00:00 of the first day of the current week.
     */
    public static Date getStart() {
        GregorianCalendar cal = new GregorianCalendar();
        int back = (cal.get(Calendar.DAY_OF_WEEK) - cal.getFirstDayOfWeek() + 7) % 7;
        cal.add(Calendar.DATE, -back);
        DateUtils.truncate(cal, false);
        return cal.getTime();
    }
}
