/*
 * Builds a one-entry filter that keeps items whose column 5 is numerically 100; items without a
 * value there never match.
 */
package com.brabeza;

import java.util.LinkedList;

/**
 * Keeps the items that are 100 percent complete.
 */
public class CompletedTaskFilter {
    public static LinkedList<FilterEntry> create() {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        filters.add(new FilterEntry(5, FilterOperator.EQUALS, Integer.valueOf(100), null, true));
        return filters;
    }
}
