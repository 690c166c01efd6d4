package com.brabeza.filter;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * A one-line text field of a dialog.
 */
public class InputField extends JTextField {

    /**
     * @param owner the dialog that shows the field
     * @param text the text to show, or null for an empty field
     */
    public InputField(Component owner, String text) {
        // Null becomes an empty text; no column width is set.
        super(text == null ? "" : text);
    }
}
