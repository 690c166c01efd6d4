package com.brabeza.filter;

import java.text.ParsePosition;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Lets the focus leave a text field only when it is empty or holds a number in the
 * format of the settings.
 */
public class NumberInputVerifier extends InputVerifier {
    /**
     * @param input a text component.
     * @return true when its whole text is a number, or it is empty.
     */
    public boolean verify(JComponent input) {
        String text = ((JTextComponent) input).getText();
        // Empty text is allowed so the field can be cleared.
        if (text.length() == 0) {
            return true;
        }
        // parse stops at the first character it cannot read. The text counts only if all of it was
        // read: "12x" stops at 2 of 3 characters.
        ParsePosition position = new ParsePosition(0);
        SPVFrame.getSettings().getNumberFormat().parse(text, position);
        return position.getIndex() == text.length();
    }
}
