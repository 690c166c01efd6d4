package com.brabeza.filter;

import javax.swing.InputVerifier;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * A text field that takes digits only.
 */
public class NumericField extends JTextField {
    /**
     * @param text the first text.
     * @param columns the width in columns.
     */
    public NumericField(String text, int columns) {
        super(text, columns);
    }

    /**
     * A field whose value must lie between min and max; focus does not leave it otherwise.
     * An empty field is allowed.
     * @param text the first text.
     * @param columns the width in columns.
     * @param min the smallest value.
     * @param max the largest value.
     */
    NumericField(String text, int columns, final int min, final int max) {
        this(text, columns);
        setInputVerifier(new InputVerifier() {
            public boolean verify(JComponent input) {
                String value = ((JTextField) input).getText();
                // Empty text passes so the field can be cleared.
                if (value.length() == 0) {
                    return true;
                }
                try {
                    // Parsed as long so that values beyond the int range still compare against min
                    // and max instead of throwing. Only text beyond the long range fails.
                    long number = Long.parseLong(value);
                    return number >= min && number <= max;
                } catch (NumberFormatException e) {
                    return false;
                }
            }
        });
    }

    /**
     * @return a document that refuses any text with a character other than a digit.
     */
    protected Document createDefaultModel() {
        return new PlainDocument() {
            public void insertString(int offset, String str, AttributeSet attributes)
                    throws BadLocationException {
                // Null inserts nothing.
                if (str == null) {
                    return;
                }
                for (int i = 0; i < str.length(); i++) {
                    // One character outside 0 to 9 drops the whole insert, so a pasted "12a" adds
                    // nothing, and signs and spaces are refused. setText removes the old text
                    // first, so setting non-digit text leaves the field empty.
                    if (str.charAt(i) < '0' || str.charAt(i) > '9') {
                        return;
                    }
                }
                super.insertString(offset, str, attributes);
            }
        };
    }
}
