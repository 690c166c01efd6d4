package com.brabeza.filter;

import java.io.File;

/**
 * Path helpers.
 */
public class PathUtil {
    /**
     * @return the absolute path of the name under the user directory
     */
    public static String resolve(String name) {
        // A new AppPaths is built on each call from the current group and name.
        return new File(new AppPaths(Preferences.getAppGroup(), Preferences.getAppName()).getUserDirectory(), name)
                .getAbsolutePath();
    }
}
