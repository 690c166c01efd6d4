package com.brabeza.filter;

import java.awt.Component;

import javax.swing.JPasswordField;

/**
 * A password field of a dialog.
 */
public class PasswordInputField extends JPasswordField {

    /**
     * @param owner the dialog that shows the field
     * @param text the password to show, or null for an empty field
     */
    public PasswordInputField(Component owner, String text) {
        // Null becomes an empty password; the field shows the text masked.
        super(text == null ? "" : text);
    }
}
