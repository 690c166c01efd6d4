/*
 * Filters file chooser entries by name extension: a subclass supplies the extension, and
 * directories always pass.
 */
package com.brabeza.filter;

import java.io.File;

/**
 * A file chooser filter by file name extension.
 */
public abstract class FileFilter extends javax.swing.filechooser.FileFilter {

    public abstract String getExtension();

    /**
     * The name is lowercased first, so with ExtensionFilter's ".report" a name like "A.REPORT"
     * also matches.
     */
    public boolean accepts(String path) {
        return path.toLowerCase().endsWith(getExtension());
    }

    @Override
    public boolean accept(File file) {
        // Directories are let through whatever their name, so the chooser can still move into
        // folders.
        return file.isDirectory() || accepts(file.getName());
    }

    @Override
    public String getDescription() {
        return "*" + getExtension();
    }
}
