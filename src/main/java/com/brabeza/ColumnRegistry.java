/*
 * Builds a fixed table of 230 column definitions once, when the class loads, each from the name
 * and type switches below. get checks the id and hands back the stored definition. Ids missing
 * from the name switch are named by their number. Types default to TEXT, except the listed cases
 * and the range 74 to 96, which are BOOLEAN.
 */
package com.brabeza;

/**
 * The definitions (name and type) of the 230 columns of an item, ids 0 to 229.
 */
public final class ColumnRegistry {

    /**
     * A column's name and type.
     */
    public static class Definition {
        private final String name;
        private final ColumnType type;

        Definition(String name, ColumnType type) {
            this.name = name;
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public ColumnType getType() {
            return type;
        }
    }

    /** the number of columns */
    public static final int COUNT = 230;

    /**
     * Filled once by the static block, so get returns the same Definition object for an id on
     * every call.
     */
    private static final Definition[] definitions = new Definition[COUNT];

    static {
        for (int i = 0; i < COUNT; i++) {
            // Each id takes its name and type separately; id 30 falls through both defaults and
            // becomes name "30" with type TEXT.
            definitions[i] = new Definition(nameOf(i), typeOf(i));
        }
    }

    private ColumnRegistry() {
    }

    /**
     * Returns the definition of a column.
     *
     * @throws IllegalArgumentException for an id outside 0 to 229
     */
    public static Definition get(int id) {
        // Guards the array index; without it an id such as 230 would raise
        // ArrayIndexOutOfBoundsException instead of the documented IllegalArgumentException.
        if (id < 0 || id >= COUNT) {
            throw new IllegalArgumentException("unknown column " + id);
        }
        return definitions[id];
    }

    private static String nameOf(int id) {
        switch (id) {
            case 0: return "id";
            case 1: return "name";
            case 2: return "start";
            case 3: return "finish";
            case 4: return "duration";
            case 5: return "percent";
            case 6: return "resources";
            case 7: return "milestone";
            case 8: return "level";
            case 9: return "children";
            case 10: return "type";
            case 12: return "cost";
            case 13: return "lag";
            case 14: return "target";
            case 15: return "target lag";
            case 25: return "category";
            case 180: return "granularity";
            case 226: return "status";
            // Unnamed ids use their decimal text, so id 100 is named "100".
            default: return String.valueOf(id);
        }
    }

    private static ColumnType typeOf(int id) {
        switch (id) {
            case 0:
            case 5:
            case 8:
                return ColumnType.INTEGER;
            case 2:
            case 3:
            case 14:
                return ColumnType.DATE;
            case 4:
            case 13:
            case 15:
                return ColumnType.DURATION;
            case 9:
                return ColumnType.LIST;
            case 12:
                return ColumnType.NUMBER;
            case 25:
                return ColumnType.CATEGORY;
            case 180:
                return ColumnType.GRANULARITY;
            case 226:
                return ColumnType.STATUS;
            // Id 11 has no name case, so it is named "11" but still typed BOOLEAN.
            case 7:
            case 11:
            case 60:
            case 61:
            case 139:
            case 189:
            case 191:
                return ColumnType.BOOLEAN;
            default:
                // The range is inclusive: id 74 and id 96 give BOOLEAN, while id 97 gives TEXT.
                return (id >= 74 && id <= 96) ? ColumnType.BOOLEAN : ColumnType.TEXT;
        }
    }
}
