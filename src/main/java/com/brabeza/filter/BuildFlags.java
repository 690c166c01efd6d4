package com.brabeza.filter;

/**
 * Left-over control flag of the dialogs: false, and nothing sets it.
 */
public class BuildFlags {
    /**
     * The field is static and public, so it is one value for the whole program.
     */
    public static boolean enabled = false;
}
