package com.brabeza;

import java.util.LinkedList;

/**
 * Builds the filter for a resource name: the items whose resources (column 6)
 * hold the name.
 */
public class ResourceFilterParser {
    /**
     * @return the filter, an empty list (no filter) for an empty name
     */
    public static LinkedList<FilterEntry> parse(String name) {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        // A null name and an empty name both give the empty list.
        if (name != null && name.length() > 0) {
            filters.add(new FilterEntry(6, FilterOperator.CONTAINS, name, null, true));
        }
        return filters;
    }
}
