package com.brabeza;

import java.util.LinkedList;

/**
 * Keeps the overdue items: those that finish before today and are not complete.
 */
public class OverdueFilter {
    public static LinkedList<FilterEntry> create() {
        // These are the same entries as LateTaskFilter: finish before today and under 100 percent.
        return LateTaskFilter.create();
    }
}
