package com.brabeza.filter;

/**
 * Something with a name, a type and a description; the owner of a usage record.
 */
public class BaseItem {
    /** entry 0 is the name, entry 1 the type */
    protected String[] aliases;
    private String description;

    public BaseItem() {
        // Name and type stay null, but the array still has two entries, which getName and getType
        // rely on.
        aliases = new String[2];
    }

    public BaseItem(String name, String type, String description) {
        aliases = new String[] {name, type};
        this.description = description;
    }

    public String getName() {
        return aliases[0];
    }

    public String getType() {
        return aliases[1];
    }

    public String getDescription() {
        return description;
    }
}
