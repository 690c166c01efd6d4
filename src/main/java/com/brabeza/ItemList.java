package com.brabeza;

import java.util.List;

/**
 * The value of a LIST column: the child items of an item.
 */
public class ItemList {
    private final List<ListEntry> entries;

    /**
     * The given list is kept and returned as is, not copied.
     */
    public ItemList(List<ListEntry> entries) {
        this.entries = entries;
    }

    public List<ListEntry> getEntries() {
        return entries;
    }
}
