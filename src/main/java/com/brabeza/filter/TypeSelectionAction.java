/*
 * Turns a type chosen in the toolbar's combo box into the toolbar's TYPE category filter. Nothing
 * happens while there is no host or while the toolbar is refreshing.
 */
package com.brabeza.filter;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

import com.brabeza.FilterEntry;
import com.brabeza.FilterOperator;

class TypeSelectionAction extends AbstractAction {
    final FilterToolBar owner;

    TypeSelectionAction(FilterToolBar owner, String label) {
        super(label);
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (null != FilterToolBar.hostOf(owner) && !FilterToolBar.isRefreshing(owner)) {
            String type = (String) ((JComboBox) event.getSource()).getSelectedItem();
            LinkedList<FilterEntry> filter = null;

            // TYPE_ANY or no selection sends null, which clears the TYPE filter. Any other text
            // becomes a list of one EQUALS entry holding the chosen type, so only items equal to
            // it are kept.
            if (null != type && !type.equals(FilterToolBar.TYPE_ANY)) {
                filter = new LinkedList<FilterEntry>();
                filter.add(new FilterEntry(10, FilterOperator.EQUALS, type, null, true));
            }

            FilterToolBar.setCategoryFilter(owner, FilterField.TYPE, filter);
        }
    }
}
