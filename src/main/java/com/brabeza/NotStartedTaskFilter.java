/*
 * Builds a one-entry filter that keeps items whose column 5 is numerically 0; items with no value
 * there are dropped.
 */
package com.brabeza;

import java.util.LinkedList;

/**
 * Keeps the items that are 0 percent complete.
 */
public class NotStartedTaskFilter {
    public static LinkedList<FilterEntry> create() {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        filters.add(new FilterEntry(5, FilterOperator.EQUALS, Integer.valueOf(0), null, true));
        return filters;
    }
}
