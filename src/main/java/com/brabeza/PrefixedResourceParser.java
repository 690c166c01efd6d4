package com.brabeza;

import java.util.LinkedList;

/**
 * Builds the filter for a term: the items with the term in one of the free text
 * columns 150 to 179.
 */
public class PrefixedResourceParser {
    /**
     * @param report the open report; every report has the same free text columns
     */
    public static LinkedList<FilterEntry> parse(String term, Report report) {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        for (int column = 150; column <= 179; column++) {
            // Only the first entry's flag is "and"; the rest join with "or", so one column equal
            // to the term is enough. Equality is exact, not a substring test.
            filters.add(new FilterEntry(column, FilterOperator.EQUALS, term, null, column == 150));
        }
        return filters;
    }
}
