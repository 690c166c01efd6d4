/*
 * Combo-box action that turns the selected status string into a task filter list and passes it to
 * FilterToolBar.setCategoryFilter under FilterField.STATUS. Nothing happens when the owner toolbar
 * has no host. The over-budget status first asks for a cost through DateInputDialog in COST mode
 * and stops if that dialog is not confirmed. For a restricted owner, the over-budget, late and
 * behind-schedule statuses pass a null filter.
 */
package com.brabeza.filter;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

import com.brabeza.BehindScheduleTaskFilter;
import com.brabeza.CompletedTaskFilter;
import com.brabeza.InProgressTaskFilter;
import com.brabeza.LateTaskFilter;
import com.brabeza.MilestoneTaskFilter;
import com.brabeza.NotStartedTaskFilter;
import com.brabeza.OverBudgetTaskFilter;

class StatusSelectionAction extends AbstractAction {
    final FilterToolBar owner;

    StatusSelectionAction(FilterToolBar owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // Without a host the selection is ignored and no filter is set.
        if (null != FilterToolBar.hostOf(owner)) {
            String status = (String)((JComboBox)event.getSource()).getSelectedItem();
            LinkedList filter = null;

            // The "any" status gives a null filter only while checkFlag is zero; otherwise it is
            // tested against the other statuses below.
            if (status.equals(FilterToolBar.STATUS_ANY) && 0 == FilterToolBar.checkFlag) {
                filter = null;
            } else
            if (status.equals(FilterToolBar.STATUS_COMPLETED)) {
                filter = CompletedTaskFilter.create();
            } else if (status.equals(FilterToolBar.STATUS_IN_PROGRESS)) {
                filter = InProgressTaskFilter.create();
            } else if (status.equals(FilterToolBar.STATUS_OVER_BUDGET)) {
                // A restricted owner skips the dialog, and null is passed on below.
                if (!FilterToolBar.isRestricted(owner)) {
                    DateInputDialog.show(SPVFrame.mainFrame, InputMode.COST);
                    // show blocks until the dialog closes. Any result other than OK returns before
                    // setCategoryFilter, so the current filter is kept.
                    if (DateInputDialog.getResult() != DateInputDialog.OK) return;
                    // The text is parsed with Double.valueOf, and negative values are clamped to
                    // zero: "-5" gives 0.0 and "12.5" gives 12.5. Text that does not parse throws
                    // NumberFormatException.
                    filter = OverBudgetTaskFilter.create(Math.max(0., Double.valueOf(DateInputDialog.getDateText()).doubleValue()));
                }
            } else if (status.equals(FilterToolBar.STATUS_LATE)) {
                if (!FilterToolBar.isRestricted(owner)) {
                    filter = LateTaskFilter.create();
                }
            } else if (status.equals(FilterToolBar.STATUS_NOT_STARTED)) {
                filter = NotStartedTaskFilter.create();
            } else if (status.equals(FilterToolBar.STATUS_BEHIND_SCHEDULE)) {
                if (!FilterToolBar.isRestricted(owner)) {
                    filter = BehindScheduleTaskFilter.create();
                }
            } else if (status.equals(FilterToolBar.STATUS_MILESTONE)) {
                // A status matching none of the cases leaves the filter null.
                filter = MilestoneTaskFilter.create();
            }

            // update category filter
            FilterToolBar.setCategoryFilter(owner, FilterField.STATUS, filter);
        }
    }
}
