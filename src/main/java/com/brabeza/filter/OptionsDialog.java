/*
 * Shows a modal, four-page settings dialog and moves values between the Preferences store and its
 * Swing controls. A single instance and every control live in static fields. showDialog loads
 * preferences into static mirror fields, builds the dialog once through initLayout and the build
 * methods, and on later openings pushes fresh values into the existing controls with
 * refreshFields. The navigation list swaps which page panel sits in the content pane. The OK
 * button runs saveSettings, which copies control values back into the mirror fields and then into
 * Preferences, while package-level accessors and refresh methods let separate listener classes
 * reach the controls.
 */
package com.brabeza.filter;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import com.brabeza.DateEntry;
import com.brabeza.Report;

/*
 * Dialog displays user-options for application.
 */
public class OptionsDialog extends JDialog implements ActionListener,
		ListSelectionListener {
	/**
	 * Created by the first successful showDialog and reused afterwards; the widgets it builds are
	 * held in static fields shared by all methods.
	 */
	private static OptionsDialog instance;
	/**
	 * Lists the four pages in the same order as the panel indices 0 to 3 used by showPanel and
	 * resetSection.
	 */
	private static JList navList;
	/**
	 * Dialog state read by callers: 0 while the dialog is open, 1 after OK saved the settings, 2
	 * after cancel or before any showing; showDialog treats 0 as already open.
	 */
	public static int result = 2;
	/**
	 * Used both as button labels and as action commands, so actionPerformed can identify a button
	 * by comparing its command to these constants.
	 */
	private static final String cancelCommand;
	private static final String okCommand;
	private static final String resetCommand;
	private static final String secondaryLabelText;
	private static final String tertiaryLabelText;
	private static final String quaternaryLabelText;
	/**
	 * The page panel now in the content pane; showPanel removes it before adding the next one.
	 */
	private static JPanel currentPanel = null;
	private static FormPanel generalPanel = null;
	private static FormPanel displayPanel = null;
	private static FormPanel formatPanel = null;
	private static FormPanel advancedPanel = null;
	private static FormPanel labelColumn = null;
	private static FormPanel fieldColumn = null;
	private static FormPanel contentColumn = null;
	/**
	 * Index of the shown page, used by the reset NO option to reset only this page's section.
	 */
	private static int currentPage = 0;
	private static NumericField limitField = null;
	private static JRadioButton modeRadioA = null;
	private static JRadioButton modeRadioB = null;
	private static NumericField countField = null;
	private static JComboBox unitCombo = null;
	private static ButtonGroup modeGroup = null;
	private static JCheckBox optionCheck = null;
	private static JComboBox formatCombo = null;
	private static JCheckBox flagCheck = null;
	private static JLabel previewLabel = null;
	private static JRadioButton styleRadioC = null;
	private static JRadioButton styleRadioD = null;
	private static JRadioButton styleRadioE = null;
	private static JRadioButton styleRadioF = null;
	private static ButtonGroup styleGroup = null;
	private static JComboBox dateOrderCombo = null;
	private static JComboBox dateFormatCombo = null;
	private static JRadioButton dateKindRadioA = null;
	private static JRadioButton dateKindRadioB = null;
	private static JRadioButton dateKindRadioC = null;
	private static ButtonGroup dateKindGroup = null;
	private static JCheckBox hideCheck = null;
	private static JCheckBox enableCheck = null;
	private static JCheckBox autoCheck = null;
	private static InputField userField = null;
	private static InputField codeField = null;
	private static InputField timeoutField = null;
	private static JPasswordField passwordField = null;
	private static JCheckBox showPasswordCheck = null;
	private static JLabel passwordLabel = null;
	private static Dimension fieldSize = new Dimension(180, 20);
	/**
	 * Mirror fields: loadSettings fills them from Preferences, refreshFields copies them into the
	 * controls, and saveSettings copies the controls back into them before writing Preferences.
	 */
	private static String modeCommand;
	private static int limit;
	private static int pageCount;
	private static int lineCount;
	private static String formatName;
	private static boolean flagA;
	private static boolean optionFlag;
	private static String styleCommand;
	private static boolean enableFlag;
	private static boolean autoFlag;
	private static String dateFormatValue;
	private static String dateTypeValue;
	private static String dateSeparator;
	private static boolean hideFlag;
	private static String userValue;
	private static String codeValue;
	private static int timeoutValue;
	private static String passwordValue;
	/**
	 * Set when the dialog is opened on page 3; while set, saveSettings refuses to save without
	 * user and code values of sufficient length. Cleared on cancel, on reset and on a successful
	 * OK.
	 */
	private static boolean strictMode = false;
	private static final String dateKindCommandA;
	private static final String dateKindCommandB;
	private static final String dateKindCommandC;
	/**
	 * Each entry is built by decodeString(toXorChars(...)) during class initialisation. Some call
	 * sites pass an entry through Text.decode and others use it as is; for example modeCommand is
	 * stored as raw strings[2] or strings[4] and compared raw, while its other value is compared
	 * after Text.decode(strings[9]).
	 */
	private static final String strings[] = {
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")), decodeString(toXorChars("")),
			decodeString(toXorChars("")),
			decodeString(toXorChars(""))};

	static {
		// Each command and label constant is run through decodeString and then Text.decode once
		// here, so later comparisons match the text shown on the buttons and radios.
		cancelCommand = Text.decode(decodeString(toXorChars("")));
		okCommand = Text.decode(decodeString(toXorChars("")));
		resetCommand = Text.decode(decodeString(toXorChars("")));
		secondaryLabelText = Text.decode(decodeString(toXorChars("")));
		tertiaryLabelText = Text.decode(decodeString(toXorChars("")));
		quaternaryLabelText = Text.decode(decodeString(toXorChars("")));
		dateKindCommandA = Text.decode(decodeString(toXorChars("")));
		dateKindCommandB = Text.decode(decodeString(toXorChars("")));
		dateKindCommandC = Text.decode(decodeString(toXorChars("")));
	}

	/**
	 * Displays the options dialog with the first panel selected. An invocation
	 * of the method does not return until the modal dialog is closed by the
	 * user, unless the dialog is already open.
	 * 
	 * @param frame
	 *            a parent frame for the dialog
	 * @return true if the dialog was shown or is already open, false if the
	 *         settings could not be loaded
	 */
	public static boolean show(final Frame frame) {
		// Opens on page 0, the general page.
		return showDialog(frame, 0);
	}

	/**
	 * Displays the options dialog with the given panel selected. An invocation
	 * of the method does not return until the modal dialog is closed by the
	 * user, unless the dialog is already open.
	 * 
	 * @param frame
	 *            a parent frame for the dialog
	 * @param index
	 *            the index of the panel to display
	 * @return true if the dialog was shown or is already open, false if the
	 *         settings could not be loaded
	 */
	public static boolean showDialog(final Frame frame, final int index) {
		// A result of 0 means a modal showing is already in progress, so return at once instead of
		// starting a second one.
		if (result == 0) {
			return true;
		}
		// loadSettings must run before construction because the build methods read the mirror
		// fields for their initial selections.
		if (loadSettings()) {
			result = 0;
			// On first use the constructor builds the controls, and its initLayout already ends
			// with refreshFields; an existing instance needs refreshFields to replace the values
			// shown at the last opening.
			if (instance == null) {
				instance = new OptionsDialog(frame);
				if (BuildFlags.enabled) {
					refreshFields();
				}
			} else {
				refreshFields();
			}
			// Opening on page 3 turns on the strict user and code check in saveSettings.
			if (index == 3) {
				strictMode = true;
			}
			instance.showPanel(index);
			instance.setLocationRelativeTo(frame);
			// Because the dialog is modal, this call blocks until actionPerformed hides it, then
			// returns true whichever button was used; callers read result to tell OK from cancel.
			instance.setVisible(true);
			return true;
		}
		result = 2;
		return false;
	}

	/**
	 * Private constructor.
	 * 
	 * @param frame
	 *            a parent frame for the dialog
	 */
	private OptionsDialog(final Frame frame) {
		// The true argument makes the dialog modal, which is what makes showDialog block.
		super(frame, Text.decode(strings[45]), true);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		initLayout();
		// the window close control acts as cancel
		addWindowListener(new WindowAdapter() {
			public void windowClosing(final WindowEvent e) {
				// Routing the close through actionPerformed with the cancel command gives the same
				// handling as the Cancel button: strictMode cleared, dialog hidden, result set to
				// 2.
				actionPerformed(new ActionEvent(OptionsDialog.this, ActionEvent.ACTION_PERFORMED, cancelCommand));
			}
		});
	}

	/**
	 * Loads the settings for the application from the preferences.
	 * 
	 * @return always true
	 */
	private static boolean loadSettings() {
		// Reads every setting into the mirror fields. When hideFlag is set and the current report
		// carries a date entry, the date type and format come from that entry instead of the
		// stored preferences.
		final boolean flag = BuildFlags.enabled;
		modeCommand = Preferences.getMode().getText();
		limit = Preferences.getLimit().getValue();
		pageCount = Preferences.getPageCount().getValue();
		lineCount = Preferences.getLineCount().getValue();
		formatName = Preferences.getFormatName().getText();
		flagA = Preferences.getFlagA().getValue();
		optionFlag = Preferences.getOptionFlag().getValue();
		styleCommand = Preferences.getStyle().getText();
		enableFlag = Preferences.getEnableFlag().getValue();
		autoFlag = Preferences.getAutoFlag().getValue();
		hideFlag = Preferences.getHideFlag().getValue();
		final Report report = SPVFrame.getReport();
		if ((hideFlag) && (report != null) && (null != report.getDateEntry())) {
			final DateEntry dateEntry = report.getDateEntry();
			// Without the build flag, DMY maps to date kind A with type strings[7], MDY to kind B
			// with strings[1], and any other order to kind C with strings[0]; the chosen kind
			// constant is then passed to DateFormats.formatAt.
			String type;
			// with the build flag set, each case falls through to the next
			switch (dateEntry.getFormatFirst()) {
				case DMY: {
					type = dateKindCommandA;
					dateTypeValue = strings[7];
					if (!flag) {
						break;
					}
				}
				case MDY: {
					type = dateKindCommandB;
					dateTypeValue = strings[1];
					if (!flag) {
						break;
					}
				}
				default: {
					type = dateKindCommandC;
					dateTypeValue = strings[0];
				}
			}
			// The entry's own value and the chosen kind pick the format string, and the separator
			// also comes from the entry rather than from Preferences.
			dateFormatValue = DateFormats.formatAt(dateEntry.getValue(), type);
			dateSeparator = dateEntry.getDateSeparator();
			if (BuildFlags.enabled) {
				dateFormatValue = Preferences.getDateFormat().getText();
				dateSeparator = Preferences.getDateSeparator().getText();
				dateTypeValue = Preferences.getDateType().getText();
			}
		} else {
			dateFormatValue = Preferences.getDateFormat().getText();
			dateSeparator = Preferences.getDateSeparator().getText();
			dateTypeValue = Preferences.getDateType().getText();
		}
		userValue = Preferences.getUser().getText();
		codeValue = Preferences.getCode().getText();
		timeoutValue = Preferences.getTimeout().getValue();
		passwordValue = Preferences.getPassword().getText();
		// Rebuilds the format list for the selected date kind; on the first call the controls do
		// not exist yet and refreshDateList returns without doing anything.
		refreshDateList();
		return true;
	}

	/**
	 * Stores the values of the dialog in the preferences.
	 * 
	 * @return false if, in strict mode, the user or code values are missing or
	 *         too short, true otherwise
	 */
	private static boolean saveSettings() {
		// The advanced fields are read and checked first, so a strict-mode failure returns false
		// before any preference is written and the dialog stays open.
		final boolean flag = BuildFlags.enabled;
		userValue = userField.getText();
		codeValue = codeField.getText();
		try {
			// Text that is not an integer keeps the stored timeout instead of failing the save;
			// for example an empty field leaves the preference value unchanged.
			timeoutValue = Integer.parseInt(timeoutField.getText());
		} catch (final NumberFormatException e) {
			timeoutValue = Preferences.getTimeout().getValue();
		}
		// The emptiness test looks at the stored user preference, while the length tests use the
		// field text just read; for example a 5-character user or a 2-character code is rejected
		// and logged at level 20.
		if (strictMode && ((Preferences.getUser().isEmpty()) || (userValue.length() < 6) || (codeValue
				.length() < 3))) {
			Logger.log(20, strings[3]);
			return false;
		}
		// With the show check box cleared the password field is not on screen, so the previously
		// saved password is kept.
		if (showPasswordCheck.isSelected()) {
			passwordValue = new String(passwordField.getPassword());
			if (BuildFlags.enabled) {
				passwordValue = Preferences.getPassword().getSaved();
			}
		} else {
			passwordValue = Preferences.getPassword().getSaved();
		}
		// Radio B's command means a count-based mode: the unit list then picks page or line
		// counting and replaces modeCommand with raw strings[2] or strings[4]. For example the
		// page unit with count "5" stores pageCount 5 and leaves lineCount unchanged; an empty
		// count stores 1.
		modeCommand = modeGroup.getSelection().getActionCommand();
		if (modeCommand.equals(Text.decode(strings[5]))) {
			final String unit = (String) unitCombo.getSelectedItem();
			final String count = countField.getText();
			if (unit.equals(Text.decode(strings[6]))) {
				pageCount = (count.length() > 0) ? Integer.parseInt(count) : 1;
				modeCommand = strings[2];
				if (BuildFlags.enabled) {
					lineCount = (count.length() > 0) ? Integer.parseInt(count) : 1;
					modeCommand = strings[4];
				}
			} else {
				lineCount = (count.length() > 0) ? Integer.parseInt(count) : 1;
				modeCommand = strings[4];
			}
		}
		limit = Integer.parseInt(limitField.getText());
		formatName = (String) formatCombo.getSelectedItem();
		flagA = flagCheck.isSelected();
		optionFlag = optionCheck.isSelected();
		styleCommand = styleGroup.getSelection().getActionCommand();
		enableFlag = enableCheck.isSelected();
		autoFlag = autoCheck.isSelected();
		// Maps the date kind radio to the type string also used by loadSettings and
		// refreshDateList (A to strings[7], B to strings[1], anything else to strings[0]); the
		// type is stored at once and, with the selected list index, picks the format.
		dateTypeValue = dateKindGroup.getSelection().getActionCommand();
		String dateType;
		if (dateTypeValue.equals(dateKindCommandA) && !flag) {
			dateType = strings[7];
		} else if (dateTypeValue.equals(dateKindCommandB)) {
			dateType = strings[1];
			if (BuildFlags.enabled) {
				dateType = strings[0];
			}
		} else {
			dateType = strings[0];
		}
		Preferences.getDateType().setText(dateType);
		dateFormatValue = DateFormats.formatAt(dateFormatCombo.getSelectedIndex(),
				dateType);
		dateSeparator = (String) dateOrderCombo.getSelectedItem();
		hideFlag = hideCheck.isSelected();
		// Limit is held in 1..100, the same range given to its numeric field; for example 0
		// becomes 1 and 250 becomes 100. Counts below 1 become 1.
		if (limit < 1) {
			limit = 1;
		}
		if (limit > 100) {
			limit = 100;
		}
		pageCount = (pageCount >= 1) ? pageCount : 1;
		lineCount = (lineCount >= 1) ? lineCount : 1;
		// Only from here are the mirror fields written back, one preference each.
		Preferences.getMode().setText(modeCommand);
		Preferences.getLimit().setValue(limit);
		Preferences.getPageCount().setValue(pageCount);
		Preferences.getLineCount().setValue(lineCount);
		Preferences.getFormatName().setText(formatName);
		Preferences.getFlagA().setValue(flagA);
		Preferences.getOptionFlag().setValue(optionFlag);
		Preferences.getStyle().setText(styleCommand);
		Preferences.getDateFormat().setText(dateFormatValue);
		Preferences.getDateSeparator().setText(dateSeparator);
		Preferences.getDateSeparator().setText(dateSeparator);
		Preferences.getHideFlag().setValue(hideFlag);
		Preferences.getEnableFlag().setValue(enableFlag);
		Preferences.getAutoFlag().setValue(autoFlag);
		Preferences.getUser().setText(userValue);
		Preferences.getCode().setText(codeValue);
		Preferences.getTimeout().setValue(timeoutValue);
		Preferences.getPassword().setText(passwordValue);
		return true;
	}

	/** Respond to ok, cancel and reset buttons. */
	public void actionPerformed(final ActionEvent e) {
		// Dispatches on the action command: the three dialog buttons use their label constants,
		// and the enable check box, which has no command set, reports its own text, matched by
		// Text.decode(strings[31]).
		final boolean flag = BuildFlags.enabled;
		final String command = e.getActionCommand();
		if (command.equals(cancelCommand)) {
			strictMode = false;
			// Hiding the modal dialog lets the blocked showDialog call return.
			setVisible(false);
			result = 2;
			if (!flag) {
				return;
			}
		}
		if (command.equals(okCommand)) {
			// A failed save leaves the dialog visible and result still 0, so the user can correct
			// the fields.
			if (!saveSettings()) {
				return;
			}
			strictMode = false;
			setVisible(false);
			result = 1;
			if (!flag) {
				return;
			}
		}
		if (command.equals(resetCommand)) {
			strictMode = false;
			// YES resets all four sections, NO only the section of the shown page, and cancel or
			// closing the confirmation does nothing. Each resetSection call reloads the settings
			// and refreshes every control.
			final int res = JOptionPane.showConfirmDialog(this, Text.decode(strings[33])
					+ Text.decode(strings[32]), Text.decode(strings[29]),
					JOptionPane.YES_NO_CANCEL_OPTION);
			switch (res) {
				case JOptionPane.YES_OPTION:
					resetSection(0);
					resetSection(1);
					resetSection(2);
					resetSection(3);
					currentPanel.revalidate();
					currentPanel.repaint();
					if (!flag) {
						break;
					}
				case JOptionPane.NO_OPTION:
					resetSection(currentPage);
					currentPanel.revalidate();
					currentPanel.repaint();
					break;
				default:
					break;
			}
			if (!flag) {
				return;
			}
		}
		// Disables the style radios while the enable box is ticked, and logs at level 10 when it
		// becomes ticked.
		if (command.equals(Text.decode(strings[31]))) {
			updateStyleEnabled();
			if (enableCheck.isSelected()) {
				Logger.log(10, strings[30]);
			}
		}
	}

	/**
	 * Update enabled state of style selection fields based on selected control.
	 */
	private static void updateStyleEnabled() {
		// Style radios are enabled only while the enable check box is cleared.
		final boolean enable = !enableCheck.isSelected();
		styleRadioC.setEnabled(enable);
		styleRadioD.setEnabled(enable);
		styleRadioE.setEnabled(enable);
		styleRadioF.setEnabled(enable);
	}

	/**
	 * Shows a particular panel of the dialog by putting it into the content
	 * pane.
	 * 
	 * @param index
	 *            the index of the panel to display
	 */
	private void showPanel(final int index) {
		// The old panel is removed first so the content pane never holds two pages. An index
		// outside 0..3 reaches the default case, which keeps the previous panel and adds it back.
		final boolean flag = BuildFlags.enabled;
		if (null != currentPanel) {
			getContentPane().remove(currentPanel);
		}
		currentPage = index;
		switch (currentPage) {
			case 0:
				currentPanel = generalPanel;
				if (!flag) {
					break;
				}
			case 1:
				currentPanel = displayPanel;
				if (!flag) {
					break;
				}
			case 2:
				currentPanel = formatPanel;
				if (!flag) {
					break;
				}
			case 3:
				currentPanel = advancedPanel;
				break;
			default:
				break;
		}
		getContentPane().add(currentPanel, strings[19]);
		// Keeps the list in step when the page is chosen by code. If this changes the selection,
		// the list fires valueChanged, which calls showPanel again with the same index; that
		// nested call stops there because the selection is already set.
		navList.setSelectedIndex(currentPage);
		currentPanel.revalidate();
		currentPanel.repaint();
	}

	/**
	 * This method is invoked when the user selects an item in the list of
	 * possible panels on the left side of the dialog.
	 */
	public void valueChanged(final ListSelectionEvent e) {
		// Runs for every selection event, including those fired while the selection is adjusting,
		// so a single click may call showPanel more than once with the same index.
		showPanel(navList.getSelectedIndex());
	}

	/** Resets defaults for the specified section and reloads the fields. */
	private void resetSection(final int index) {
		// Section numbers match page indices: 0 general, 1 display, 2 format, 3 advanced. Each
		// section resets the preferences its page edits; all settings are then reloaded and every
		// control refreshed, so controls on other pages also drop unsaved edits.
		final boolean flag = BuildFlags.enabled;
		switch (index) {
			case 0:
				Preferences.getMode().reset();
				Preferences.getLimit().reset();
				Preferences.getPageCount().reset();
				Preferences.getLineCount().reset();
				Preferences.getFormatName().reset();
				Preferences.getFlagA().reset();
				Preferences.getOptionFlag().reset();
				if (!flag) {
					break;
				}
			case 1:
				Preferences.getStyle().reset();
				Preferences.getEnableFlag().reset();
				Preferences.getAutoFlag().reset();
				if (!flag) {
					break;
				}
			case 2:
				Preferences.getDateFormat().reset();
				Preferences.getHideFlag().reset();
				if (!flag) {
					break;
				}
			case 3:
				Preferences.getUser().reset();
				Preferences.getCode().reset();
				Preferences.getTimeout().reset();
				Preferences.getPassword().reset();
				break;
			default:
				break;
		}
		loadSettings();
		refreshFields();
	}

	/** Refreshes the fields in all panels using loaded settings. */
	private static void refreshFields() {
		// Every control must already exist, so this runs only after initLayout has built them.
		final boolean flag = BuildFlags.enabled;
		// Radio A is selected only when modeCommand equals the decoded strings[9]; any other
		// value, including the raw count modes, selects radio B.
		final boolean action = modeCommand.equals(Text.decode(strings[9]));
		modeRadioA.setSelected(action);
		modeRadioB.setSelected(!action);
		limitField.setText(Integer.toString(limit));
		// The count field shows the line count for raw mode strings[4] and the page count
		// otherwise, with the unit list set to match.
		if (modeCommand.equals(strings[4])) {
			countField.setText(Integer.toString(lineCount));
			unitCombo.setSelectedItem(strings[4]);
			if (BuildFlags.enabled) {
				countField.setText(Integer.toString(pageCount));
				unitCombo.setSelectedItem(strings[2]);
			}
		} else {
			countField.setText(Integer.toString(pageCount));
			unitCombo.setSelectedItem(strings[2]);
		}
		formatCombo.setSelectedItem(formatName);
		flagCheck.setSelected(flagA);
		optionCheck.setSelected(optionFlag);
		// Selects the style radio whose label matches styleCommand, testing the values for D, E
		// and F in turn; with no match, radio C is selected.
		style: {
			if (styleCommand.equals(Text.decode(strings[10]))) {
				styleRadioD.setSelected(true);
				if (!flag) {
					break style;
				}
			}
			if (styleCommand.equals(Text.decode(strings[8]))) {
				styleRadioE.setSelected(true);
				if (!flag) {
					break style;
				}
			}
			if (styleCommand.equals(Text.decode(strings[11]))) {
				styleRadioF.setSelected(true);
				if (BuildFlags.enabled) {
					styleRadioC.setSelected(true);
				}
			} else {
				styleRadioC.setSelected(true);
			}
		}
		// The date kind radios follow the stored date type preference rather than dateTypeValue,
		// so after a save they show the type saveSettings wrote.
		final String dateType = Preferences.getDateType().getText();
		dateKindRadioA.setSelected(dateType.equals(strings[7]));
		dateKindRadioB.setSelected(dateType.equals(strings[1]));
		dateKindRadioC.setSelected(dateType.equals(strings[0]));
		// When DateFormats reports a selected index it is used directly; -1 falls back to the
		// default format for the stored type.
		int index = DateFormats.indexOfSelected();
		if (index != -1) {
			dateFormatCombo.setSelectedIndex(index);
			if (BuildFlags.enabled) {
				dateFormatCombo.setSelectedItem(DateFormats.formatForType(Preferences
						.getDateType().getText()));
			}
		} else {
			dateFormatCombo.setSelectedItem(DateFormats.formatForType(Preferences
					.getDateType().getText()));
		}
		final String order = Preferences.getDateSeparator().getText();
		dateOrderCombo.setSelectedItem(order);
		// The enable box must be set before updateStyleEnabled, which reads it to enable or
		// disable the style radios.
		enableCheck.setSelected(enableFlag);
		updateStyleEnabled();
		autoCheck.setSelected(autoFlag);
		userField.setText(userValue);
		codeField.setText(codeValue);
		timeoutField.setText(Integer.toString(timeoutValue));
		// An empty stored password also clears the mirror value, so the show box is ticked only
		// when a password exists; updatePasswordRow then adds or removes the password row to
		// match.
		if (Preferences.getPassword().isEmpty()) {
			passwordValue = "";
		}
		showPasswordCheck.setSelected(!passwordValue.equals(""));
		passwordField.setText(passwordValue);
		updatePasswordRow();
	}

	/**
	 * Creates the widgets for the dialog and initializes the dialog.
	 */
	private void initLayout() {
		setResizable(false);
		setSize((int) UiSettings.scaleValue(430.0F), (int) UiSettings.scaleValue(320.0F));
		final Vector panels = new Vector();
		// List order must match the page indices: entries 2 and 3 reuse the headings of the format
		// and advanced panels, strings[21] and strings[16].
		panels.add(Text.decode(strings[20]));
		panels.add(Text.decode(strings[24]));
		panels.add(Text.decode(strings[21]));
		panels.add(Text.decode(strings[16]));
		navList = new JList(panels);
		final JScrollPane navPane = new JScrollPane(navList);
		navPane.setPreferredSize(new Dimension(120, 40));
		navPane.setAlignmentX(Component.LEFT_ALIGNMENT);
		final JPanel labelPanel = new JPanel();
		labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.PAGE_AXIS));
		final JLabel label = new JLabel(Text.decode(strings[25]));
		label.setLabelFor(navList);
		labelPanel.add(label);
		labelPanel.add(Box.createRigidArea(new Dimension(0, 5)));
		labelPanel.add(navPane);
		labelPanel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
		// Panels must exist before showPanel(0) puts the general panel into the content pane.
		buildPanels();
		showPanel(0);
		final JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new BoxLayout(buttonPane, BoxLayout.LINE_AXIS));
		buttonPane.setBorder(BorderFactory.createEmptyBorder(0, 10, 10, 10));
		buttonPane.add(Box.createHorizontalGlue());
		// Each button's label is also its action command.
		JButton resetButton = createButton(resetCommand);
		JButton cancelButton = createButton(cancelCommand);
		JButton okButton = createButton(okCommand);
		buttonPane.add(resetButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(okButton);
		buttonPane.add(Box.createRigidArea(new Dimension(10, 0)));
		buttonPane.add(cancelButton);
		final Container contentPane = getContentPane();
		// The content pane uses BoxLayout, which ignores the string constraints and stacks
		// children in add order; adding currentPanel again moves it so it sits between the list
		// and the buttons.
		contentPane.add(labelPanel, strings[22]);
		contentPane.add(currentPanel, strings[19]);
		contentPane.add(buttonPane, strings[23]);
		// The listener is attached only after showPanel(0) has selected the first entry, so that
		// initial selection does not call back into valueChanged.
		navList.addListSelectionListener(this);
		// Pressing Enter in the dialog triggers OK.
		getRootPane().setDefaultButton(okButton);
		// Fills every control from the mirror fields that showDialog loaded before construction.
		refreshFields();
	}

	/** Builds content panels for the dialog. */
	private void buildPanels() {
		// Row width is 220 scaled units, widened by 1.3 when UiSettings reports the locale as
		// supported; for example a scaled width of 220 becomes 286. Row height stays 30.
		double factor = (UiSettings.isLocaleSupported()) ? 1.3 : 1.0;
		final Dimension size = new Dimension((int) (UiSettings.scaleValue(220.0F) * factor),
				30);
		final int space = 12;
		buildGeneralPanel(size, space);
		buildDisplayPanel(size, space);
		buildFormatPanel(size, space);
		buildAdvancedPanel(size, space);
	}

	/**
	 * Creates the advanced panel with the user, code, timeout and password
	 * fields.
	 * 
	 * @param dimension
	 *            the size of components in the panel
	 * @param space
	 *            the amount of space between components in the panel
	 */
	private void buildAdvancedPanel(final Dimension dimension, final int space) {
		advancedPanel = createFormPanel();
		// Labels and fields go into two parallel columns; each label is followed by a gap so it
		// lines up with its field and the default gap under that field.
		final int labelWidth = (int) UiSettings.scaleValue(65.0F);
		final int fieldWidth = (int) UiSettings.scaleValue(160.0F);
		final int height = (int) UiSettings.scaleValue(150.0F);
		final int labelGap = (int) UiSettings.scaleValue(15.0F);
		final int topGap = (int) UiSettings.scaleValue(4.0F);
		labelColumn = new FormPanel(new Dimension(labelWidth, height), 1);
		fieldColumn = new FormPanel(new Dimension(fieldWidth, height), 1);
		contentColumn = new FormPanel(new Dimension((int) dimension.getWidth(), 200),
				0);
		labelColumn.addComponent(UiSettings.createVerticalGap(topGap));
		labelColumn.addLabel(Text.decode(strings[17]));
		labelColumn.addComponent(UiSettings.createVerticalGap(labelGap));
		userField = new InputField(this, null);
		fieldColumn.addComponent(userField);
		fieldColumn.addComponent(UiSettings.createDefaultVerticalGap());
		labelColumn.addLabel(Text.decode(strings[15]));
		labelColumn.addComponent(UiSettings.createVerticalGap(labelGap));
		codeField = new InputField(this, null);
		fieldColumn.addComponent(codeField);
		fieldColumn.addComponent(UiSettings.createDefaultVerticalGap());
		labelColumn.addLabel(Text.decode(strings[14]));
		labelColumn.addComponent(UiSettings.createVerticalGap(labelGap));
		timeoutField = new InputField(this, null);
		fieldColumn.addComponent(timeoutField);
		fieldColumn.addComponent(UiSettings.createDefaultVerticalGap());
		// The password label and field are built here but not added; updatePasswordRow appends
		// them to the two columns when the show box is ticked.
		passwordField = new PasswordInputField(this, null);
		passwordField.enableInputMethods(true);
		showPasswordCheck = new JCheckBox(Text.decode(strings[13]));
		final PasswordToggleListener listener = new PasswordToggleListener(this);
		showPasswordCheck.addActionListener(listener);
		passwordLabel = new JLabel(Text.decode(strings[18]) + strings[12]);
		contentColumn.addComponent(labelColumn);
		contentColumn.addComponent(fieldColumn);
		advancedPanel.addComponents(new Component[]{
				createLabel(Text.decode(strings[16])), Box.createVerticalStrut(space),
				contentColumn, showPasswordCheck});
	}

	/** Add or remove the password row layout components. */
	private static void updatePasswordRow() {
		// Adding a component that is already in a container first removes it, so repeated calls do
		// not duplicate the row, and removing an absent component does nothing. Revalidating the
		// columns then updates the layout.
		if (showPasswordCheck.isSelected()) {
			labelColumn.addComponent(passwordLabel);
			fieldColumn.addComponent(passwordField);
			if (BuildFlags.enabled) {
				labelColumn.remove(passwordLabel);
				fieldColumn.remove(passwordField);
			}
		} else {
			labelColumn.remove(passwordLabel);
			fieldColumn.remove(passwordField);
		}
		labelColumn.revalidate();
		labelColumn.repaint();
		contentColumn.revalidate();
		contentColumn.repaint();
	}

	/**
	 * Creates the general panel with the mode, limit, count, option and format
	 * controls.
	 * 
	 * @param dimension
	 *            the size of components in the panel
	 * @param space
	 *            the amount of space between components in the panel
	 */
	private void buildGeneralPanel(final Dimension dimension, final int space) {
		generalPanel = createFormPanel();
		final FormPanel modeLimitRow = new FormPanel(dimension, 0);
		final FormPanel modeUnitRow = new FormPanel(dimension, 0);
		final FormPanel optionFlagRow = new FormPanel(dimension, 0);
		final FormPanel dropDownRow = new FormPanel(dimension, 0);
		final FormPanel checkBoxRow = new FormPanel(dimension, 0);
		// The radio text gets strings[12] appended after its label.
		modeRadioA = modeLimitRow.addRadio(Text.decode(strings[9]),
				modeCommand.equals(Text.decode(strings[9])));
		final StringBuffer buffer = new StringBuffer(modeRadioA.getText());
		buffer.append(strings[12]);
		modeRadioA.setText(buffer.toString());
		modeLimitRow.addLabel(Text.decode(strings[36]));
		limitField = modeLimitRow.addNumericField(Integer.toString(limit), 1, 100,
				3);
		modeLimitRow.addLabel(Text.decode(strings[42]));
		modeLimitRow.setLayout(new BoxLayout(modeLimitRow, BoxLayout.X_AXIS));
		// Counts below 1 show as 0 here, while saveSettings later stores at least 1.
		pageCount = (pageCount < 1) ? 0 : pageCount;
		lineCount = (lineCount < 1) ? 0 : lineCount;
		modeRadioB = modeUnitRow.addRadio(Text.decode(strings[5]),
				modeCommand.equals(strings[2]) || modeCommand.equals(strings[4]));
		final StringBuffer buffer2 = new StringBuffer(modeRadioB.getText());
		buffer2.append(strings[12]);
		modeRadioB.setText(buffer2.toString());
		modeUnitRow.addLabel(Text.decode(strings[38]));
		final Vector list = new Vector();
		list.add(Text.decode(strings[6]));
		list.add(Text.decode(strings[35]));
		String assigned;
		String unit;
		// The initial count and unit follow modeCommand: raw strings[4] shows the line count with
		// the line unit, and any other value shows the page count with the page unit.
		if (modeCommand.equals(strings[4])) {
			assigned = Integer.toString(lineCount);
			unit = Text.decode(strings[35]);
			if (BuildFlags.enabled) {
				assigned = Integer.toString(pageCount);
				unit = Text.decode(strings[6]);
			}
		} else {
			assigned = Integer.toString(pageCount);
			unit = Text.decode(strings[6]);
		}
		countField = modeUnitRow.addNumericField(assigned, 1, 100, 3);
		modeUnitRow.addLabel(" ");
		unitCombo = modeUnitRow.addComboBox(list, unit);
		final UnitChangeListener listener = new UnitChangeListener(this);
		unitCombo.addItemListener(listener);
		// Grouping the radios after their selection is set makes them mutually exclusive from here
		// on.
		boolean bln = modeCommand.equals(Text.decode(strings[9]));
		modeRadioA.setSelected(bln);
		modeRadioB.setSelected(!bln);
		modeGroup = new ButtonGroup();
		modeGroup.add(modeRadioA);
		modeGroup.add(modeRadioB);
		optionCheck = optionFlagRow.addCheckBox(Text.decode(strings[37]), optionFlag);
		final Vector optionList = new Vector();
		optionList.add(Text.decode(strings[40]));
		optionList.add(Text.decode(strings[39]));
		dropDownRow.addLabel(Text.decode(strings[43]));
		formatCombo = dropDownRow.addComboBox(optionList, formatName);
		dropDownRow.addLabel(Text.decode(strings[34]));
		flagCheck = checkBoxRow.addCheckBox(Text.decode(strings[44]), flagA);
		generalPanel.addComponents(new Component[]{
				createLabel(Text.decode(strings[41])), Box.createVerticalStrut(space),
				modeLimitRow, modeUnitRow, optionFlagRow, dropDownRow, checkBoxRow});
	}

	/**
	 * Creates the display panel with the style selection, its preview label
	 * and the enable and auto check boxes.
	 * 
	 * @param dimension
	 *            the size of components in the panel
	 * @param space
	 *            the amount of space between components in the panel
	 */
	private void buildDisplayPanel(final Dimension dimension, final int space) {
		final boolean flag = BuildFlags.enabled;
		displayPanel = createFormPanel();
		final FormPanel alertRow1 = new FormPanel(dimension, 0);
		final FormPanel alertRow2 = new FormPanel(dimension, 0);
		final FormPanel alertRow3 = new FormPanel(dimension, 0);
		// The four style values are decoded once and used both as radio labels and as the values
		// matched against styleCommand.
		final String valueT = Text.decode(strings[47]);
		final String valueU = Text.decode(strings[10]);
		final String valueV = Text.decode(strings[8]);
		final String valueW = Text.decode(strings[11]);
		String text = "";
		// Picks the preview text for the current style: the first style shows no text, and the
		// other three show their label constants.
		preview: {
			if (styleCommand.equals(valueT)) {
				text = "";
				if (!flag) {
					break preview;
				}
			}
			if (styleCommand.equals(valueU)) {
				text = secondaryLabelText;
				if (!flag) {
					break preview;
				}
			}
			if (styleCommand.equals(valueV)) {
				text = tertiaryLabelText;
				if (!flag) {
					break preview;
				}
			}
			if (styleCommand.equals(valueW)) {
				text = quaternaryLabelText;
			}
		}
		previewLabel = alertRow1
				.addIconLabel(text, new ImageIcon(UiSettings.getAppDirectory()
						+ strings[46]));
		styleRadioC = alertRow1.addRadio(valueT, styleCommand.equals(valueT));
		styleRadioD = alertRow1.addRadio(valueU, styleCommand.equals(valueU));
		styleRadioE = alertRow1.addRadio(valueV, styleCommand.equals(valueV));
		styleRadioF = alertRow1.addRadio(valueW, styleCommand.equals(valueW));
		styleGroup = new ButtonGroup();
		styleGroup.add(styleRadioC);
		styleGroup.add(styleRadioD);
		styleGroup.add(styleRadioE);
		styleGroup.add(styleRadioF);
		styleRadioC.addActionListener(new StyleActionListenerC(this));
		styleRadioD.addActionListener(new StyleActionListenerD(this));
		styleRadioE.addActionListener(new StyleActionListenerE(this));
		styleRadioF.addActionListener(new StyleActionListenerF(this));
		// No action command is set, so the check box reports its text, which actionPerformed
		// matches to update the style radios.
		enableCheck = alertRow2.addCheckBox(Text.decode(strings[31]), enableFlag);
		enableCheck.addActionListener(this);
		autoCheck = alertRow3
				.addCheckBox(Text.decode(strings[48]), autoFlag);
		displayPanel.addComponents(new Component[]{
				createLabel(Text.decode(strings[49])), Box.createVerticalStrut(space),
				previewLabel, styleRadioC, styleRadioD, styleRadioE, styleRadioF,
				alertRow2, alertRow3});
	}

	/**
	 * Creates the format panel with the date kind selection, the date format
	 * and separator lists and the hide check box.
	 * 
	 * @param dimension
	 *            the size of components in the panel
	 * @param space
	 *            the amount of space between components in the panel
	 */
	private void buildFormatPanel(final Dimension dimension, final int space) {
		formatPanel = createFormPanel();
		formatPanel.add(createLabel(Text.decode(strings[21])));
		formatPanel.add(Box.createVerticalStrut(space));
		formatPanel.addLabel(Text.decode(strings[27]));
		// Created unselected; refreshFields later selects the one matching the stored date type.
		dateKindRadioA = formatPanel.addRadio(dateKindCommandA, false);
		dateKindRadioB = formatPanel.addRadio(dateKindCommandB, false);
		dateKindRadioC = formatPanel.addRadio(dateKindCommandC, false);
		final DateKindListener listener = new DateKindListener(this);
		dateKindRadioA.addActionListener(listener);
		dateKindRadioB.addActionListener(listener);
		dateKindRadioC.addActionListener(listener);
		dateKindGroup = new ButtonGroup();
		dateKindGroup.add(dateKindRadioA);
		dateKindGroup.add(dateKindRadioB);
		dateKindGroup.add(dateKindRadioC);
		final String format = Preferences.getDateFormat().getText();
		final String order = Preferences.getDateSeparator().getText();
		// The format list is built from the current date and the stored date type; refreshDateList
		// rebuilds it when the kind changes.
		final Vector fmtList = DateFormats.listFormats(Calendar.getInstance().getTime(),
				Preferences.getDateType().getText());
		final FormPanel formatRow = new FormPanel(dimension, 0);
		dateFormatCombo = formatRow.addComboBox(fmtList, format);
		final FormPanel separatorRow = new FormPanel(dimension, 0);
		separatorRow.addLabel(strings[28]);
		dateOrderCombo = separatorRow.addComboBox(Text.separators, order);
		// The listener receives the separator value as it was when the panel was built.
		dateOrderCombo.addItemListener(new DateSeparatorListener(this, order));
		formatPanel.add(separatorRow);
		formatPanel.add(formatRow);
		formatPanel.add(Box.createVerticalStrut(space));
		final FormPanel iconEnablerRow = new FormPanel(dimension, 0);
		hideCheck = iconEnablerRow.addCheckBox(strings[26], hideFlag);
		formatPanel.add(hideCheck);
	}

	/**
	 * Create a panel for the dialog.
	 * 
	 * @return panel the created panel
	 */
	private FormPanel createFormPanel() {
		// Every page panel gets the same 240 by 200 size and 25-pixel top margin.
		final FormPanel panel = new FormPanel(new Dimension(240, 200), 1);
		panel.setBorder(BorderFactory.createEmptyBorder(25, 10, 10, 10));
		return panel;
	}

	/**
	 * Create a button for the dialog.
	 * 
	 * @param command
	 *            the action command to associate with the button
	 * @return button the created button
	 */
	private JButton createButton(final String command) {
		// Using the label as the command lets actionPerformed compare against the same constant
		// that set the label.
		final JButton button = new JButton(command);
		button.setActionCommand(command);
		button.addActionListener(this);
		return button;
	}

	/** Create a new bold label for the dialog. */
	private JLabel createLabel(final String string) {
		final JLabel label = new JLabel(string);
		// Keeps the family and size of the default label font and switches only to bold.
		label.setFont(new Font(label.getFont().getName(), Font.BOLD, label.getFont()
				.getSize()));
		return label;
	}

	/** Reload of list of date formats based on current date kind and date. */
	private static void refreshDateList() {
		final boolean flag = BuildFlags.enabled;
		// Does nothing until buildFormatPanel has created the list, which matters when
		// loadSettings runs before the first construction.
		if (null == dateFormatCombo) {
			return;
		}
		String type;
		// Same kind-to-type mapping as saveSettings: A to strings[7], B to strings[1], otherwise
		// strings[0].
		if (dateKindRadioA.isSelected() && !flag) {
			type = strings[7];
		} else if (dateKindRadioB.isSelected()) {
			type = strings[1];
			if (BuildFlags.enabled) {
				type = strings[0];
			}
		} else {
			type = strings[0];
		}
		// The selected index is kept across the rebuild so the same position stays selected for
		// the new kind; if nothing was selected, the default format for the type is chosen.
		final int index = dateFormatCombo.getSelectedIndex();
		dateFormatCombo.removeAllItems();
		final Vector fmtList = DateFormats.listFormats(Calendar.getInstance().getTime(),
				type);
		final Iterator it = fmtList.iterator();
		while (it.hasNext()) {
			final String item = (String) it.next();
			dateFormatCombo.addItem(item);
			if (flag) {
				dateFormatCombo.setSelectedItem(DateFormats.formatForType(type));
				return;
			}
		}
		if (index != -1) {
			dateFormatCombo.setSelectedIndex(index);
			if (!flag) {
				return;
			}
		}
		dateFormatCombo.setSelectedItem(DateFormats.formatForType(type));
	}

	/** Utility method refreshes password panel after user action. */
	static void refreshPasswordRow() {
		// Lets the password toggle listener update the row; it works on the static columns, so the
		// advanced panel must already be built.
		updatePasswordRow();
	}

	/**
	 * Accessor method.
	 * 
	 * @return lineCount current line count value
	 */
	static int getLineCount() {
		return lineCount;
	}

	/**
	 * Accessor method.
	 * 
	 * @return countField current count field
	 */
	static NumericField getCountField() {
		return countField;
	}

	/**
	 * Accessor method.
	 * 
	 * @return pageCount current page count value
	 */
	static int getPageCount() {
		return pageCount;
	}

	/**
	 * Accessor method.
	 * 
	 * @return previewLabel the preview label for the style panel
	 */
	static JLabel getPreviewLabel() {
		return previewLabel;
	}

	/**
	 * Accessor method.
	 * 
	 * @return secondaryLabelText the secondary label text
	 */
	static String getSecondaryLabelText() {
		return secondaryLabelText;
	}

	/**
	 * Accessor method.
	 * 
	 * @return tertiaryLabelText the tertiary label text
	 */
	static String getTertiaryLabelText() {
		return tertiaryLabelText;
	}

	/**
	 * Accessor method.
	 * 
	 * @return quaternaryLabelText the quaternary label text
	 */
	static String getQuaternaryLabelText() {
		return quaternaryLabelText;
	}

	/** Utility method for package access to the refreshDateList method. */
	static void reloadDateList() {
		refreshDateList();
	}

	/** Utility method for package access to the dateOrderCombo field. */
	static JComboBox getDateOrderCombo() {
		return dateOrderCombo;
	}

	/** Utility method for package access to the fieldSize field. */
	static Dimension getFieldSize() {
		return fieldSize;
	}

	/**
	 * Convert a string to a char array for XOR encoding. Only a one-character
	 * string has its character masked here.
	 * 
	 * @param string
	 *            String to convert.
	 * @return converted string as a char[]
	 */
	private static char[] toXorChars(final String string) {
		// Only a single-character input is masked with 'H'; empty or longer inputs are returned as
		// their characters unchanged, and decodeString then applies its own keys.
		final char[] letters = string.toCharArray();
		if (letters.length != 1) {
			return letters;
		}
		letters[0] = (char) (letters[0] ^ 'H');
		return letters;
	}

	/**
	 * Decode an XOR converted string from a char array.
	 * 
	 * @param string
	 *            char[] with XOR converted data
	 * @return string converted back to format
	 */
	private static String decodeString(final char[] string) {
		// XORs each character in place with a key chosen by its position modulo 5, cycling through
		// 'K', '*', '#', 'q' and 'H'; for example position 7 uses '#' because 7 % 5 is 2. The
		// input array is changed, and the result is interned so equal texts share one String
		// instance.
		final int count = string.length;
		int key;
		int ndx = 0;
		while (ndx < count) {
			switch (ndx % 5) {
				case 0:
					key = 'K';
					break;
				case 1:
					key = '*';
					break;
				case 2:
					key = '#';
					break;
				case 3:
					key = 'q';
					break;
				default:
					key = 'H';
					break;
			}
			string[ndx] = (char) (string[ndx] ^ key);
			ndx++;
		}
		return new String(string).intern();
	}
}
