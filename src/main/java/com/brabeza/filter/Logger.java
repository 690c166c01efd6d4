/*
 * Prints each message to standard error as its level, a space and the text; report and status also
 * show it in the main window's status line.
 */
package com.brabeza.filter;

/**
 * Writes the program's messages, one line each, to standard error;
 * status and report also show the message in the main window's status line.
 */
public class Logger {

    /**
     * The four methods with a level print the same way and differ only in name.
     */
    public static void log(int level, String message) {
        print(level, message);
    }

    public static void logWarning(int level, String message) {
        print(level, message);
    }

    public static void logInfo(int level, String message) {
        print(level, message);
    }

    public static void write(int level, String message) {
        print(level, message);
    }

    /**
     * The message is printed before it is shown, so it reaches standard error even if the status
     * line is not shown.
     */
    public static void report(int level, String message) {
        print(level, message);
        SPVFrame.showStatus(message);
    }

    /**
     * error and logError both print at level 30, warn at 20, and info and status at 10.
     */
    public static void error(String message) {
        print(30, message);
    }

    public static void warn(String message) {
        print(20, message);
    }

    public static void info(String message) {
        print(10, message);
    }

    public static void logError(String message) {
        print(30, message);
    }

    public static void status(String message) {
        print(10, message);
        SPVFrame.showStatus(message);
    }

    private static void print(int level, String message) {
        // For example, error("x") prints "30 x".
        System.err.println(level + " " + message);
    }
}
