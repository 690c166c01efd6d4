package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Keeps the items whose start (kind 2) or finish (kind 3) lies within a period.
 */
public class RelativeDateRange {
    /**
     * @param kind the date column: 2 start, 3 finish
     */
    public static LinkedList<FilterEntry> create(int kind, Date from, Date to) {
        // The result always holds exactly one and-entry, with from as its value and to as its
        // value2.
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        filters.add(new FilterEntry(kind, FilterOperator.BETWEEN, from, to, true));
        return filters;
    }
}
