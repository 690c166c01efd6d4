package com.brabeza;

import com.brabeza.filter.BaseItem;

/**
 * A usage record of an item: who (the owner) used how much (the value).
 */
public class UsageRecord {
    private final BaseItem owner;
    /**
     * The type is Object, although Report stores a Double for every record it reads.
     */
    private final Object value;

    public UsageRecord(BaseItem owner, Object value) {
        this.owner = owner;
        this.value = value;
    }

    public BaseItem getOwner() {
        return owner;
    }

    public Object getValue() {
        return value;
    }
}
