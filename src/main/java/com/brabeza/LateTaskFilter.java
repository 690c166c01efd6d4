package com.brabeza;

import java.util.LinkedList;

/**
 * Keeps the items that finish before today and are less than 100 percent complete.
 */
public class LateTaskFilter {
    public static LinkedList<FilterEntry> create() {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        // Finish before today's midnight means an earlier day. Items without a finish or a percent
        // never match.
        filters.add(new FilterEntry(3, FilterOperator.LESS_THAN, FilterEntry.today().getTime(), null, true));
        filters.add(new FilterEntry(5, FilterOperator.LESS_THAN, Integer.valueOf(100), null, true));
        return filters;
    }
}
