package com.brabeza.filter;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The action of the data entry toggle button: switches between writing to the
 * item only and writing to its children too.
 */
class ToggleAction extends AbstractAction {

    /**
     * @param panel the data entry panel that shows the button
     * @param label the text of the button
     */
    ToggleAction(DataEntryPanel panel, String label) {
        super(label);
    }

    /**
     * Only the empty selection is off; any other text, not only "children", switches back to
     * empty, and the button state follows.
     */
    public void actionPerformed(ActionEvent e) {
        if (SelectionState.getSelection().length() == 0) {
            SelectionState.setSelection("children");
            DataEntryPanel.setToggleState(true);
        } else {
            SelectionState.setSelection("");
            DataEntryPanel.setToggleState(false);
        }
    }
}
