package com.brabeza.filter;

import java.util.ArrayList;

/**
 * Gives the current filter and its selections.
 */
public interface FilterSource {
    FilterPreset getFilter();

    ArrayList<String> getSelections();
}
