/*
 * Loads and saves a report held as UTF-8 text lines, each a kind word followed by TAB-separated
 * key=value fields, and also turns filter lists to and from one string. load builds an empty
 * Report, read walks the lines and readLine dispatches each by kind to the settings, item, record
 * or anchor readers, which fill the shared items list and itemsById map. Item lines must come
 * before the records and anchors that name them, while column 9 lists are held as PendingList
 * entries and resolved only after the last line. saveAs writes settings, then items, then records
 * and anchors, which is the order load needs.
 */
package com.brabeza;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import com.brabeza.filter.BaseItem;

/**
 * A report: its items in outline order and a few settings, read from and written to
 * the report file (UTF-8 text, one record a line, TAB separated key=value fields).
 */
public class Report {
    private static final String UTF8 = "UTF-8";
    private static String fontName = null;

    private int id = 0;
    private String name = null;
    private int firstDayOfWeek = Calendar.MONDAY;
    private boolean restricted = false;
    /**
     * Replaced whole by a "blocked" setting; saveAs omits the field while the list is empty, so an
     * empty list and an absent field read back the same.
     */
    private ArrayList<Integer> blockedCodes = new ArrayList<Integer>();
    /**
     * Stays null unless the settings line gives dateFormat, dateSeparator and dateOrder together.
     */
    private DateEntry dateEntry = null;
    /**
     * Outline order is the order of the item lines in the file; itemsById indexes the same items
     * by id, and readItem adds to both so they stay in step.
     */
    private final LinkedList<Item> items = new LinkedList<Item>();
    private final Map<Integer, Item> itemsById = new HashMap<Integer, Item>();
    /**
     * Day-only, non-lenient format for DATE column values in the report file; writing through it
     * drops the time of day.
     */
    private final SimpleDateFormat dayFormat = dateFormat("yyyy-MM-dd");
    /**
     * Filter values keep the time to the millisecond, so a filter date written by formatFilters
     * reads back to the same instant.
     */
    private final SimpleDateFormat filterDateFormat = dateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");

    /** Child ids of column 9, resolved once all items are read. */
    private static class PendingList {
        final Item item;
        /**
         * The raw comma-separated id text, parsed only in the second pass of read.
         */
        final String ids;
        /**
         * Kept so that an unknown child id is reported at the line of the item that named it.
         */
        final int line;

        PendingList(Item item, String ids, int line) {
            this.item = item;
            this.ids = ids;
            this.line = line;
        }
    }

    /**
     * Package-private; outside code gets a Report through load, which starts from the defaults set
     * by the field initialisers.
     */
    Report() {
    }

    /**
     * Reads a report file.
     *
     * @throws ValidationException when the file cannot be read or a line is wrong
     */
    public static Report load(String path) throws ValidationException {
        Report report = new Report();
        // try-with-resources closes the reader even when read throws; a missing file surfaces as
        // an IOException and is wrapped like any other read failure.
        try (BufferedReader in = new BufferedReader(
                new InputStreamReader(new FileInputStream(path), UTF8))) {
            report.read(in, path);
        } catch (IOException e) {
            throw new ValidationException("Cannot read report file " + path + ": " + e.getMessage());
        }
        return report;
    }

    private void read(BufferedReader in, String path) throws IOException, ValidationException {
        List<PendingList> pending = new ArrayList<PendingList>();
        int lineNumber = 0;
        String line;
        while ((line = in.readLine()) != null) {
            // Counted before blank and comment lines are skipped, so messages carry the real line
            // number of the file.
            lineNumber++;
            // A line of only spaces is not empty and fails later as an unknown kind.
            if (line.length() == 0 || line.startsWith("#")) {
                continue;
            }
            try {
                // IllegalArgumentException here also covers NumberFormatException and failed enum
                // valueOf calls from the readers, so all of them get the path and line.
                readLine(line, lineNumber, pending);
            } catch (IllegalArgumentException e) {
                throw new ValidationException(path + " line " + lineNumber + ": " + e.getMessage());
            }
        }
        // Second pass: only now is every item in itemsById, so a list may name an item whose line
        // comes later in the file.
        for (PendingList list : pending) {
            try {
                List<ListEntry> entries = new ArrayList<ListEntry>();
                for (Integer childId : parseIds(list.ids)) {
                    // Entries keep the order of the id text, duplicates included; an unknown id
                    // throws and is reported at the line of the owning item.
                    entries.add(new ListEntry(requireItem(childId.intValue())));
                }
                list.item.setValue(9, new ItemList(entries));
            } catch (IllegalArgumentException e) {
                throw new ValidationException(path + " line " + list.line + ": " + e.getMessage());
            }
        }
    }

    private void readLine(String line, int lineNumber, List<PendingList> pending) {
        // split drops trailing empty strings, and fields[0] is the kind even when the line has no
        // TAB.
        String[] fields = line.split("\t");
        Map<String, String> values = new LinkedHashMap<String, String>();
        for (int i = 1; i < fields.length; i++) {
            // Empty fields, as from two TABs in a row, are skipped.
            if (fields[i].length() == 0) {
                continue;
            }
            int equals = fields[i].indexOf('=');
            // -1 means no '=' and 0 an empty key, both rejected; only the first '=' splits, so
            // "name=a=b" gives key name and value "a=b".
            if (equals < 1) {
                throw new IllegalArgumentException("field without key=value: " + fields[i]);
            }
            // A repeated key overwrites the earlier value, so the last one wins.
            values.put(fields[i].substring(0, equals), fields[i].substring(equals + 1));
        }
        String kind = fields[0];
        if (kind.equals("report")) {
            readSettings(values);
        } else if (kind.equals("item")) {
            readItem(values, lineNumber, pending);
        } else if (kind.equals("record")) {
            readRecord(values);
        } else if (kind.equals("anchor")) {
            // The item must already be read; the anchor id itself is not checked against the
            // items.
            requireItem(parseInt(values, "item")).getAnchorIds().add(Integer.valueOf(parseInt(values, "anchor")));
        } else {
            throw new IllegalArgumentException("unknown line kind '" + kind + "'");
        }
    }

    private void readSettings(Map<String, String> values) {
        for (Map.Entry<String, String> field : values.entrySet()) {
            String key = field.getKey();
            String text = field.getValue();
            if (key.equals("id")) {
                id = parseInt(values, key);
            } else if (key.equals("name")) {
                name = text;
            } else if (key.equals("weekStart")) {
                // Calendar day constants run from SUNDAY (1) to SATURDAY (7): weekStart=2 is
                // MONDAY, while 0 or 8 is rejected.
                firstDayOfWeek = parseInt(values, key);
                if (firstDayOfWeek < Calendar.SUNDAY || firstDayOfWeek > Calendar.SATURDAY) {
                    throw new IllegalArgumentException("bad weekStart: " + text);
                }
            } else if (key.equals("restricted")) {
                restricted = parseBoolean(text);
            } else if (key.equals("blocked")) {
                blockedCodes = new ArrayList<Integer>(parseIds(text));
            } else if (!key.equals("dateFormat") && !key.equals("dateSeparator") && !key.equals("dateOrder")) {
                throw new IllegalArgumentException("unknown field " + key);
            }
        }
        String order = values.get("dateOrder");
        String separator = values.get("dateSeparator");
        // If any of the three date keys appears, dateOrder and dateSeparator must both be there,
        // and parseInt then throws "missing dateFormat" when that one is absent, so in effect all
        // three are required.
        if (values.containsKey("dateFormat") || order != null || separator != null) {
            if (order == null || separator == null) {
                throw new IllegalArgumentException("dateFormat, dateSeparator and dateOrder go together");
            }
            // DateOrder.valueOf throws IllegalArgumentException for an unknown name, which read
            // wraps with the line number.
            dateEntry = new DateEntry(DateOrder.valueOf(order), parseInt(values, "dateFormat"), separator);
        }
    }

    private void readItem(Map<String, String> values, int lineNumber, List<PendingList> pending) {
        Item item = new Item();
        for (Map.Entry<String, String> field : values.entrySet()) {
            int column;
            try {
                // Keys of an item line are column numbers; any other key fails here.
                column = Integer.parseInt(field.getKey());
            } catch (NumberFormatException e) {
                throw new IllegalArgumentException("unknown column " + field.getKey());
            }
            ColumnType type = ColumnRegistry.get(column).getType();
            // LIST values are deferred to read's second pass, since the child items may not be
            // read yet.
            if (type == ColumnType.LIST) {
                pending.add(new PendingList(item, field.getValue(), lineNumber));
                continue;
            }
            try {
                // A NumberFormatException or enum error from parseValue is rewritten to name the
                // column and its text.
                item.setValue(column, parseValue(type, field.getValue(), dayFormat));
            } catch (IllegalArgumentException e) {
                throw new IllegalArgumentException("bad value for column " + column + ": " + field.getValue());
            }
        }
        // Checked after all fields, so the order of fields on the line does not matter.
        if (item.getValue(0) == null || item.getValue(8) == null) {
            throw new IllegalArgumentException("an item needs column 0 (id) and column 8 (level)");
        }
        // Duplicate ids are rejected before the item joins items and itemsById, keeping the two in
        // step.
        if (itemsById.containsKey(item.getId())) {
            throw new IllegalArgumentException("second item with id " + item.getId());
        }
        items.add(item);
        itemsById.put(item.getId(), item);
    }

    private void readRecord(Map<String, String> values) {
        Item item = requireItem(parseInt(values, "item"));
        // description is optional; name, type and value must be present.
        for (String key : new String[] { "name", "type", "value" }) {
            if (values.get(key) == null) {
                throw new IllegalArgumentException("missing " + key);
            }
        }
        String text = values.get("value");
        Double value;
        try {
            // Record values are always read as Double, e.g. "3" reads as 3.0 and is written back
            // as "3" by formatNumber.
            value = Double.valueOf(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad value: " + text);
        }
        BaseItem owner = new BaseItem(values.get("name"), values.get("type"), values.get("description"));
        item.getRecords().add(new UsageRecord(owner, value));
    }

    private Item requireItem(int itemId) {
        Item item = itemsById.get(itemId);
        if (item == null) {
            throw new IllegalArgumentException("no item with id " + itemId);
        }
        return item;
    }

    private static int parseInt(Map<String, String> values, String key) {
        String text = values.get(key);
        if (text == null) {
            throw new IllegalArgumentException("missing " + key);
        }
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new IllegalArgumentException("bad " + key + ": " + text);
        }
    }

    private static boolean parseBoolean(String text) {
        // Only the exact lower-case words pass, unlike Boolean.parseBoolean, which reads any other
        // text as false.
        if (!text.equals("true") && !text.equals("false")) {
            throw new IllegalArgumentException("bad boolean: " + text);
        }
        return text.equals("true");
    }

    private static List<Integer> parseIds(String text) {
        // Commas split, blanks around ids are trimmed and empty parts skipped: "3, 5,,7" gives [3,
        // 5, 7], and empty text gives an empty list.
        List<Integer> ids = new ArrayList<Integer>();
        for (String part : text.split(",")) {
            if (part.trim().length() > 0) {
                try {
                    ids.add(Integer.valueOf(part.trim()));
                } catch (NumberFormatException e) {
                    throw new IllegalArgumentException("bad id list: " + text);
                }
            }
        }
        return ids;
    }

    /**
     * Reads a value by the column's type; a LIST is left as its text.
     *
     * @throws IllegalArgumentException when the text is not a value of the type
     */
    private Object parseValue(ColumnType type, String text, SimpleDateFormat dates) {
        switch (type) {
            case INTEGER:
                return Integer.valueOf(text);
            case NUMBER:
                return Double.valueOf(text);
            case BOOLEAN:
                return Boolean.valueOf(parseBoolean(text));
            case DATE: {
                ParsePosition position = new ParsePosition(0);
                Date date = dates.parse(text, position);
                // ParsePosition lets parse stop without throwing; requiring the index to reach the
                // text's end rejects trailing text, and the non-lenient format rejects a day or
                // month out of range.
                if (date == null || position.getIndex() != text.length()) {
                    throw new IllegalArgumentException("bad date: " + text);
                }
                return date;
            }
            case DURATION: {
                // Exactly one space between number and symbol: "8 h" gives 8.0 HOURS, while "8h"
                // or "8  h" is rejected; a bad number throws NumberFormatException from
                // parseDouble.
                String[] parts = text.split(" ");
                TimeUnit unit = parts.length == 2 ? TimeUnit.forSymbol(parts[1]) : null;
                if (unit == null) {
                    throw new IllegalArgumentException("bad duration: " + text);
                }
                return new Amount(Double.parseDouble(parts[0]), unit, this);
            }
            case CATEGORY:
                // valueOf wants the exact constant name, the form formatValue writes.
                return Category.valueOf(text);
            case GRANULARITY:
                return Granularity.valueOf(text);
            case STATUS:
                return Status.valueOf(text);
            default:
                // Any other type, TEXT included, keeps the raw text.
                return text;
        }
    }

    /**
     * Writes a value as the report file holds it.
     */
    private String formatValue(Object value) {
        if (value instanceof Date) {
            // Dates lose their time of day here; formatFilterValue catches Date first so that
            // filters keep it.
            return dayFormat.format((Date) value);
        }
        if (value instanceof Double) {
            return formatNumber(((Double) value).doubleValue());
        }
        if (value instanceof ItemList) {
            StringBuilder ids = new StringBuilder();
            for (ListEntry entry : ((ItemList) value).getEntries()) {
                // Child ids comma-joined in entry order, the form parseIds reads back.
                ids.append(ids.length() > 0 ? "," : "").append(entry.getItem().getId());
            }
            return ids.toString();
        }
        if (value instanceof Enum) {
            // name() matches the valueOf calls in parseValue.
            return ((Enum<?>) value).name();
        }
        // Integer and Boolean come out as the text parseValue reads back.
        return String.valueOf(value);
    }

    /**
     * Writes a number, a whole one without ".0".
     */
    static String formatNumber(double number) {
        // rint equals the number only for whole values, infinities are left to String.valueOf, and
        // NaN fails the comparison: 3.0 gives "3", 2.5 gives "2.5".
        if (number == Math.rint(number) && !Double.isInfinite(number)) {
            return String.valueOf((long) number);
        }
        return String.valueOf(number);
    }

    /**
     * Writes the report in the format that {@link #load} reads.
     *
     * @throws ValidationException when the file cannot be written, or a value holds a
     *         TAB or a line break
     */
    public void saveAs(String path) throws ValidationException {
        // The whole file is built in memory first, so a value holding a TAB or line break stops
        // saveAs before the file is opened and an existing file is left as it was.
        StringBuilder out = new StringBuilder("report");
        try {
            field(out, "id", String.valueOf(id));
            field(out, "name", name);
            field(out, "weekStart", String.valueOf(firstDayOfWeek));
            field(out, "restricted", String.valueOf(restricted));
            if (!blockedCodes.isEmpty()) {
                // List.toString gives "[1, 2]", and the regex strips brackets and spaces to "1,2".
                field(out, "blocked", blockedCodes.toString().replaceAll("[\\[\\] ]", ""));
            }
            if (dateEntry != null) {
                field(out, "dateFormat", String.valueOf(dateEntry.getValue()));
                field(out, "dateSeparator", dateEntry.getDateSeparator());
                field(out, "dateOrder", dateEntry.getFormatFirst().name());
            }
            out.append('\n');
            for (Item item : items) {
                out.append("item");
                // Columns are written in number order and null values skipped; since readItem
                // requires columns 0 and 8, an item read by load always writes them.
                for (int column = 0; column < ColumnRegistry.COUNT; column++) {
                    Object value = item.getValue(column);
                    if (value != null) {
                        field(out, String.valueOf(column), formatValue(value));
                    }
                }
                out.append('\n');
            }
            // Records and anchors follow all item lines, because readRecord and the anchor branch
            // need their item already read.
            for (Item item : items) {
                for (UsageRecord record : item.getRecords()) {
                    out.append("record");
                    field(out, "item", String.valueOf(item.getId()));
                    field(out, "name", record.getOwner().getName());
                    field(out, "type", record.getOwner().getType());
                    field(out, "value", record.getValue() == null ? null : formatValue(record.getValue()));
                    field(out, "description", record.getOwner().getDescription());
                    out.append('\n');
                }
                for (Integer anchor : item.getAnchorIds()) {
                    out.append("anchor");
                    field(out, "item", String.valueOf(item.getId()));
                    field(out, "anchor", String.valueOf(anchor));
                    out.append('\n');
                }
            }
        } catch (IllegalArgumentException e) {
            throw new ValidationException("Cannot write report file " + path + ": " + e.getMessage());
        }
        // FileOutputStream replaces any existing file at the path.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(path), UTF8)) {
            writer.write(out.toString());
        } catch (IOException e) {
            throw new ValidationException("Cannot write report file " + path + ": " + e.getMessage());
        }
    }

    private static void field(StringBuilder out, String key, String value) {
        // A null value writes no field, so it reads back as absent.
        if (value == null) {
            return;
        }
        // On reading, a TAB would split the field and a CR or LF the line, so such values are
        // refused; '=' in a value is fine, as the reader splits at the first one.
        if (value.indexOf('\t') >= 0 || value.indexOf('\n') >= 0 || value.indexOf('\r') >= 0) {
            throw new IllegalArgumentException("the value of " + key + " holds a TAB or a line break");
        }
        out.append('\t').append(key).append('=').append(value);
    }

    /**
     * Writes filter entries as one string: entries separated by ";", each
     * "and|or,column,OPERATOR,value,value2" with the values written as in the report
     * file (dates with the time, "yyyy-MM-ddTHH:mm:ss.SSS"; texts URL-encoded) and
     * an empty field for no value.
     */
    public String formatFilters(LinkedList<FilterEntry> filters) {
        StringBuilder out = new StringBuilder();
        if (filters != null) {
            for (FilterEntry entry : filters) {
                // An AND entry on a TEXT column with operator CONTAINS, value "a b" and no second
                // value writes as "and,<column>,CONTAINS,a+b,", URLEncoder turning the space into
                // "+".
                out.append(out.length() > 0 ? ";" : "")
                        .append(entry.isAnd() ? "and" : "or").append(',')
                        .append(entry.getColumn()).append(',')
                        .append(entry.getOperator().name()).append(',')
                        .append(formatFilterValue(entry.getColumn(), entry.getValue())).append(',')
                        .append(formatFilterValue(entry.getColumn(), entry.getValue2()));
            }
        }
        return out.toString();
    }

    /**
     * Reads filter entries written by {@link #formatFilters}, the values typed by their
     * column. An empty string gives an empty list (no filter); an empty text value
     * reads as no value.
     *
     * @throws IllegalArgumentException when the string is not such a list
     */
    public LinkedList<FilterEntry> parseFilters(String text) {
        LinkedList<FilterEntry> filters = new LinkedList<FilterEntry>();
        if (text == null || text.length() == 0) {
            return filters;
        }
        // split(";") drops trailing empty entries; TEXT values cannot hold ";" or "," here, as
        // URLEncoder encoded them.
        for (String entry : text.split(";")) {
            // Limit -1 keeps trailing empty fields, so an entry ending in "," still has five
            // parts, with an empty second value.
            String[] parts = entry.split(",", -1);
            if (parts.length != 5) {
                throw new IllegalArgumentException("bad filter: " + entry);
            }
            // A non-numeric column throws NumberFormatException, itself an
            // IllegalArgumentException, as does an unknown operator name.
            int column = Integer.parseInt(parts[1]);
            // Any connective other than "and" reads as or.
            filters.add(new FilterEntry(column, FilterOperator.valueOf(parts[2]),
                    parseFilterValue(column, parts[3]), parseFilterValue(column, parts[4]),
                    parts[0].equals("and")));
        }
        return filters;
    }

    private String formatFilterValue(int column, Object value) {
        if (value == null) {
            return "";
        }
        // Dates are caught before formatValue so the time survives through filterDateFormat.
        if (value instanceof Date) {
            return filterDateFormat.format((Date) value);
        }
        String text = formatValue(value);
        try {
            // Only TEXT values are URL-encoded, so their commas and semicolons cannot break the
            // entry or list split.
            return ColumnRegistry.get(column).getType() == ColumnType.TEXT ? URLEncoder.encode(text, UTF8) : text;
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is a charset every Java platform must support, so this branch does not run in
            // practice.
            throw new IllegalStateException(e);
        }
    }

    private Object parseFilterValue(int column, String text) {
        // The empty field formatFilters writes for null reads back as null.
        if (text.length() == 0) {
            return null;
        }
        ColumnType type = ColumnRegistry.get(column).getType();
        try {
            // URLDecoder turns "+" back into a space, matching URLEncoder; dates parse with the
            // millisecond pattern.
            return parseValue(type, type == ColumnType.TEXT ? URLDecoder.decode(text, UTF8) : text, filterDateFormat);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SimpleDateFormat dateFormat(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        // Non-lenient parsing rejects out-of-range fields such as month 13 instead of rolling them
        // into the next year.
        format.setLenient(false);
        return format;
    }

    /**
     * Returns all items in outline order, the root (id 0) included, in a new list.
     */
    public LinkedList<Item> getItems() {
        // Only the list is copied: callers may reorder or drop entries without touching the
        // report, but the Item objects are shared.
        return new LinkedList<Item>(items);
    }

    /**
     * Returns the item with the given id, or null.
     */
    public Item getItemById(int itemId) {
        return itemsById.get(itemId);
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the first day of the week, a {@link Calendar} day constant.
     */
    public int getFirstDayOfWeek() {
        return firstDayOfWeek;
    }

    /**
     * Returns one filter for each distinct resource name of column 6.
     */
    public LinkedList<HostFilter> getHostFilters() {
        Set<String> names = new LinkedHashSet<String>();
        for (Item item : items) {
            Object resources = item.getValue(6);
            if (resources != null) {
                // Column 6 is read through toString, split on commas and trimmed; LinkedHashSet
                // keeps first-seen order and drops repeats, so "A, B" and "B" give filters A and
                // B.
                for (String resource : resources.toString().split(",")) {
                    if (resource.trim().length() > 0) {
                        names.add(resource.trim());
                    }
                }
            }
        }
        LinkedList<HostFilter> filters = new LinkedList<HostFilter>();
        for (String resource : names) {
            filters.add(new HostFilter(resource));
        }
        return filters;
    }

    /**
     * Returns the distinct non-empty values of the free text columns 150 to 179, sorted.
     */
    public Set<String> getTerms() {
        Set<String> terms = new TreeSet<String>();
        for (Item item : items) {
            // Both bounds are inclusive, 30 columns; TreeSet sorts in String order, so case
            // matters and equal texts collapse into one.
            for (int column = 150; column <= 179; column++) {
                Object value = item.getValue(column);
                if (value != null && value.toString().length() > 0) {
                    terms.add(value.toString());
                }
            }
        }
        return terms;
    }

    /**
     * Returns a copy of the blocked codes.
     */
    public ArrayList<Integer> getBlockedCodes() {
        return new ArrayList<Integer>(blockedCodes);
    }

    public boolean isRestricted() {
        return restricted;
    }

    /**
     * Returns the date format of the report, or null when it gives none.
     */
    public DateEntry getDateEntry() {
        return dateEntry;
    }

    /**
     * Stores the name of the program's font.
     */
    public static void setFontName(String name) {
        fontName = name;
    }

    public int getHoursPerDay() {
        // Fixed values, not read from the file: 8 hours a day, 5 days a week, 20 days a month.
        return 8;
    }

    public int getDaysPerWeek() {
        return 5;
    }

    public int getDaysPerMonth() {
        return 20;
    }
}
