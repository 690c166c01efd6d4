package com.brabeza.filter;

/**
 * The window that applies the filter of a filter toolbar.
 */
public interface FilterHost {
    void onFilterChanged(boolean reset, FilterToolBar source);
}
