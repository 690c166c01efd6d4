package com.brabeza;

import java.util.LinkedList;

/**
 * Keeps the open items: those less than 100 percent complete.
 */
public class OpenItemsFilter {
    public static LinkedList<FilterEntry> create() {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        // Items without a percent value in column 5 are left out.
        filters.add(new FilterEntry(5, FilterOperator.LESS_THAN, Integer.valueOf(100), null, true));
        return filters;
    }
}
