package com.brabeza.filter;

import java.util.Iterator;
import java.util.LinkedHashMap;

import com.brabeza.Item;

/**
 * The checked and visible flags of the items of a table, in the order the
 * items were added. The checked items are the rows the table shows.
 */
public class CheckModel {
    /**
     * For each id, entry 0 is checked and entry 1 is visible. The entries are keyed by item id, so
     * two items with one id share a single entry.
     */
    private final LinkedHashMap<Integer, boolean[]> flags = new LinkedHashMap<Integer, boolean[]>();

    /**
     * Adds an item, checked, with the given visible flag.
     */
    public void add(Item item, boolean visible) {
        // Adding an id that is already there replaces its flags but keeps its position.
        flags.put(item.getId(), new boolean[] {true, visible});
    }

    /**
     * Adds an item, checked and visible, unless it is there already.
     */
    public void register(Item item) {
        if (!flags.containsKey(item.getId())) {
            add(item, true);
        }
    }

    public void setChecked(Integer id, boolean value) {
        // An unknown id is ignored.
        boolean[] f = flags.get(id);
        if (f != null) {
            f[0] = value;
        }
    }

    public void setCheckedState(Integer id, boolean value) {
        setChecked(id, value);
    }

    public void checkAll() {
        for (boolean[] f : flags.values()) {
            f[0] = true;
        }
    }

    public void uncheckAll() {
        for (boolean[] f : flags.values()) {
            f[0] = false;
        }
    }

    public void remove(Integer id) {
        flags.remove(id);
    }

    public boolean isChecked(Integer id) {
        boolean[] f = flags.get(id);
        return f != null && f[0];
    }

    public boolean isVisible(Integer id) {
        boolean[] f = flags.get(id);
        return f != null && f[1];
    }

    /**
     * @return the checked flag of each item, in the order added
     */
    public boolean[] getIncludedFlags() {
        // The positions follow the order in which ids were first added, and they shift when an id
        // is removed.
        boolean[] included = new boolean[flags.size()];
        int i = 0;
        for (boolean[] f : flags.values()) {
            included[i++] = f[0];
        }
        return included;
    }

    /**
     * @return the ids of the checked items
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        Iterator<Integer> it = flags.keySet().iterator();
        while (it.hasNext()) {
            Integer id = it.next();
            // For example, ids 3, 5 and 8 with 5 unchecked give "3,8".
            if (flags.get(id)[0]) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(id);
            }
        }
        return sb.toString();
    }
}
