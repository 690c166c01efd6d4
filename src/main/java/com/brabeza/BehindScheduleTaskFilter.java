package com.brabeza;

import java.util.LinkedList;

/**
 * Keeps the items that start before today and are 0 percent complete.
 */
public class BehindScheduleTaskFilter {
    public static LinkedList<FilterEntry> create() {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        // Both entries join with "and". Start before today's midnight means the item started on an
        // earlier day.
        filters.add(new FilterEntry(2, FilterOperator.LESS_THAN, FilterEntry.today().getTime(), null, true));
        filters.add(new FilterEntry(5, FilterOperator.EQUALS, Integer.valueOf(0), null, true));
        return filters;
    }
}
