package com.brabeza;

/**
 * A column of the result table; its name and type come from the {@link ColumnRegistry}.
 */
public class Column {
    private final int id;
    private final Alignment alignment;
    private final int width;

    /**
     * The id must lie within 0 to 229 for the name and type lookups.
     */
    public Column(int id, Alignment alignment, int width) {
        this.id = id;
        this.alignment = alignment;
        this.width = width;
    }

    public int getId() {
        return id;
    }

    /**
     * The name and type are looked up on each call, so an id outside the range throws
     * IllegalArgumentException here.
     */
    public String getName() {
        return ColumnRegistry.get(id).getName();
    }

    public ColumnType getType() {
        return ColumnRegistry.get(id).getType();
    }

    public Alignment getAlignment() {
        return alignment;
    }

    public int getWidth() {
        return width;
    }
}
