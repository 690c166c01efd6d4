/*
 * One shared context whose getProject returns whatever SPVFrame.getReport gives; it holds no
 * report of its own.
 */
package com.brabeza.filter;

import com.brabeza.Report;

/**
 * The program's context: the open report.
 */
public class AppContext {
    private static final AppContext instance = new AppContext();

    public static AppContext getInstance() {
        return instance;
    }

    public Report getProject() {
        return SPVFrame.getReport();
    }
}
