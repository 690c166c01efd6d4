package com.brabeza.filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Stores the chosen date kind of the options dialog and reloads its list of
 * date formats.
 */
class DateKindListener implements ActionListener {

    /**
     * @param dialog the options dialog that owns the date kind radios
     */
    DateKindListener(OptionsDialog dialog) {
    }

    /**
     * The chosen radio's action command is stored as the date kind before the format list is
     * rebuilt.
     */
    public void actionPerformed(ActionEvent e) {
        Preferences.getDateType().setText(e.getActionCommand());
        OptionsDialog.reloadDateList();
    }
}
