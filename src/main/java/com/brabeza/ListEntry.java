package com.brabeza;

/**
 * One entry of an {@link ItemList}.
 */
public class ListEntry {
    /**
     * The child item. getChildren returns these items in list order.
     */
    private final Item item;

    public ListEntry(Item item) {
        this.item = item;
    }

    public Item getItem() {
        return item;
    }
}
