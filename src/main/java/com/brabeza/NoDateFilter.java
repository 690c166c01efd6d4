package com.brabeza;

import java.util.LinkedList;

/**
 * Keeps the items without a start date.
 */
public class NoDateFilter {
    public static LinkedList<FilterEntry> create() {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        // IS_EMPTY needs no value. It matches a null start or an empty text.
        filters.add(new FilterEntry(2, FilterOperator.IS_EMPTY, null, null, true));
        return filters;
    }
}
