package com.brabeza.filter;

/**
 * The filter of report files.
 */
public class ExtensionFilter extends FileFilter {
    @Override
    public String getExtension() {
        // Lower case with the dot, because accepts compares it against the lower-cased name.
        return ".report";
    }
}
