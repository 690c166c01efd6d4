package com.brabeza.filter;

import java.awt.Dimension;
import java.awt.Font;

import javax.swing.JLabel;

/**
 * A read-only line of text of a given size and font.
 */
public class LabeledTextField extends JLabel {
    /**
     * @param text the text to show.
     * @param size the preferred size.
     * @param font the font of the text.
     */
    public LabeledTextField(String text, Dimension size, Font font) {
        // A JLabel rather than a field, so the text can be neither edited nor focused.
        super(text);
        setFont(font);
        setPreferredSize(size);
    }
}
