/*
 * Swing table model that shows a report's items as rows, hides rows the check model marks as
 * excluded, and formats each cell by column id. loadData (or setData) fills the item list, a fresh
 * CheckModel and an id-to-position index; checks stays null until then, so the check methods and
 * the visible-row rebuild need a load first. Check changes set a dirty flag, and the next
 * getRowCount, getValueAt or viewToModel call rebuilds the map from view rows to model rows.
 * insertItems splices loaded children in after their parent. The selection is kept as a model
 * index, and nextItem and previousItem step it through visible rows only.
 */
package com.brabeza.filter;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Vector;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.AbstractTableModel;

/**
 * Table model listing the items of a report with checkable, filterable rows.
 */
public class ResultTableModel extends AbstractTableModel
        implements TableColumnModelListener, ItemNavigator, CheckableModel {

    /**
     * Holds the per-item check and visibility state; it is created fresh by each loadData and is
     * null before the first load.
     */
    private CheckModel checks = null;

    /**
     * Every loaded item in display order; positions in this vector are the model row indexes used
     * throughout.
     */
    private Vector<com.brabeza.Item> rows = null;
    /**
     * Static text shown for the boolean columns in formatValue, built once when the class is
     * initialised.
     */
    static final String TRUE_TEXT = StringDecoder.decode(decodeChars(xorChars("")));
    static final String FALSE_TEXT = StringDecoder.decode(decodeChars(xorChars("")));

    /**
     * Number of rows currently visible, which is the length of visibleRows after a rebuild.
     */
    private int rowCount = 0;
    /**
     * Set by check changes so the visible-row map is rebuilt lazily on the next read instead of
     * after every change.
     */
    private boolean dirty = false;
    /**
     * Inclusion flag per model row, copied from the check model by updateVisibleRows.
     */
    private boolean included[];
    /**
     * Maps a view row to its model row index, holding only the included rows in ascending model
     * order.
     */
    private int visibleRows[];
    /**
     * Maps an item id to its position in rows and is rebuilt by rebuildIndex whenever rows
     * changes.
     */
    private HashMap<Integer, Integer> rowIndex;

    /**
     * Column descriptors in view order; initColumns gives the column at position i the id i.
     */
    private Vector<com.brabeza.Column> columns = null;

    /**
     * Model index of the selected item, or -1 when nothing is selected.
     */
    private int selectedRow = -1;
    /**
     * Largest column-8 value seen during the last load or insert, passed on to the progress
     * indicator.
     */
    private int maxLevel = 0;

    /**
     * Message and label texts used for logging and category, granularity and status labels,
     * referenced by position.
     */
    private static final String encodedStrings[] = {
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars("")),
            decodeChars(xorChars(""))};


    /**
     * Constructor
     */
    public ResultTableModel() {
        // Registration comes last, after the row containers and columns exist, so the registry
        // gets a model whose column set is complete.
        rows = new Vector<com.brabeza.Item>();
        rowIndex = new HashMap<Integer, Integer>();
        initColumns();
        ModelRegistry.getInstance().register(this);
    }

    public void initColumns() {
        // One column is created per id known to ColumnRegistry, so view position and column id
        // match until columns are reordered.
        columns = new Vector<com.brabeza.Column>(com.brabeza.ColumnRegistry.COUNT);

        for (int i = 0; i < com.brabeza.ColumnRegistry.COUNT; ++i) {
            // columns default to a narrow, right aligned layout
            int preferredSize = 60;
            // Only the ids listed in the switch override this default; for example id 0 gets width
            // 25 and stays right aligned.
            com.brabeza.Alignment alignment = com.brabeza.Alignment.RIGHT;

            switch (i) {
                case 0:
                    preferredSize = 25;
                    break;
                case 1:
                    preferredSize = 280;
                    alignment = com.brabeza.Alignment.LEFT;
                    break;
                case 6:
                    preferredSize = 210;
                    alignment = com.brabeza.Alignment.LEFT;
                    break;
                case 150:
                case 151:
                case 152:
                case 153:
                case 154:
                case 155:
                case 156:
                case 157:
                case 158:
                case 159:
                case 160:
                case 161:
                case 162:
                case 163:
                case 164:
                case 165:
                case 166:
                case 167:
                case 168:
                case 169:
                case 170:
                case 171:
                case 172:
                case 173:
                case 174:
                case 175:
                case 176:
                case 177:
                case 178:
                case 179:
                case 184:
                    preferredSize = 150;
                    alignment = com.brabeza.Alignment.LEFT;
                    break;
            }
            // scale the width in compact startup mode
            if (UiSettings.getStartupMode() == 1)
                preferredSize = (int) UiSettings.scaleValue(preferredSize);
            // The width is scaled only in startup mode 1; in every other mode the raw width is
            // used.
            columns.add(new com.brabeza.Column(i, alignment, preferredSize));
        }
    }

    /**
     * Rebuilds visibleRows from the check model's inclusion flags, so checks must be set. For
     * flags {true, false, true} the loop collects 0 and 2, rowCount becomes 2 and visibleRows
     * becomes {0, 2}.
     */
    public void updateVisibleRows() {
        included = checks.getIncludedFlags();
        int counter = 0;
        // The scratch array is sized for the worst case where every row is included, then trimmed
        // by the copy below.
        int temp[] = new int[included.length];

        for (int i = 0; i < included.length; ++i) {
            if (included[i]) {
                temp[counter++] = i;
            }
        }

        rowCount = counter;
        visibleRows = new int[rowCount];
        System.arraycopy(temp, 0, visibleRows, 0, rowCount);
        dirty = false;
    }

    /**
     * Recomputes the visible rows first when a check change has left them stale, so the table
     * never sizes itself from an old count.
     */
    public int getRowCount() {
        if (dirty) {
            updateVisibleRows();
        }
        return rowCount;
    }

    public int getColumnCount() {
        return columns.size();
    }

    @Override
    public String getColumnName(int colIndex) {
        // Takes a view column index, which getColumn resolves by position, not by column id.
        return getColumn(colIndex).getName();
    }

    /**
     * Return the column based on it's location in the View.
     *
     * @param colIndex the given index.
     * @return a column object
     */
    public com.brabeza.Column getColumn(int colIndex) {
        return columns.elementAt(colIndex);
    }

    @Override
    public boolean isCellEditable(int rowIndex, int colIndex) {
        return false;
    }

    /**
     * Takes a view row and a view column and converts both to a model row and a column id.
     * Out-of-range indexes give an empty string; any exception is logged and gives null.
     */
    public Object getValueAt(int row, int col) {
        Object cellValue = null;
        try {
            if (dirty) {
                updateVisibleRows();
            }

            if (row < 0 || row >= visibleRows.length || col < 0
                    || col >= columns.size()) {
                return "";
            }
            int actualRow = visibleRows[row];
            // The column's id, not its view position, selects the formatting branch, so reordered
            // columns still show the right data.
            cellValue = valueAt(actualRow, getColumn(col).getId());
        } catch (Exception e) {
            Logger.error(e.toString());
        }
        return cellValue;
    }

    /**
     * Works on model row indexes and column ids and skips the visible-row map, so it can read
     * hidden rows too.
     */
    public Object valueAt(int row, int column) {

        if (row < 0 || row >= rows.size()) {
            return "";
        }
        com.brabeza.Item current = rows.elementAt(row);
        return formatValue(column, current);
    }

    /**
     * Turns an item's raw value for a column id into display text. Duration columns are handled
     * before the switch, listed ids get special text, and every other id returns the raw value
     * unchanged.
     */
    private Object formatValue(int column, com.brabeza.Item current) {

        // Ids past the registry size have no column definition to query, so the error is logged
        // and an empty cell shown.
        if (column >= com.brabeza.ColumnRegistry.COUNT) {
            Logger.error(StringDecoder.decode(encodedStrings[18]));
            return "";
        }

        if (com.brabeza.ColumnRegistry.get(column).getType() == com.brabeza.ColumnType.DURATION) {
            String s = current.getDurationText();
            if (s == null || s.isEmpty()) {
                // Prefers the item's own duration text and wraps the raw Amount in a DurationValue
                // only when that text is null or empty.
                return new DurationValue((com.brabeza.Amount) current.getValue(column));
            } else {
                return s;
            }
        }

        switch (column) {
            case 1:
            case 6:
                String s = (String) current.getValue(column);
                if (s == null || s == "") {
                    s = "";
                }
                return s;

            case 2:
                String noteDate = current.getNoteDate();
                if (noteDate == null || noteDate.isEmpty()) {
                    // Shows the note date when the item has one and otherwise falls back to the
                    // raw column-2 value; column 3 below follows the same pattern with the first
                    // note value.
                    return current.getValue(column);
                } else {
                    return noteDate;
                }

            case 3:
                String firstNoteValue = current.getFirstNoteValue();
                if (firstNoteValue == null || firstNoteValue.isEmpty()) {
                    return current.getValue(column);
                } else {
                    return firstNoteValue;
                }

            case 7:
            case 11:
            case 60:
            case 61:
            case 74:
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
            case 80:
            case 81:
            case 82:
            case 83:
            case 84:
            case 85:
            case 86:
            case 87:
            case 88:
            case 89:
            case 90:
            case 91:
            case 92:
            case 93:
            case 94:
            case 95:
            case 96:
            case 139:
            case 189:
            case 191:
                {
                    Boolean condition = (Boolean) current.getValue(column);
                    // Boolean.TRUE.equals also treats a null value as false, so a missing flag
                    // shows FALSE_TEXT instead of failing.
                    return (Boolean.TRUE.equals(condition) ? TRUE_TEXT : FALSE_TEXT);
                }

            case 9:
                {
                    // Builds one text from the column-0 value of every child entry, each followed
                    // by a separator. The final character is trimmed only when the result is
                    // longer than one character.
                    com.brabeza.ItemList children = (com.brabeza.ItemList) current.getValue(9);
                    String childIds = "";
                    if (null != children) {
                        Iterator iterator = children.getEntries().iterator();
                        while (iterator.hasNext()) {
                            com.brabeza.ListEntry child = (com.brabeza.ListEntry) iterator.next();
                            com.brabeza.Item childItem = child.getItem();
                            childIds += childItem.getValue(0);
                            childIds += "";
                        }
                    }
                    if (childIds.length() > 1) childIds = childIds.substring(0, childIds.length() - 1);
                    return childIds;
                }

            case 25:
                // A null category gives an empty cell; each known category maps to its label from
                // encodedStrings.
                com.brabeza.Category category = (com.brabeza.Category) current.getValue(column);
                if (null == category) {
                    return "";
                } else {
                    switch (category) {
                        case TASK:
                            return StringDecoder.decode(encodedStrings[19]);
                        case MILESTONE:
                            return StringDecoder.decode(encodedStrings[7]);
                        case SUMMARY:
                            return StringDecoder.decode(encodedStrings[8]);
                        case PHASE:
                            return StringDecoder.decode(encodedStrings[12]);
                        case DELIVERABLE:
                            return StringDecoder.decode(encodedStrings[9]);
                        case MEETING:
                            return StringDecoder.decode(encodedStrings[5]);
                        case REVIEW:
                            return StringDecoder.decode(encodedStrings[13]);
                        case OTHER:
                            return StringDecoder.decode(encodedStrings[10]);
                        default:
                            return "";
                    }
                }
            case 180:
                // DAY and WEEK have their own labels; every other granularity shares the default
                // label.
                com.brabeza.Granularity granularity = (com.brabeza.Granularity) current.getValue(column);
                switch (granularity) {
                    case DAY:
                        return StringDecoder.decode(encodedStrings[14]);
                    case WEEK:
                        return StringDecoder.decode(encodedStrings[17]);
                    default:
                        return StringDecoder.decode(encodedStrings[6]);
                }
            case 226:
                com.brabeza.Status status = (com.brabeza.Status) current.getValue(column);
                switch (status) {
                    case ACTIVE:
                        return StringDecoder.decode(encodedStrings[15]);
                    default:
                        return StringDecoder.decode(encodedStrings[11]);
                }
            case 182:
                // Falls back to the item's column-10 value when column 182 is null.
                String str = (String) current.getValue(column);
                if (null == str)
                    str = (String) current.getValue(10);

                return str;

            case 185:
                // A value equal to the marker entry encodedStrings[16] is shown as an empty cell
                // (null). A leading copy of the marker is stripped, and the last character is
                // removed when the endsWith test passes.
                String desc = (String) current.getValue(column);
                if (null != desc && desc.length() > 0) {
                    if (desc.equals(encodedStrings[16])) {
                        return null;
                    }
                    StringBuffer sb = new StringBuffer(desc);
                    int pos = sb.indexOf(encodedStrings[16]);
                    if (pos == 0) {
                        sb.delete(pos, encodedStrings[16].length());
                    }
                    if (desc.endsWith("")) {
                        sb.deleteCharAt(sb.length() - 1);
                    }
                    desc = sb.toString();
                }
                return desc;

            case 186:
                String optsDesc = (String) current.getValue(column);
                // When the column-186 text is missing, empty or equal to the marker, the raw
                // column-185 value is shown instead, and that value also becomes null when it is
                // missing, empty or the marker. The fallback reads the raw value, so it does not
                // get the column-185 trimming above.
                if (optsDesc == null || optsDesc.length() < 1 || optsDesc.equals(encodedStrings[16])) {
                    String monDesc = (String) getItemValue(current, 185);
                    if (monDesc == null || monDesc.length() < 1 || monDesc.equals(encodedStrings[16])) {
                        monDesc = null;
                    }
                    return monDesc;
                }
                return optsDesc;

            case 188:
                {
                    // Each anchor id is resolved through the frame's item lookup and shown by its
                    // column-0 value; ids that resolve to no item are skipped.
                    LinkedList anchors = current.getAnchorIds();
                    if (null == anchors || anchors.size() == 0) {
                        return "";
                    }
                    Iterator it = anchors.iterator();
                    String ids = "";
                    while (it.hasNext()) {
                        Integer anchorId = (Integer) it.next();
                        com.brabeza.Item anchor = SPVFrame.getInstance().getItemById(anchorId);
                        if (null != anchor) {
                            ids += anchor.getValue(0);
                            ids += "";
                        }
                    }
                    if (ids.length() > 1) ids = ids.substring(0, ids.length() - 1);
                    return ids;
                }

            case 190:
                return null;
        }

        return current.getValue(column);
    }

    /**
     * Takes a model row and a column id. A non-string cell value is logged and counts as having no
     * text, as does a null value.
     */
    public boolean hasText(int row, int col) {

        String s = null;
        Object val = null;

        try {
            val = valueAt(row, col);
            if (val != null)
                s = (String) val;
        } catch (ClassCastException ex) {
            Logger.error(encodedStrings[0] + val);
        }

        if (null != s) {
            return (StringDecoder.hasContent(s));
        } else {
            return false;
        }
    }

    /**
     * Populate model data from the given report.
     *
     * @param report the given report to use as data source.
     * @throws OutOfMemoryError
     * @throws Exception
     */
    public void setData(com.brabeza.Report report)
            throws OutOfMemoryError, Exception {

        // Loads without a temporary root and without a progress indicator, so maxLevel is not
        // reported anywhere.
        loadData(report, false, null);

    } // setData

    /**
     * Rebuilds all row state from the report's item list, with every row initially included and
     * visibleRows holding identity indexes. Any Exception is logged and ends the load early,
     * leaving whatever state was built so far. An OutOfMemoryError is not caught here and reaches
     * the caller.
     */
    public void loadData(com.brabeza.Report report, boolean addTmpRoot,
                         ProgressIndicator progressIndicator) throws OutOfMemoryError, Exception {
        maxLevel = 0;
        try {
            LinkedList data = report.getItems();

            // An empty report still gets a fresh check model and zero-length arrays, so later
            // calls see a consistent empty model instead of old rows.
            if (0 == data.size()) {
                rows = new Vector<com.brabeza.Item>();
                checks = new CheckModel();
                included = new boolean[0];
                visibleRows = new int[0];
                rowCount = 0;
                rebuildIndex();
                return;
            }

            Iterator iterator = data.iterator();
            while (iterator.hasNext()) {

                com.brabeza.Item item = (com.brabeza.Item) iterator.next();
                // Assumes column 0 holds the item id as an Integer.
                int rootid = (Integer) item.getValue(0);

                // skip the first top level item (its id is 0)
                if (0 == rootid) {
                    // Only the first id-0 item is removed from the list getItems returned.
                    // Breaking right after the removal keeps the iterator from being advanced over
                    // the changed list, which would throw ConcurrentModificationException.
                    data.remove(item);
                    break;
                }
            }

            rows = new Vector<com.brabeza.Item>(data.size());
            checks = new CheckModel();
            included = new boolean[data.size()];
            visibleRows = new int[data.size()];

            rowCount = 0;


            for (Object o : data) {
                com.brabeza.Item row = (com.brabeza.Item) o;
                // Each item is registered with the check model together with whether it has
                // children, in the same order it is added to rows.
                checks.add(row, row.hasChildren());

                rows.add(row);
                included[rowCount] = true;
                visibleRows[rowCount] = rowCount;
                // Column 8 is read as an Integer level and the maximum is kept for the progress
                // indicator.
                maxLevel = Math.max(maxLevel, (Integer) row.getValue(8));
                rowCount++;
            }

            // All arrays were just filled consistently, so no rebuild is pending.
            dirty = false;

            rebuildIndex();


        } catch (Exception e) {
            Logger.error(encodedStrings[1]
                    + e.getMessage());
            e.printStackTrace();
            return;
        }

        // The level is reported only for a normal load with an indicator; a failed load returns
        // earlier and reports nothing.
        if (!addTmpRoot) {
            if (progressIndicator != null) {
                progressIndicator.setMaxLevel(maxLevel);
            }
        }
    }

    /**
     * Maps each item id to its current position in rows. If two items share an id, the later
     * position wins.
     */
    private void rebuildIndex() {
        int i = 0;
        rowIndex.clear();
        for (com.brabeza.Item row : rows) {
            rowIndex.put(row.getId(), i++);
        }
    }

    /**
     * The visible rows are only marked stale here and are rebuilt lazily on the next read.
     */
    public void setChecked(Integer id, Boolean value) {
        checks.setChecked(id, value.booleanValue());
        markDirty();
    }

    /**
     * Reports the model row's inclusion flag, not the check model directly, so a change counts
     * only after the visible rows are rebuilt. Unknown ids give -1 and therefore false.
     */
    public boolean isChecked(Integer id) {
        int visibleRow = indexOfItemId(id);
        return (visibleRow > -1 && visibleRow < included.length
                && included[visibleRow]);
    }

    /**
     * Linear search returning the first item whose name equals the given name; it calls equals on
     * name, so name must not be null.
     */
    public com.brabeza.Item findItemByName(String name) {
        for (com.brabeza.Item item : rows) {
            String itemName = item.getName();
            if (name.equals(itemName)) {
                return item;
            }
        }

        return null;
    }


    public int indexOfItemId(Integer itemId) {
        Integer index = rowIndex.get(itemId);
        return index != null ? index : -1;
    }

    /**
     * A negative view row is clamped to 0. A row past the visible range, including row 0 of an
     * empty view, throws ArrayIndexOutOfBoundsException.
     */
    public int viewToModel(int selectedRow) {
        if (selectedRow < 0)
            selectedRow = 0;

        if (dirty) {
            updateVisibleRows();
        }
        return visibleRows[selectedRow];
    }

    /**
     * Returns the (indexed) item
     *
     * @return the row(item).
     */
    public com.brabeza.Item getItem(int rowIndex) {
        // Takes a model row index. An index outside rows is logged with the vector size and gives
        // null instead of an exception.
        try {
            com.brabeza.Item item =
                    rows.elementAt(rowIndex);

            if (item != null) {
                return item;
            }
        } catch (IndexOutOfBoundsException e) {
            Logger.error(encodedStrings[3]
                    + rowIndex + encodedStrings[2]
                    + rows.size());
            e.printStackTrace();
        }

        return null;
    }

    public Integer getItemId(int row) {
        // Converts the view row to a model row first. When that row is past the end of rows the
        // method returns 1.
        row = viewToModel(row);
        if (rows.size() > row) {
            com.brabeza.Item item = rows.elementAt(row);
            if (item != null) {
                return item.getId();
            }
        }
        return 1;
    }

    /**
     * Marks the visible row list for recomputation.
     */
    private void markDirty() {
        dirty = true;
    }

    public void checkAll() {
        if (checks != null) {
            checks.checkAll();
            markDirty();
        }
    }

    /**
     * Clear/uncheck ALL items.
     */
    public void uncheckAll() {
        if (checks != null) {
            checks.uncheckAll();
            markDirty();
        }
    }

    /**
     * Remove the item.
     *
     * @param identifier the identifier.
     */
    public void removeCheck(Integer identifier) {
        if (null != identifier) {
            checks.remove(identifier);
        }
        markDirty();
    }

    /**
     * Unlike the other check setters, this rebuilds the visible rows at once instead of waiting
     * for the next read.
     */
    public void setCheckedState(Integer id, boolean value) {
        if (null != id) {
            checks.setCheckedState(id, value);
        }

        markDirty();
        updateVisibleRows();
    }

    /**
     * Return TRUE if row that was pointed to with the given index is hidden.
     */
    public boolean isRowHidden(int row) {
        // Takes a model row index; a row with no item is logged and counted as hidden.
        com.brabeza.Item item = this.getItem(row);

        if (item == null) {
            Logger.error(encodedStrings[20]
                    + row);
            return true;
        }

        return !checks.isVisible(item.getId());
    }

    /**
     * Return TRUE if row that was pointed to with the given item is hidden.
     */
    public boolean isItemHidden(com.brabeza.Item item) {
        // An id missing from the index gives -1, getItem logs the out-of-range index and returns
        // null, and the item is then reported as hidden.
        int row = this.indexOfItemId(item.getId());
        return isRowHidden(row);
    }

    /**
     * Return TRUE if row that was pointed to with the given index is checked.
     */
    public boolean isItemChecked(int row) {
        // Takes a model row index and asks the check model directly, so the answer does not wait
        // for a visible-row rebuild.
        com.brabeza.Item item = this.getItem(row);

        return checks.isChecked(item.getId());
    }

    public int getItemCount() {
        return rows.size();
    }

    /**
     * The column listener callbacks do nothing; column moves change only the view, and getColumn
     * keeps the model's own order.
     */
    public void columnMoved(TableColumnModelEvent tcme) {
    }

    public void columnAdded(TableColumnModelEvent tcme) {
    }

    public void columnRemoved(TableColumnModelEvent tcme) {
    }

    public void columnMarginChanged(ChangeEvent ce) {
    }

    public void columnSelectionChanged(ListSelectionEvent lse) {
    }

    public com.brabeza.ItemList getSubItems(int row) {
        // Takes a model row index and returns the item's column-9 list, which may be null when no
        // children are attached.
        com.brabeza.Item item = rows.elementAt(row);
        com.brabeza.ItemList children = null;
        if (null != item) {
            children =
                    (com.brabeza.ItemList) item.getValue(9);
        }

        return children;
    }

    public void setSelectedItem(Object obj) {
        if (obj instanceof com.brabeza.Item) {
            com.brabeza.Item item = (com.brabeza.Item) obj;
            // Stores the item's model position; indexOf compares with equals, and an item not in
            // rows leaves the selection unchanged and logs a warning.
            int row = rows.indexOf(item);
            if (row > -1) {
                selectedRow = row;
            } else {
                Logger.warn(encodedStrings[21]);
            }
        }
    }

    public void setSelectedRow(int row) {
        // Negative rows are ignored, so this method cannot clear the selection back to -1.
        if (row > -1) {
            selectedRow = row;
        }
    }

    public int getSelectedRow() {
        return selectedRow;
    }

    public com.brabeza.Item getSelectedItem() {
        if (selectedRow > -1) {
            return rows.elementAt(selectedRow);
        }

        return null;
    }

    /**
     * Moves the selection to the next visible row. With visibleRows {0, 2, 5} and selectedRow 2,
     * the view position 1 becomes 2, so model row 5 is selected and returned. At the last visible
     * row the selection stays put and that row is returned again.
     */
    public com.brabeza.Item nextItem() {

        // find out the index of current selection
        int visibleRow = indexOfRow(selectedRow);
        if (visibleRow != -1) {
            visibleRow++;
            // next row exist, select it so that it gets visible
            if (visibleRow < visibleRows.length) {
                setSelectedRow(viewToModel(visibleRow));
            } else {
                visibleRow--;
            }
            int actualRow = visibleRows[visibleRow];
            return rows.elementAt(actualRow);
        } else {
            // When the selection is not a visible row (for example -1 or a hidden row), the model
            // index simply steps by one, so -1 becomes 0.
            selectedRow++;
            setSelectedRow(selectedRow);
            return rows.elementAt(selectedRow);
        }
    }

    /**
     * Moves the selection to the previous visible row and stays on the first visible row when
     * already there. A selection that is not visible steps down by one model index, but never
     * below 0.
     */
    public com.brabeza.Item previousItem() {

        // find out the index of current selection
        int visibleRow = indexOfRow(selectedRow);
        if (visibleRow != -1) {
            visibleRow--;
            if (visibleRow > -1) { // ensure no underflow
                setSelectedRow(viewToModel(visibleRow));
            } else {
                visibleRow++;
            }
            int actualRow = visibleRows[visibleRow];
            return rows.elementAt(actualRow);
        } else {
            selectedRow = Math.max(0, selectedRow - 1);
            setSelectedRow(selectedRow);
            return rows.elementAt(selectedRow);
        }
    }

    public boolean isAvailable() {
        return true;
    }

    /**
     * Linear search converting a model row index to its view position, giving -1 when the row is
     * hidden or absent.
     */
    public int indexOfRow(int row) {

        for (int i = 0; i < visibleRows.length; i++) {
            if (row == visibleRows[i]) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Same search as indexOfRow, applied to the current selection.
     */
    public int viewIndexOfSelected() {
        for (int i = 0; i < visibleRows.length; i++) {
            if (selectedRow == visibleRows[i]) {
                return i;
            }
        }

        return -1;
    }

    public void refresh() {
    }

    public void reset() {
    }

    /**
     * Registers the item and, recursively through getChildren, every descendant with the check
     * model, while tracking the deepest column-8 level seen.
     */
    private void registerItemTree(com.brabeza.Item item) {
        checks.register(item);
        maxLevel = Math.max(maxLevel, (Integer) item.getValue(8));
        if (null != item.getChildren()) {
            Iterator iter = item.getChildren().iterator();
            while (iter.hasNext()) {
                com.brabeza.Item child = (com.brabeza.Item) iter.next();
                registerItemTree(child);
            }
        }
    }

    /**
     * Registers the parent's subtree, splices the new items in right after the parent, then
     * rebuilds the index and the visible rows. Nothing happens before the first load, because
     * checks is still null.
     */
    public void insertItems(com.brabeza.Item parentItem, List<com.brabeza.Item> items) {

        // maxLevel is reset and then recomputed from this parent's subtree only, not from every
        // row.
        maxLevel = 0;

        if (null != checks) {
            registerItemTree(parentItem);

            if (null != items && items.size() > 0) {
                com.brabeza.Item firstItem = items.get(0);
                // Checking only the first item is enough to skip a batch that was already
                // inserted, such as children expanded a second time. A parent missing from rows
                // gives indexOf -1, so the items go in at position 0.
                if (null != firstItem && !rows.contains(firstItem)) {
                    rows.addAll(rows.indexOf(parentItem) + 1, items);
                }
            }

            rebuildIndex();

            updateVisibleRows();
        }
    }

    public void setColumnList(List<com.brabeza.HostFilter> newColumns) {
    }

    public int getMaxLevel() {
        return maxLevel;
    }

    public Object getItemValue(com.brabeza.Item item, int key) {
        return item.getValue(key);
    }

    /**
     * Takes a model row index; a row counts as expandable when it reports children or already has
     * a child list attached.
     */
    public boolean isExpandable(int row) {
        com.brabeza.Item item = this.getItem(row);

        if (item != null)
            return item.hasChildren()
                    || item.getChildren() != null;
        else
            return false;
    }

    @Override
    protected Object clone()
            throws CloneNotSupportedException {
        // When super.clone succeeds, the copy is shallow, so it shares rows, checks and the index
        // arrays with this model.
        Object clone = super.clone();

        ResultTableModel tm =
                null;
        if (clone instanceof ResultTableModel) {
            tm =
                    (ResultTableModel) clone;
        }

        return tm;

    }

    public String getCheckedText() {
        // Text form of the check model; this throws before the first load because checks is still
        // null.
        return checks.toString();
    }

    public CheckModel getChecks() {
        return checks;
    }

    public String toDebugString() {
        StringBuilder sb = new StringBuilder();
        sb.append(encodedStrings[4]);
        sb.append(getCheckedText());
        return sb.toString();
    }

    /**
     * Applies an extra XOR with 0x6b only to single-character input; longer input is returned as
     * its character array unchanged.
     */
    private static char[] xorChars(String s) {
        char[] chars = s.toCharArray();

        // a single character is masked with its own key
        if (chars.length == 1) {
            chars[0] ^= 0x6b;
        }

        return chars;
    }

    /**
     * Changes the given array in place, XOR-ing each position with one of five repeating values
     * chosen by the index modulo 5. The interned result means equal texts share one String
     * instance.
     */
    private static String decodeChars(char[] chars) {
        // each character is XOR-ed with a repeating five-value key
        for (int i = 0; i < chars.length; i++) {
            switch (i % 5) {
                case 0:
                    chars[i] = (char) (chars[i] ^ 64);
                    break;
                case 1:
                    chars[i] = (char) (chars[i] ^ 17);
                    break;
                case 2:
                    chars[i] = (char) (chars[i] ^ 30);
                    break;
                case 3:
                    chars[i] = (char) (chars[i] ^ 17);
                    break;
                default:
                    chars[i] = (char) (chars[i] ^ 107);
                    break;
            }
        }

        return new String(chars).intern();
    }


}
