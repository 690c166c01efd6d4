package com.brabeza.filter;

import java.util.List;

import com.brabeza.HostFilter;
import com.brabeza.Item;

/**
 * Told of changes of the open report's items and hosts.
 */
public interface FilterListener {
    void onRefresh();

    void onReset();

    void onItemsChanged(Item item, List<Item> updateList);

    void onListUpdated(List<HostFilter> filterList);
}
