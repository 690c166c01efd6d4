package com.brabeza.filter;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The start of the current year.
 */
public class YearStarts {
    /**
     * 00:00 of the first of January of the current year.
     */
    public static Date getStart() {
        GregorianCalendar cal = new GregorianCalendar();
        DateUtils.truncate(cal, true);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        return cal.getTime();
    }
}
