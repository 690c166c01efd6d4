package com.brabeza;

import java.util.Date;
import java.util.LinkedList;

/**
 * Keeps the items that overlap a period: start on or before its end and finish on
 * or after its beginning.
 */
public class DateBounds {
    /**
     * Neither from nor to may be null. Items without a start or finish fail these entries.
     */
    public static LinkedList<FilterEntry> create(Date from, Date to) {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        // dates count in milliseconds: "on or before to" is "before to plus one"
        filters.add(new FilterEntry(2, FilterOperator.LESS_THAN, new Date(to.getTime() + 1), null, true));
        // In the same way, "after from minus one" means finish on or after from.
        filters.add(new FilterEntry(3, FilterOperator.GREATER_THAN, new Date(from.getTime() - 1), null, true));
        return filters;
    }
}
