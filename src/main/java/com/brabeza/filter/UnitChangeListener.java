package com.brabeza.filter;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;

/**
 * Switches the count field of the options dialog between the page count
 * (first unit) and the line count (second unit) when a unit is selected.
 */
class UnitChangeListener implements ItemListener {

    /**
     * @param dialog the options dialog that owns the unit box
     */
    UnitChangeListener(OptionsDialog dialog) {
    }

    public void itemStateChanged(ItemEvent e) {
        // Changing the unit fires both a deselect and a select; only the select runs, so the field
        // is set once.
        if (e.getStateChange() != ItemEvent.SELECTED) {
            return;
        }
        int index = ((JComboBox) e.getSource()).getSelectedIndex();
        // Indexes beyond 1 leave the field as it is.
        if (index == 0) {
            OptionsDialog.getCountField().setText(Integer.toString(OptionsDialog.getPageCount()));
        } else if (index == 1) {
            OptionsDialog.getCountField().setText(Integer.toString(OptionsDialog.getLineCount()));
        }
    }
}
