/*
 * Works out the running platform from the os.name and os.arch system properties. Any name not
 * starting with windows or mac counts as LINUX, and any architecture containing 64 picks the
 * 64-bit variant.
 */
package com.brabeza.filter;

/**
 * Tells the platform the program runs on.
 */
public class PlatformDetector {
    public enum Platform {
        WIN32, WIN64, LINUX, MAC, MAC64
    }

    public Platform getPlatform() {
        String os = System.getProperty("os.name").toLowerCase();
        boolean wide = System.getProperty("os.arch").contains("64");
        if (os.startsWith("windows")) {
            return wide ? Platform.WIN64 : Platform.WIN32;
        }
        if (os.startsWith("mac")) {
            return wide ? Platform.MAC64 : Platform.MAC;
        }
        return Platform.LINUX;
    }
}
