package com.brabeza.filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Gives the preview label of the options dialog an empty text.
 */
class StyleActionListenerC implements ActionListener {

    /**
     * The dialog is not kept; the label is reached through OptionsDialog's static getter.
     */
    StyleActionListenerC(OptionsDialog dialog) {
    }

    public void actionPerformed(ActionEvent e) {
        OptionsDialog.getPreviewLabel().setText("");
    }
}
