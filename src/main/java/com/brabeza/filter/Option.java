package com.brabeza.filter;

/**
 * One setting of the preferences, stored as text under its key, with a
 * default value.
 */
public class Option<T> {
    private final String key;
    private final T defaultValue;

    Option(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    /**
     * @return the stored text, or the default's
     */
    public String getText() {
        // The default is turned into text with String.valueOf; a null default gives "null".
        return Preferences.getInstance().get(key, String.valueOf(defaultValue));
    }

    public void setText(String text) {
        Preferences.getInstance().put(key, text);
    }

    /**
     * @return the stored text, empty when nothing is stored
     */
    public String getSaved() {
        // Unlike getText, this never falls back to the default.
        return Preferences.getInstance().get(key, "");
    }

    @SuppressWarnings("unchecked")
    public T getValue() {
        String text = getText();
        // Integers fall back to the default when the text is no number: " 12 " gives 12, but "abc"
        // gives the default.
        if (defaultValue instanceof Integer) {
            try {
                return (T) Integer.valueOf(text.trim());
            } catch (NumberFormatException e) {
                return defaultValue;
            }
        }
        // Only "true", in any case, gives true. Any other text gives false, not the default.
        if (defaultValue instanceof Boolean) {
            return (T) Boolean.valueOf(text);
        }
        // Any other T gets the raw text; only String, Integer and Boolean defaults come back as
        // their own type.
        return (T) text;
    }

    public void setValue(T value) {
        setText(String.valueOf(value));
    }

    /** Back to the default value. */
    public void reset() {
        // With the key removed, getText returns the default again.
        Preferences.getInstance().remove(key);
    }

    public boolean isEmpty() {
        return getText().length() == 0;
    }
}
