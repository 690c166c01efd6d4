package com.brabeza;

import java.util.GregorianCalendar;
import java.util.List;

import com.brabeza.filter.DateUtils;

/**
 * One rule of a filter: a column, an operator and up to two values. In a list of
 * entries, each entry after the first joins the rules before it with "and" or "or".
 */
public class FilterEntry {
    private final int column;
    private final FilterOperator op;
    private final Object value;
    private final Object value2;
    private final boolean and;

    public FilterEntry(int column, FilterOperator op, Object value, Object value2, boolean and) {
        this.column = column;
        this.op = op;
        this.value = value;
        this.value2 = value2;
        this.and = and;
    }

    public int getColumn() {
        return column;
    }

    public FilterOperator getOperator() {
        return op;
    }

    public Object getValue() {
        return value;
    }

    public Object getValue2() {
        return value2;
    }

    /**
     * Returns true when this entry joins the entries before it with "and", false for "or".
     */
    public boolean isAnd() {
        return and;
    }

    /**
     * Tells whether the item's value in the column satisfies this rule.
     */
    public boolean matches(Item item) {
        // A column that was never set reads as null here.
        Object actual = item.getValue(column);
        switch (op) {
            // This operator matches even when the item has no value.
            case IS_ANY_VALUE:
                return true;
            case IS_EMPTY:
                return actual == null || "".equals(actual);
            case NOT_EQUALS:
                // NOT_EQUALS holds when either side is null, and also when the two values cannot
                // be compared.
                return actual == null || value == null || !compares(actual, value, 0, 0);
            case CONTAINS:
                if (actual != null && value != null) {
                    // The names are split at commas and trimmed. The value must equal one whole
                    // name, case sensitive, e.g. "a, b" contains "b".
                    for (String name : actual.toString().split(",")) {
                        if (name.trim().equals(value.toString())) {
                            return true;
                        }
                    }
                }
                return false;
            default:
                break;
        }
        // The remaining operators never match a missing item value or a rule without a value.
        if (actual == null || value == null) {
            return false;
        }
        switch (op) {
            case EQUALS:
                return compares(actual, value, 0, 0);
            case LESS_THAN:
                // Strictly less, so an equal value fails. GREATER_THAN is likewise strict.
                return compares(actual, value, -1, -1);
            case GREATER_THAN:
                return compares(actual, value, 1, 1);
            case BETWEEN:
                // Both bounds are inclusive, and value2 is required.
                return value2 != null && compares(actual, value, 0, 1)
                        && compares(actual, value2, -1, 0);
            default:
                return false;
        }
    }

    /**
     * Tells whether a list of entries, joined left to right, holds for the item.
     * An empty or null list matches every item.
     */
    public static boolean matchAll(List<FilterEntry> filters, Item item) {
        if (filters == null || filters.isEmpty()) {
            return true;
        }
        // The first entry's and flag is never read.
        boolean result = filters.get(0).matches(item);
        for (int i = 1; i < filters.size(); i++) {
            FilterEntry entry = filters.get(i);
            // There is no precedence: "a or b and c" is evaluated as "(a or b) and c". Later
            // entries may be skipped by short-circuit evaluation.
            result = entry.and ? result && entry.matches(item) : result || entry.matches(item);
        }
        return result;
    }

    /**
     * Returns the start of the current day, for the date filters.
     */
    static GregorianCalendar today() {
        // A new calendar in the default time zone and locale, cut to the start of the day.
        GregorianCalendar today = new GregorianCalendar();
        DateUtils.truncate(today, false);
        return today;
    }

    /**
     * Compares a with b (numbers by value, others as Comparable) and tells whether
     * the sign of the result lies within [low, high]; values that cannot be compared
     * give false.
     */
    @SuppressWarnings("unchecked")
    private static boolean compares(Object a, Object b, int low, int high) {
        int result;
        // This way an Integer 100 equals a Double 100.0.
        if (a instanceof Number && b instanceof Number) {
            result = Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        } else if (a instanceof Comparable && a.getClass() == b.getClass()) {
            result = ((Comparable<Object>) a).compareTo(b);
        } else {
            return false;
        }
        // Only the sign counts, so low and high are each -1, 0 or 1.
        int sign = Integer.signum(result);
        return sign >= low && sign <= high;
    }
}
