package com.brabeza.filter;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Vector;

/**
 * The date formats the user may choose from. The patterns are written with '/' as the
 * separator, which is replaced by the separator of the preferences when they are used.
 */
public class DateFormats {
    /**
     * Indexes from formatAt and indexOfSelected point into this array, so reordering it changes
     * which format an index means.
     */
    private static final String[] patterns = {"dd/MM/yyyy", "MM/dd/yyyy", "yyyy/MM/dd", "dd/MM/yy"};

    /**
     * @return the date format of the preferences, with their separator.
     */
    public static SimpleDateFormat getDateFormat() {
        // Each call creates a new SimpleDateFormat, so callers may change or keep it.
        return new SimpleDateFormat(withSeparator(Preferences.getDateFormat().getText()));
    }

    /**
     * @param date the date to show.
     * @param type the date type; all types have the same list.
     * @return the date written in each format of the list.
     */
    public static Vector<String> listFormats(Date date, String type) {
        Vector<String> list = new Vector<String>();
        for (int i = 0; i < patterns.length; i++) {
            list.add(new SimpleDateFormat(withSeparator(patterns[i])).format(date));
        }
        return list;
    }

    /**
     * @param index the index in the list; out of range gives the first.
     * @param type the date type; all types have the same list.
     * @return the pattern at the index, written with '/'.
     */
    public static String formatAt(int index, String type) {
        if (index < 0 || index >= patterns.length) {
            index = 0;
        }
        return patterns[index];
    }

    /**
     * @param type the date type.
     * @return today written in the default format of the type, the first of the list.
     */
    public static String formatForType(String type) {
        // Index 0 is the first pattern, "dd/MM/yyyy", with the separator of the preferences.
        return listFormats(new Date(), type).get(0);
    }

    /**
     * @return the index in the list of the date format of the preferences, -1 if none.
     */
    public static int indexOfSelected() {
        // The comparison is with the '/' form, so a preference text written with another separator
        // gives -1.
        return Arrays.asList(patterns).indexOf(Preferences.getDateFormat().getText());
    }

    private static String withSeparator(String pattern) {
        // For example, the separator "." turns dd/MM/yyyy into dd.MM.yyyy.
        return pattern.replace("/", Preferences.getDateSeparator().getText());
    }
}
