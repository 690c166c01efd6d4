package com.brabeza.filter;

/**
 * The selection of the data entry toggle: empty, or a marker when the entry
 * also goes to the children of the item.
 */
public class SelectionState {
    /**
     * Empty means the item only; ToggleAction switches it between "" and "children".
     */
    private static String selection = "";

    public static String getSelection() {
        return selection;
    }

    public static void setSelection(String value) {
        selection = value;
    }
}
