package com.brabeza;

/**
 * How a filter entry compares an item's value with its own values.
 */
public enum FilterOperator {
    /**
     * IS_ANY_VALUE lets every item through, including those without a value.
     */
    IS_ANY_VALUE,
    EQUALS,
    NOT_EQUALS,
    LESS_THAN,
    GREATER_THAN,
    /** value &lt;= item value &lt;= value2 */
    BETWEEN,
    /** one of the item's comma-separated names equals the value */
    CONTAINS,
    /** no value, or an empty text */
    IS_EMPTY
}
