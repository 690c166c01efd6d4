package com.brabeza.filter;

/**
 * The saved state of a filter toolbar.
 */
public class FilterState {
}
