package com.brabeza.filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Shows or hides the password row of the options dialog.
 */
class PasswordToggleListener implements ActionListener {

    /**
     * @param dialog the options dialog that owns the password row
     */
    PasswordToggleListener(OptionsDialog dialog) {
    }

    /**
     * The event is not read; every action only refreshes the password row.
     */
    public void actionPerformed(ActionEvent e) {
        OptionsDialog.refreshPasswordRow();
    }
}
