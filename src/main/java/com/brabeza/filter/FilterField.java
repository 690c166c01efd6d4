package com.brabeza.filter;

/**
 * The fields of the filter toolbar, in the order of its selections.
 */
public enum FilterField {
    STATUS, TYPE, DATE, LEVEL, RESOURCE
}
