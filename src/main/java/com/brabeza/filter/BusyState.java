package com.brabeza.filter;

/**
 * Marks a user action of the main window as busy.
 */
public class BusyState {
    private static boolean busy = false;

    public static boolean isBusy() {
        return busy;
    }

    /**
     * This is package-private, so only classes of this package set the flag.
     */
    static void setBusy(boolean value) {
        busy = value;
    }
}
