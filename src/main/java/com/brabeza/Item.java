package com.brabeza;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.HashMap;

/**
 * One item of a report: its values by column id, usage records and anchors.
 */
public class Item {
    /**
     * Keys are column ids. A null value is never stored, so "unset" and "null" mean the same.
     */
    private final HashMap<Integer, Object> values = new HashMap<Integer, Object>();
    private final LinkedList<UsageRecord> records = new LinkedList<UsageRecord>();
    private final LinkedList<Integer> anchorIds = new LinkedList<Integer>();

    /**
     * Returns the id (column 0), 0 when unset.
     */
    public int getId() {
        // Column 0 must hold an Integer, or the cast throws ClassCastException.
        Integer id = (Integer) values.get(0);
        return id == null ? 0 : id.intValue();
    }

    public String getName() {
        return (String) values.get(1);
    }

    /**
     * Returns the value of a column, null where unset.
     */
    public Object getValue(int column) {
        return values.get(column);
    }

    public void setValue(int column, Object value) {
        if (value == null) {
            values.remove(column);
        } else {
            values.put(column, value);
        }
    }

    public Boolean hasChildren() {
        // Returns false for a missing list and for an empty one alike.
        return Boolean.valueOf(getChildren() != null);
    }

    /**
     * Returns the child items listed in column 9, or null when there are none.
     */
    public List<Item> getChildren() {
        // Column 9 must hold an ItemList, or the cast throws.
        ItemList list = (ItemList) values.get(9);
        if (list == null || list.getEntries().isEmpty()) {
            return null;
        }
        // A new list is built on each call, so changing it leaves the item unchanged.
        List<Item> children = new ArrayList<Item>();
        for (ListEntry entry : list.getEntries()) {
            children.add(entry.getItem());
        }
        return children;
    }

    /**
     * This is the live list: callers add to the item's own records.
     */
    public LinkedList<UsageRecord> getRecords() {
        return records;
    }

    public LinkedList<Integer> getAnchorIds() {
        return anchorIds;
    }

    /**
     * Display text in place of the duration; the report format gives none.
     */
    public String getDurationText() {
        // Always returns null in the shown code.
        return null;
    }

    /**
     * Display text in place of the start; the report format gives none.
     */
    public String getNoteDate() {
        return null;
    }

    /**
     * Display text in place of the finish; the report format gives none.
     */
    public String getFirstNoteValue() {
        return null;
    }
}
