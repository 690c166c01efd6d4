package com.brabeza.filter;

import java.io.File;

/**
 * The folders of a program of a given group and name.
 */
public class AppPaths {
    private final String group;
    private final String name;

    public AppPaths(String group, String name) {
        this.group = group;
        this.name = name;
    }

    /**
     * @return the user's folder for the program, under user.home
     */
    public String getUserDirectory() {
        // With home "/home/u", group "g" and name "n", this gives "/home/u/.g/n".
        return System.getProperty("user.home") + File.separator + "." + group + File.separator + name;
    }
}
