package com.brabeza;

import java.util.LinkedList;

/**
 * Keeps the items whose cost is above an amount.
 */
public class OverBudgetTaskFilter {
    public static LinkedList<FilterEntry> create(double amount) {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        // The match is strict, so a cost in column 12 equal to the amount is left out.
        filters.add(new FilterEntry(12, FilterOperator.GREATER_THAN, Double.valueOf(amount), null, true));
        return filters;
    }
}
