/*
 * Turns a resource chosen in the toolbar's combo box into the toolbar's RESOURCE category filter.
 * RESOURCE_ANY or no selection clears it with null, and any other name is resolved by the toolbar
 * into filter entries. Nothing happens while there is no host or while the toolbar is refreshing.
 */
package com.brabeza.filter;

import java.awt.event.ActionEvent;
import java.util.LinkedList;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;

import com.brabeza.FilterEntry;

class ResourceSelectionAction extends AbstractAction {
    final FilterToolBar owner;

    ResourceSelectionAction(FilterToolBar owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent event) {
        if (null != FilterToolBar.hostOf(owner) && !FilterToolBar.isRefreshing(owner)) {
            String resource = (String) ((JComboBox) event.getSource()).getSelectedItem();
            LinkedList<FilterEntry> filter = null;

            if (null != resource && !resource.equals(FilterToolBar.RESOURCE_ANY)) {
                filter = FilterToolBar.resolveFilters(owner, resource);
            }

            FilterToolBar.setCategoryFilter(owner, FilterField.RESOURCE, filter);
        }
    }
}
