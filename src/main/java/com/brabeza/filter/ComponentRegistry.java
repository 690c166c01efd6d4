package com.brabeza.filter;

import java.util.ArrayList;
import java.util.List;

import com.brabeza.HostFilter;

/**
 * The parts that are told of a new host list.
 */
public class ComponentRegistry {
    private static final ComponentRegistry instance = new ComponentRegistry();
    private final List<FilterListener> listeners = new ArrayList<FilterListener>();

    public static ComponentRegistry getInstance() {
        return instance;
    }

    public void register(FilterListener listener) {
        // Listeners are kept in registration order and never removed, so a listener registered
        // twice is told twice.
        listeners.add(listener);
    }

    /** Tells each registered part of the host list. */
    public void fireListUpdated(List<HostFilter> hosts) {
        // Listeners are called in order on the caller's thread.
        for (FilterListener listener : listeners) {
            listener.onListUpdated(hosts);
        }
    }
}
