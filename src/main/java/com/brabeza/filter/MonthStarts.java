package com.brabeza.filter;

import java.util.Date;
import java.util.GregorianCalendar;

/**
 * The start of the current month.
 */
public class MonthStarts {
    /**
     * 00:00 of the first day of the current month.
     */
    public static Date getStart() {
        GregorianCalendar cal = new GregorianCalendar();
        DateUtils.truncate(cal, true);
        return cal.getTime();
    }
}
