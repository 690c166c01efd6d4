package com.brabeza.filter;

/**
 * The licence state of the program.
 */
public class Licensing {
    /**
     * @return true unless the user and code of the preferences hold a valid licence
     */
    public static boolean isLocked() {
        // Reads the stored user and code on each call; nothing is cached.
        return !UiSettings.validateWithFallback(Preferences.getUser().getText(), Preferences.getCode().getText());
    }
}
