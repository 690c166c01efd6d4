/*
 * Holds a named filter as a list of selection texts, one per filter field, keeping its own copy of
 * any list it is given.
 */
package com.brabeza.filter;

import java.util.ArrayList;

/**
 * A named filter: one selection string a filter field.
 */
public class FilterPreset {
    private String name;
    private ArrayList<String> selections;

    public FilterPreset(String name, ArrayList<String> selections) {
        this.name = name;
        // The list is copied, so later changes to the caller's list do not reach the preset.
        this.selections = new ArrayList<String>(selections);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return name;
    }

    /**
     * @return true if no selection is set
     */
    public boolean isDefault() {
        // An empty list also counts as default, since the loop then finds no non-empty selection.
        for (String selection : selections) {
            if (selection.length() > 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * This hands out the held list itself, so changes made to it change the preset.
     */
    public ArrayList<String> getSelections() {
        return selections;
    }

    public void setSelections(ArrayList<String> selections) {
        this.selections = new ArrayList<String>(selections);
    }
}
