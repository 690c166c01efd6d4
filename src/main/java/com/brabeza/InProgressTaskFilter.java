package com.brabeza;

import java.util.LinkedList;

/**
 * Keeps the items that are more than 0 and less than 100 percent complete.
 */
public class InProgressTaskFilter {
    public static LinkedList<FilterEntry> create() {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        // Both entries join with "and", so the percent must be strictly between 0 and 100.
        filters.add(new FilterEntry(5, FilterOperator.GREATER_THAN, Integer.valueOf(0), null, true));
        filters.add(new FilterEntry(5, FilterOperator.LESS_THAN, Integer.valueOf(100), null, true));
        return filters;
    }
}
