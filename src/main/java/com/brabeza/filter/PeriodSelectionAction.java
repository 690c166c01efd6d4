package com.brabeza.filter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

class PeriodSelectionAction extends AbstractAction {
    final FilterToolBar owner;

    PeriodSelectionAction(FilterToolBar owner, String label) {
        super(label);
        this.owner = owner;
    }

    /**
     * Does nothing when the toolbar has no host or is refreshing its own fields.
     */
    public void actionPerformed(ActionEvent event) {
        if (null != FilterToolBar.hostOf(owner) && !FilterToolBar.isRefreshing(owner)) {
            // the period filter ends in the date field of the toolbar
            owner.applyPeriod("", null);
        }
    }
}
