/*
 * Turns a choice in the toolbar's level box into the LEVEL filter of its toolbar.
 */
package com.brabeza.filter;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

import com.brabeza.FilterEntry;
import com.brabeza.FilterOperator;

class LevelSelectionAction extends AbstractAction {
    final FilterToolBar owner;

    LevelSelectionAction(FilterToolBar owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        // Nothing happens when the toolbar has no host or reports that it is refreshing.
        if (null != FilterToolBar.hostOf(owner) && !FilterToolBar.isRefreshing(owner)) {
            String level = (String) ((JComboBox) event.getSource()).getSelectedItem();
            LinkedList<FilterEntry> filter = null;

            // Any level, no level and a null selection all pass a null filter; any other entry
            // must be a whole number, or Integer.valueOf throws NumberFormatException.
            if (null != level && !level.equals(FilterToolBar.LEVEL_ANY) && !level.equals(FilterToolBar.LEVEL_NONE)) {
                filter = new LinkedList<FilterEntry>();
                // One entry with the BETWEEN operator and bounds 0 and the chosen level, so
                // choosing "3" gives 0 to 3.
                filter.add(new FilterEntry(8, FilterOperator.BETWEEN, Integer.valueOf(0), Integer.valueOf(level), true));
            }

            FilterToolBar.setCategoryFilter(owner, FilterField.LEVEL, filter);
        }
    }
}
