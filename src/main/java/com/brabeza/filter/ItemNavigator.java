package com.brabeza.filter;

import com.brabeza.Item;

/**
 * Moves the selection through the shown items.
 */
public interface ItemNavigator {
    Item nextItem();

    Item previousItem();
}
