package com.brabeza.filter;

/**
 * Decides what a failed licence check leads to: the code is logged and the
 * check fails; the program goes on.
 */
public class ExitPolicy {
    /**
     * Always returns false, so the caller sees a failed check and the program keeps running.
     */
    public static boolean check(int code) {
        Logger.error("licence check failed: " + code);
        return false;
    }
}
