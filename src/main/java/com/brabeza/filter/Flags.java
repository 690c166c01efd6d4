package com.brabeza.filter;

/**
 * Left-over control flag of the item picker: false unless the picker flips it.
 */
public class Flags {
    /**
     * Static, so every picker shares the same value.
     */
    public static boolean state = false;
}
