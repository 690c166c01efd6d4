/*
 * A modal one-field dialog that asks for either a date or a cost and keeps the outcome in static
 * fields. show creates the single shared instance on first use, records the mode and calls
 * refresh, which rebuilds the content pane for that mode and makes the dialog visible. Because the
 * dialog is modal, that call blocks until OK or Cancel hides it. actionPerformed stores the result
 * code, the raw text and, in DATE mode, the parsed date, and callers read them through the static
 * getters after show returns. All state is static, so each call overwrites the values from the
 * previous one.
 */
package com.brabeza.filter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class DateInputDialog extends JDialog implements ActionListener {
	public static final int OK = 1;
	public static final int CANCEL = 2;

	/**
	 * Created lazily by show; refresh and createButton dereference it, so show must run before
	 * either of them.
	 */
	private static DateInputDialog instance = null;
	/**
	 * Set on every show call; refresh reads it to pick the title and label, and actionPerformed
	 * reads it to decide whether to parse a date.
	 */
	private static InputMode mode = InputMode.DATE;

	private static JTextField dateField;

	/**
	 * Written only when OK is pressed, so a Cancel leaves the text from the last OK in place.
	 */
	private static String dateText = "";
	private static SimpleDateFormat dateFormat;
	/**
	 * Reset to null by every refresh. It is null after a Cancel or a COST entry, and after a DATE
	 * entry whose text did not parse.
	 */
	private static Date parsedDate = null;

	private static final String cancelText;
	private static final String okText;
	private static int result = CANCEL;

	public DateInputDialog(Frame frame) {
		// The dialog is modal and starts with an empty title; refresh sets the title for each
		// mode.
		super(frame, "", true);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
	}

	public static void show(Component parent, InputMode mode) {
		Frame frame = JOptionPane.getFrameForComponent(parent);
		if (null == instance) {
			instance = new DateInputDialog(frame);
		}
		DateInputDialog.mode = mode;
		instance.setLocationRelativeTo(frame);
		refresh();
	}

    public static void refresh() {
        // Everything is removed and rebuilt on each call so components from an earlier mode do not
        // pile up. A new text field is created each time, which also clears the previous input.
        instance.getContentPane().removeAll();
        instance.setModal(true);
        JPanel bar = new JPanel();
        bar.setLayout(new BoxLayout(bar, BoxLayout.LINE_AXIS));
        bar.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 20));
        bar.add(Box.createHorizontalGlue());
        JButton okBtn = createButton(okText);
        JButton cancelBtn = createButton(cancelText);
        bar.add(okBtn);
        bar.add(Box.createRigidArea(new Dimension(10, 0)));
        bar.add(cancelBtn);

        dateField = new JTextField(10);

        // The maximum size keeps BoxLayout from stretching the field across the row.
        dateField.setMaximumSize(new Dimension(60, 18));


        parsedDate = null;
        JLabel lbl = new JLabel();

        switch(mode) {
            case DATE: {
                instance.setTitle(StringDecoder.decode(decodedStrings[7]));
                // The format is kept in a static field because parseDate needs it when OK is
                // pressed.
                dateFormat = DateFormats.getDateFormat();
                String sdfPattern = dateFormat.toPattern();
                // Upper-casing changes only the pattern shown in the label; parsing still uses the
                // original pattern.
                sdfPattern = sdfPattern.toUpperCase();
                lbl.setText(StringDecoder.decode(decodedStrings[4]) + decodedStrings[6] + sdfPattern + decodedStrings[0]);
            }
            break;
            case COST: {
                instance.setTitle(StringDecoder.decode(decodedStrings[2]));
                dateField.setInputVerifier(new NumberInputVerifier());
                NumberFormat nf = SPVFrame.getSettings().getNumberFormat();
                String decimalSeparator = "";
                // The separator is the character at index 1 of the formatted 1.5, so "1,5" gives
                // ",". A null format leaves it empty.
                if (null != nf) decimalSeparator = nf.format(1.5).substring(1, 2);
                lbl.setText(StringDecoder.decode(decodedStrings[5]) + decodedStrings[6] + decimalSeparator + decodedStrings[0]);
            }
            break;
        }
        lbl.setFont(new Font(lbl.getFont().getName(), Font.PLAIN, lbl.getFont().getSize() + 2));

        FormPanel dateInputPanel = new FormPanel(new Dimension(190, 30), 0, 5);
        dateInputPanel.add(lbl);
        dateInputPanel.addFiller(Box.createHorizontalGlue());
        dateInputPanel.add(dateField);

        instance.getContentPane().add(Box.createRigidArea(new Dimension(0, 30)));
        instance.getContentPane().add(dateInputPanel, decodedStrings[3]);
        instance.getContentPane().add(bar, decodedStrings[1]);

        instance.setSize(200, 100);
        instance.setResizable(false);
        // Pressing Enter activates OK.
        instance.getRootPane().setDefaultButton(okBtn);
        // This call blocks because the dialog is modal, and it returns once actionPerformed hides
        // the dialog.
        instance.setVisible(true);
    }

    private static JButton createButton(String caption) {
		JButton result = new JButton(caption);
		// The caption doubles as the action command, and actionPerformed compares it with okText
		// and cancelText to tell the buttons apart.
		result.setActionCommand(caption);
		result.addActionListener(instance);
		return result;
	}

	public void actionPerformed(ActionEvent event) {
        // When FilterToolBar.checkFlag is nonzero, the early returns below are skipped and the
        // method goes on to the next checks.
        boolean cond = 0 != FilterToolBar.checkFlag;
        String command = event.getActionCommand();

        if (command.equals(cancelText)) {
            result = CANCEL;
            setVisible(false);
            if (!cond) return;
		}
		if (command.equals(okText)) {
			// The text is read from the field before the dialog is hidden.
			dateText = dateField.getText();
            switch(mode) {
                case DATE: {
                    // There is no break here, so DATE falls into the COST case: both modes set OK
                    // and hide the dialog, and only DATE parses the text first.
                    parsedDate = parseDate(dateText);
                }
                case COST: {
                    result = OK;
                    setVisible(false);
                    if (!cond) return;
                }
            }
		}
	}

	private static Date parseDate(String text) {
		try {
			// A ParseException is swallowed, so unparsable text gives null rather than an
			// exception.
			return dateFormat.parse(text);
		} catch (ParseException e) {
		}
		return null;
	}

    public static int getResult() {
		return result;
	}

	public static String getDateText() {
		return dateText;
	}

	public static Date getParsedDate() {
		return parsedDate;
	}

    // single-character strings carry an extra mask on their only character
    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x15;
        }
        return chars;
    }

    // XOR-decodes an embedded string with a five-value repeating key
    private static String decodeString(char[] chars) {
        int i = 0;
        while (i < chars.length) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? 96 : i % 5 == 1 ? 14 : i % 5 == 2 ? 4 : i % 5 == 3 ? 65 : 21));
            i++;
        }
        return new String(chars).intern();
    }

    static {

        // Both captions are decoded once when the class loads, before any dialog is built.
        cancelText = StringDecoder.decode(
                decodeString(
                        toXorChars("")));
        okText = StringDecoder.decode(
                decodeString(
                        toXorChars("")));

    }

    /**
     * refresh uses entries 7 and 2 as titles, entries 4 and 5 as label prefixes, entries 6 and 0
     * around the pattern or separator, and entries 3 and 1 as layout constraints.
     */
    private static final String[] decodedStrings = {
        decodeString( toXorChars("")),
        decodeString( toXorChars("")),
        decodeString( toXorChars("")),
        decodeString( toXorChars("")),
        decodeString( toXorChars("")),
        decodeString( toXorChars("")),
        decodeString( toXorChars("")),
        decodeString( toXorChars("")) };
}
