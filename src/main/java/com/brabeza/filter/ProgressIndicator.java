package com.brabeza.filter;

/**
 * Told the deepest outline level when a table model has loaded a report.
 */
public interface ProgressIndicator {
    /**
     * SPVFrame hands this level on to the toolbar's updateLevels.
     */
    void setMaxLevel(int level);
}
