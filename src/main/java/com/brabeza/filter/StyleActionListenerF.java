package com.brabeza.filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Gives the preview label of the options dialog the quaternary text.
 */
class StyleActionListenerF implements ActionListener {

    StyleActionListenerF(OptionsDialog dialog) {
    }

    /**
     * The text is read at each event, so a changed quaternary text shows on the next one.
     */
    public void actionPerformed(ActionEvent e) {
        OptionsDialog.getPreviewLabel().setText(OptionsDialog.getQuaternaryLabelText());
    }
}
