/*
 * Keeps the user's settings in a Properties file and hands them out through one lazily created
 * instance. The file sits in the user folder that AppPaths builds from the fixed group and program
 * names. The constructor loads the file once. get reads a key with a fallback, and every put or
 * remove rewrites the whole file at once. The static Option fields name further keys with their
 * defaults. Static getters hand them out without needing the instance.
 */
package com.brabeza.filter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.NumberFormat;
import java.util.Properties;

/**
 * The user's settings, a properties file in the user's folder of the
 * program, written on every change.
 */
public class Preferences {
    /**
     * Stays null until the first getInstance call builds and loads the settings.
     */
    private static Preferences instance = null;

    private static final Option<String> mode = new Option<String>("mode", "");
    private static final Option<Integer> limit = new Option<Integer>("limit", 10);
    private static final Option<Integer> pageCount = new Option<Integer>("pageCount", 1);
    private static final Option<Integer> lineCount = new Option<Integer>("lineCount", 1);
    private static final Option<String> formatName = new Option<String>("formatName", "");
    private static final Option<Boolean> flagA = new Option<Boolean>("flagA", false);
    private static final Option<Boolean> optionFlag = new Option<Boolean>("optionFlag", false);
    private static final Option<String> style = new Option<String>("style", "");
    private static final Option<Boolean> enableFlag = new Option<Boolean>("enableFlag", false);
    private static final Option<Boolean> autoFlag = new Option<Boolean>("autoFlag", false);
    private static final Option<Boolean> hideFlag = new Option<Boolean>("hideFlag", false);
    private static final Option<String> dateFormat = new Option<String>("dateFormat", "dd/MM/yyyy");
    private static final Option<String> dateSeparator = new Option<String>("dateSeparator", "/");
    private static final Option<String> dateType = new Option<String>("dateType", "");
    private static final Option<String> user = new Option<String>("user", "");
    private static final Option<String> code = new Option<String>("code", "");
    private static final Option<Integer> timeout = new Option<Integer>("timeout", 30);
    private static final Option<String> password = new Option<String>("password", "");

    private final Properties values = new Properties();
    private final File file;

    private Preferences() {
        // The location comes from getAppGroup and getAppName, so changing either string moves
        // where settings are read and written.
        file = new File(new AppPaths(getAppGroup(), getAppName()).getUserDirectory(), "preferences.properties");
        // A missing or unreadable file leaves values empty, so every get returns its default and
        // isEmpty reports true.
        try {
            InputStream in = new FileInputStream(file);
            try {
                values.load(in);
            } finally {
                // Closing in finally releases the stream even when load throws on a malformed
                // file.
                in.close();
            }
        } catch (IOException e) {
            // nothing stored yet
        }
    }

    /**
     * synchronized so two threads calling at once cannot each build an instance and load the file
     * twice.
     */
    public static synchronized Preferences getInstance() {
        if (instance == null) {
            instance = new Preferences();
        }
        return instance;
    }

    public static String getAppGroup() {
        return "brabeza";
    }

    public static String getAppName() {
        return "filter";
    }

    String get(String key, String defaultText) {
        // The fallback applies only when the key is absent; a stored empty value is returned as it
        // is.
        return values.getProperty(key, defaultText);
    }

    void put(String key, String text) {
        values.setProperty(key, text);
        // Each change is written at once, so several puts in a row rewrite the file as many times.
        save();
    }

    void remove(String key) {
        values.remove(key);
        save();
    }

    private void save() {
        try {
            // mkdirs creates the user folder on the first save, because the constructor never
            // creates it.
            file.getParentFile().mkdirs();
            OutputStream out = new FileOutputStream(file);
            try {
                values.store(out, null);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            // A failed write is only logged; the value stays set in memory, so reads in this run
            // still see it although the file does not hold it.
            Logger.warn(e.getMessage());
        }
    }

    /**
     * @return true if nothing is stored yet
     */
    public boolean isEmpty() {
        return values.isEmpty();
    }

    /**
     * @return the stored user
     */
    public String getValue() {
        return user.getText();
    }

    /**
     * @return the format of the numbers the user enters
     */
    public NumberFormat getNumberFormat() {
        // getNumberInstance builds a new format for the default locale on each call.
        return NumberFormat.getNumberInstance();
    }

    /**
     * @return the period of the usage timelines: 2 week, 3 month, 9 year
     */
    public int getPeriodType() {
        try {
            // The setting is stored as text: a stored "3" gives 3, a missing key gives the default
            // "2", and unparsable text such as "x" falls to 2 through the catch.
            return Integer.parseInt(get("periodType", "2"));
        } catch (NumberFormatException e) {
            return 2;
        }
    }

    public String getLastPath() {
        return get("lastPath", "");
    }

    /**
     * Keeps the folder of the given path, where the next file chooser opens.
     */
    public void setLastPath(String path) {
        // Only the folder is kept: a relative path such as data/a.xml, resolved against a working
        // folder /work, stores /work/data.
        put("lastPath", new File(path).getAbsoluteFile().getParent());
    }

    /**
     * Each getter returns the same shared static Option, so every caller sees one key and one
     * default.
     */
    public static Option<String> getMode() {
        return mode;
    }

    public static Option<Integer> getLimit() {
        return limit;
    }

    public static Option<Integer> getPageCount() {
        return pageCount;
    }

    public static Option<Integer> getLineCount() {
        return lineCount;
    }

    public static Option<String> getFormatName() {
        return formatName;
    }

    public static Option<Boolean> getFlagA() {
        return flagA;
    }

    public static Option<Boolean> getOptionFlag() {
        return optionFlag;
    }

    public static Option<String> getStyle() {
        return style;
    }

    public static Option<Boolean> getEnableFlag() {
        return enableFlag;
    }

    public static Option<Boolean> getAutoFlag() {
        return autoFlag;
    }

    public static Option<Boolean> getHideFlag() {
        return hideFlag;
    }

    public static Option<String> getDateFormat() {
        return dateFormat;
    }

    public static Option<String> getDateSeparator() {
        return dateSeparator;
    }

    public static Option<String> getDateType() {
        return dateType;
    }

    public static Option<String> getUser() {
        return user;
    }

    public static Option<String> getCode() {
        return code;
    }

    public static Option<Integer> getTimeout() {
        return timeout;
    }

    public static Option<String> getPassword() {
        return password;
    }
}
