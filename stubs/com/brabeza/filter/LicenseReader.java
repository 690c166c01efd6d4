package com.brabeza.filter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * STAND-IN: no licence format can be had here. exists and readSignature do
 * the real file work; matches always refuses, and a signature is taken as
 * invalid and expired.
 */
public class LicenseReader {
    public static boolean exists(String path) {
        return new File(path).isFile();
    }

    /**
     * @return the first line of the licence file
     */
    public static String readSignature(String path) throws IOException {
        BufferedReader reader = new BufferedReader(new FileReader(path));
        try {
            String line = reader.readLine();
            return line == null ? "" : line.trim();
        } finally {
            reader.close();
        }
    }

    public static boolean matches(String signature, int textLength) {
        return false;
    }

    public static boolean isInvalid(String signature) {
        return true;
    }

    public static boolean isExpired(String signature) {
        return true;
    }
}
