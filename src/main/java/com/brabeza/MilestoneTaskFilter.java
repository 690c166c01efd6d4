/*
 * Builds a one-entry filter that keeps items whose column 7 equals Boolean.TRUE; false or unset
 * values do not match.
 */
package com.brabeza;

import java.util.LinkedList;

/**
 * Keeps the milestones (column 7 set).
 */
public class MilestoneTaskFilter {
    public static LinkedList<FilterEntry> create() {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        filters.add(new FilterEntry(7, FilterOperator.EQUALS, Boolean.TRUE, null, true));
        return filters;
    }
}
