package com.brabeza;

import java.util.LinkedList;

/**
 * Keeps the closed items: those that are 100 percent complete.
 */
public class ClosedItemsFilter {
    public static LinkedList<FilterEntry> create() {
        // This is the same rule as for completed items: column 5 equals 100.
        return CompletedTaskFilter.create();
    }
}
