package com.brabeza.filter;

import java.awt.Component;

import javax.swing.JTextField;

/**
 * A text field for a date.
 */
public class DateInputField extends JTextField {

    /**
     * @param owner the panel that shows the field
     * @param text the date text to show, or null for an empty field
     */
    public DateInputField(Component owner, String text) {
        // Null becomes an empty text; the field is 10 columns wide.
        super(text == null ? "" : text, 10);
    }
}
