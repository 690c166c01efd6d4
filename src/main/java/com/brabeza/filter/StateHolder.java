package com.brabeza.filter;

import com.brabeza.Report;

/**
 * A part that takes its state from the open report.
 */
public interface StateHolder {
    /**
     * SPVFrame.refreshState calls this for each registered holder with the open report.
     */
    void applyState(Report state);
}
