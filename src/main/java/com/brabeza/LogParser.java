/*
 * The constructor reads the whole file at once, and readLine dispatches each line on its first
 * tab-separated field. Host and group lines fill lists and lookup maps. Later usage lines resolve
 * against those maps, so a host or group must appear before the usage that names it. Each shift
 * line attaches to the most recent usage. Any bad line stops the read with an IOException that
 * names the path and lineNumber. The getters return the live lists.
 */
package com.brabeza;

import com.brabeza.filter.TimeValue;
import com.brabeza.filter.UsageWeights;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Reads a usage log: tab separated lines of {@code host}, {@code group}, {@code usage} and
 * {@code shift} records with {@code key=value} fields; {@code #} comments and empty lines are
 * skipped. A {@code shift} belongs to the {@code usage} above it. Dates are
 * {@code yyyy-MM-dd HH:mm}.
 */
public class LogParser {
    private final String path;
    private final LinkedList<Host> hosts = new LinkedList<Host>();
    private final LinkedList<ItemGroup> groups = new LinkedList<ItemGroup>();
    private final LinkedList<ItemUsage> itemUsages = new LinkedList<ItemUsage>();
    private final HashMap<Integer, Host> hostsById = new HashMap<Integer, Host>();
    private final HashMap<String, ItemGroup> groupsByName = new HashMap<String, ItemGroup>();
    /**
     * Counts every physical line, including blank and comment lines, so that error messages match
     * the line in the file.
     */
    private int lineNumber;

    /**
     * Reads the log at the path; the message of the exception names the file, and the line of
     * a malformed one.
     */
    public LogParser(String path) throws IOException {
        this.path = path;
        BufferedReader reader;
        try {
            // Decodes as UTF-8 whatever the platform default charset is.
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path), "UTF-8"));
        } catch (IOException e) {
            throw new IOException("Cannot read usage log " + path + ": " + e.getMessage(), e);
        }
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                lineNumber++;
                if (line.trim().length() == 0 || line.trim().startsWith("#")) {
                    continue;
                }
                readLine(line);
            }
        } finally {
            // Runs even when readLine throws, so a parse error does not leave the file open.
            reader.close();
        }
    }

    public LinkedList<ItemUsage> getItemUsages() {
        return itemUsages;
    }

    public LinkedList<Host> getHosts() {
        return hosts;
    }

    public LinkedList<ItemGroup> getGroups() {
        return groups;
    }

    private void readLine(String line) throws IOException {
        String[] parts = line.split("\t");
        HashMap<String, String> fields = new HashMap<String, String>();
        // Starts at 1 because parts[0] is the kind; empty parts left by doubled tabs are skipped,
        // and a repeated key keeps its last value.
        for (int i = 1; i < parts.length; i++) {
            String part = parts[i].trim();
            if (part.length() == 0) {
                continue;
            }
            int eq = part.indexOf('=');
            if (eq < 0) {
                throw error("field without '=': " + part);
            }
            // Splits at the first '=', so the field "note=a=b" gives key "note" with value "a=b".
            fields.put(part.substring(0, eq), part.substring(eq + 1));
        }
        String kind = parts[0].trim();
        if (kind.equals("host")) {
            Host host = new Host(readInt(fields, "id"), new PriceModel(readDouble(fields, "rate")));
            hosts.add(host);
            // A second host with the same id replaces the map entry, so later usages resolve to
            // it, while both hosts stay in the list.
            hostsById.put(host.getId(), host);
        } else if (kind.equals("group")) {
            String name = read(fields, "name");
            BillingUnit billing;
            try {
                // Needs the exact constant name (Minutes, Days or Cost); "days" fails and is
                // reported as an unknown billing.
                billing = BillingUnit.valueOf(read(fields, "billing"));
            } catch (IllegalArgumentException e) {
                throw error("unknown billing " + fields.get("billing"));
            }
            ItemGroup group = new ItemGroup(name, billing);
            groups.add(group);
            groupsByName.put(name, group);
        } else if (kind.equals("usage")) {
            Host host = hostsById.get(readInt(fields, "host"));
            if (host == null) {
                throw error("unknown host " + fields.get("host"));
            }
            ItemGroup group = groupsByName.get(read(fields, "group"));
            if (group == null) {
                throw error("unknown group " + fields.get("group"));
            }
            int profile = readInt(fields, "profile");
            // Checked here so that the profile stays a valid index into UsageWeights.factors.
            if (profile < 0 || profile >= UsageWeights.factors.length) {
                throw error("unknown profile " + profile);
            }
            Date start = readDate(fields, "start");
            Date end = readDate(fields, "end");
            // Equal start and end are accepted; only an end strictly earlier is rejected.
            if (end.before(start)) {
                throw error("end before start");
            }
            TimeValue minutes = new TimeValue(readDouble(fields, "minutes"), DurationUnit.MINUTES);
            itemUsages.add(new ItemUsage(host, group, start, end, minutes,
                    readInt(fields, "threshold"), profile));
        } else if (kind.equals("shift")) {
            // A shift at the top of the file has no usage to join.
            if (itemUsages.isEmpty()) {
                throw error("shift before any usage");
            }
            Date start = readDate(fields, "start");
            Date end = readDate(fields, "end");
            if (end.before(start)) {
                throw error("end before start");
            }
            TimeValue daily = new TimeValue(readDouble(fields, "daily"), DurationUnit.MINUTES);
            itemUsages.getLast().getShifts().add(new ShiftHours(start, end, daily));
        } else {
            throw error("unknown kind " + kind);
        }
    }

    private String read(HashMap<String, String> fields, String key) throws IOException {
        String value = fields.get(key);
        // An empty value such as "rate=" counts as missing.
        if (value == null || value.length() == 0) {
            throw error("missing field " + key);
        }
        return value;
    }

    private int readInt(HashMap<String, String> fields, String key) throws IOException {
        String value = read(fields, key);
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            throw error("bad " + key + " " + value);
        }
    }

    private double readDouble(HashMap<String, String> fields, String key) throws IOException {
        String value = read(fields, key);
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw error("bad " + key + " " + value);
        }
    }

    private Date readDate(HashMap<String, String> fields, String key) throws IOException {
        String value = read(fields, key);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        // Non-lenient parsing rejects out-of-range parts such as month 13 instead of rolling them
        // over.
        format.setLenient(false);
        ParsePosition position = new ParsePosition(0);
        Date date = format.parse(value, position);
        // This parse overload returns null instead of throwing; the index check rejects trailing
        // text, such as seconds after the minutes.
        if (date == null || position.getIndex() != value.length()) {
            throw error("bad " + key + " " + value + " (yyyy-MM-dd HH:mm)");
        }
        return date;
    }

    private IOException error(String message) {
        // Returns rather than throws, so callers write "throw error(...)" and the compiler sees
        // each branch end.
        return new IOException(path + ": line " + lineNumber + ": " + message);
    }
}
