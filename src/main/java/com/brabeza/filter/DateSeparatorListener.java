package com.brabeza.filter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Stores the selected date separator of the options dialog and reloads its
 * list of date formats.
 */
class DateSeparatorListener implements ItemListener {

    /**
     * @param dialog the options dialog that owns the separator box
     * @param order the separator selected when the box was made
     */
    DateSeparatorListener(OptionsDialog dialog, String order) {
    }

    public void itemStateChanged(ItemEvent e) {
        // A change of selection fires DESELECTED for the old item and SELECTED for the new one;
        // only the latter is handled, so the list is reloaded once per change.
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        // The box holds strings, so the selected item is stored as it is.
        Preferences.getDateSeparator().setText((String) ((JComboBox) e.getSource()).getSelectedItem());
        OptionsDialog.reloadDateList();
    }
}
