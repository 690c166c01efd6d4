package com.brabeza.filter;

import java.util.Date;

/**
 * Formats values for display.
 */
public class Formatter {

    /**
     * @param date the date to format
     * @return the date in the program's date format
     */
    public static String formatDate(Date date) {
        // Uses whatever format DateFormats gives at the time of the call.
        return DateFormats.getDateFormat().format(date);
    }
}
