package com.brabeza.filter;

import java.io.File;

/**
 * Helpers for the program's strings. The strings are kept as they are:
 * decode and translate hand their argument back unchanged.
 */
public class StringDecoder {
    public static final String separator = File.separator;

    /** Left-over control flag: false, and nothing sets it. */
    public static boolean controlFlag = false;

    public static String decode(String s) {
        return s;
    }

    public static String translate(String s) {
        return s;
    }

    /**
     * @return the index of the value in the array, or -1
     */
    public static int indexOf(String[] values, String value) {
        // Null elements throw NullPointerException; the first match wins, so duplicates give the
        // lowest index, and a null value matches nothing.
        for (int i = 0; i < values.length; i++) {
            if (values[i].equals(value)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * @return true if the text holds more than white space
     */
    public static boolean hasContent(String s) {
        // s must not be null; " \t" gives false, " a " gives true.
        return s.trim().length() > 0;
    }
}
