package com.brabeza.filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Gives the preview label of the options dialog the secondary text.
 */
class StyleActionListenerD implements ActionListener {

    StyleActionListenerD(OptionsDialog dialog) {
    }

    /**
     * The text is read at each event, so a changed secondary text shows on the next one.
     */
    public void actionPerformed(ActionEvent e) {
        OptionsDialog.getPreviewLabel().setText(OptionsDialog.getSecondaryLabelText());
    }
}
