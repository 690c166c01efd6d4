/*
 * Holds the application's shared user-interface and environment settings as static state, and
 * derives file paths, fonts, locales and license status from it. initLookAndFeel sets the look and
 * feel, the default locale, the font scale and the supported-locale list. applyFonts then reads
 * that locale to pick a font and installs it in the UIManager defaults, so it gives
 * locale-specific fonts only when called afterwards. Path helpers join SPVFrame's base directory
 * with entries of the decodedStrings table, and the readability checks and license methods use
 * those paths. applyState copies blocked codes and the restricted flag from a Report into fields
 * read by isCodeAllowed and isRestricted.
 */
package com.brabeza.filter;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

import com.brabeza.Report;
import com.brabeza.ValidationException;

/**
 * Its only instance method is applyState; every other member is static, so all instances share the
 * same settings.
 */
public class UiSettings implements StateHolder {

	public final static Color defaultColor = Color.lightGray;
	public final static Color highlightColor = Color.blue;

	/**
	 * Font chosen by applyFonts; it stays null until that runs, so getFont returns null before
	 * then.
	 */
	private static Font font = null;
	/**
	 * Multiplier used by scaleValue; it is 1.0 until initLookAndFeel raises it to 1.2.
	 */
	private static float fontScale = 1.0f;

	/**
	 * Computed once at class load, independent of the decodedStrings table declared later, and
	 * always ends with StringDecoder.separator; getLocalizedHelpPath places it between the prefix
	 * and the locale directory.
	 */
	private static final String dataDirName = decodeString(prepareChars("")) + StringDecoder.separator;

	/**
	 * Filled only by initLookAndFeel, and each call appends the six locales again; duplicates do
	 * not change the result of the contains check in isLocaleSupported.
	 */
	private static Vector<Locale> supportedLocales = new Vector<Locale>();
	/**
	 * Reason codes rejected by isCodeAllowed, replaced as a whole by applyState.
	 */
	private static ArrayList<Integer> blockedCodes = new ArrayList<Integer>();
	private static boolean restricted = false;
	/**
	 * Changed only through setDebugMode, which also logs the change.
	 */
	private static boolean debugMode = false;

	public static float getFontScale() {
		return fontScale;
	}

	protected static void setFontScale(float value) {
		fontScale = value;
	}

	/**
	 * Example: with fontScale 1.2, scaleValue(10) gives 12.0, which createDefaultVerticalGap
	 * truncates to a 12-pixel gap.
	 */
	public static float scaleValue(float baseValue) {
		return baseValue * fontScale;
	}

	/**
	 * Returns everything before the last StringDecoder.separator, optionally followed by one
	 * separator; for "x", separator, "y" it yields "x". A path without a separator makes
	 * substring(0, -1) throw, and a null path throws too; both land in the catch and give "".
	 */
	public static String parentDirectory(String path, boolean trailingSlash) {
		try {
			int i = path.lastIndexOf(StringDecoder.separator);
			return path.substring(0, i) + (trailingSlash ? StringDecoder.separator : "");
		} catch (Exception ex) {
			return "";
		}
	}

	/**
	 * Returns "" when the path has no separator; otherwise the candidate name is the text after
	 * the last separator, which the loop below works on.
	 */
	public static String getFileName(String path) {
		boolean flag = StringDecoder.controlFlag;

		int idx = path.lastIndexOf(StringDecoder.separator);

		if (idx > -1) {
			String filename = path.substring(idx + 1, path.length());
			String trimmed;

			// strips trailing suffix characters one at a time
			while (true) {
				if (!filename.endsWith("")) {
					return filename;
				}
				trimmed = filename.substring(0, filename.length() - 1);
				if (flag) {
					break;
				}
				filename = trimmed;
				if (flag) {
					return "";
				}
			}

			return trimmed;
		}

		return "";
	}

	/**
	 * The action command is set to the label, so one listener shared by several buttons can tell
	 * them apart through getActionCommand.
	 */
	public static JButton createButton(String label, ActionListener listener) {
		JButton button = new JButton(label);
		button.setActionCommand(label);
		button.addActionListener(listener);
		return button;
	}

	/**
	 * The default horizontal gap is a fixed 5 pixels and is not scaled by fontScale, unlike the
	 * vertical one.
	 */
	public static Component createDefaultHorizontalGap() {
		return createHorizontalGap(5);
	}

	public static Component createHorizontalGap(int width) {
		return Box.createRigidArea(new Dimension(width, 0));
	}

	public static Component createDefaultVerticalGap() {
		return createVerticalGap((int) scaleValue(10));
	}

	public static Component createVerticalGap(int height) {
		return Box.createRigidArea(new Dimension(0, height));
	}
	
	
	/**
	 * Paths here are plain string concatenation; no separator is inserted between the base
	 * directory and the table entry.
	 */
	public static String getAppDirectory() {
		String dir = SPVFrame.getBaseDirectory();
		dir += decodedStrings[64];
		return dir;
	}

	/**
	 * The config directory sits under the application directory, while getDataDirectory below
	 * starts again from the base directory.
	 */
	public static String getConfigDirectory() {
		String dir = getAppDirectory();
		dir += decodedStrings[71];
		return dir;
	}

	public static String getDataDirectory() {
		String base = SPVFrame.getBaseDirectory();
		base += decodedStrings[9];
		return base;
	}

	public static String getLocalizedHelpPath() {
		boolean flag = StringDecoder.controlFlag;

		// An unset property falls back to "", so the prefix then contributes nothing.
		String prefix = System.getProperties().getProperty(decodedStrings[78], "");
		String dir = decodedStrings[72];

		Locale locale = Locale.getDefault();

		// When StringDecoder.controlFlag is false, the first matching locale group wins and later
		// checks are skipped. A locale in no group keeps the directory from decodedStrings[72].
		select: {
			if (locale.equals(Locales.primaryLocale) || locale.equals(Locales.primaryAltLocale)
					|| locale.equals(Locales.primaryExtraLocale)) {
				dir = decodedStrings[76];
				if (!flag) {
					break select;
				}
			}

			if (locale.equals(Locales.secondaryLocale) || locale.equals(Locales.secondaryAltLocale)) {
				dir = decodedStrings[77];
				if (!flag) {
					break select;
				}
			}

			if (locale.equals(Locales.tertiaryLocale)) {
				dir = decodedStrings[73];
			}
		}

		// A separator is inserted only when the prefix does not already end with one, so a prefix
		// given with or without a trailing separator produces the same path.
		String opt = "";
		if (!prefix.endsWith(StringDecoder.separator)) {
			opt = StringDecoder.separator;
		}

		return decodedStrings[74] + prefix + opt + dataDirName +
				dir + StringDecoder.separator + decodedStrings[75] + StringDecoder.separator;
	}

	/**
	 * Looks first for a license file in the per-user directory from AppPaths and returns it if
	 * present. Otherwise it returns the path under the directory named by a system property,
	 * whether or not that file exists, logging a warning when it is missing.
	 */
	public static String getLicenseFilePath() {
		AppPaths paths = new AppPaths(Preferences.getAppGroup(), Preferences.getAppName());

		String uHomeLic = paths.getUserDirectory() + File.separator + decodedStrings[84];
		File f = new File(uHomeLic);
		if (f.exists()) {
			Logger.info(decodedStrings[85]);
			return f.getPath();
		}

		// An unset property gives "", so the path then starts with File.separator.
		String home = System.getProperties().getProperty(decodedStrings[83], "") +
				File.separator + decodedStrings[82]
				+ File.separator + decodedStrings[84];
		File dataFile = new File(home);
		if (!dataFile.exists()) {
			Logger.warn(decodedStrings[80] + home);
			if (!StringDecoder.controlFlag) {
				return home;
			}
		}
		Logger.info(decodedStrings[81]);
		return home;
	}

	public static String getSettingsFile() {
		String file = getDataDirectory();
		String ext = decodedStrings[10];
		return file + ext;
	}

	public static String getCacheFile() {
		return getDataDirectory() + decodedStrings[86];
	}

	public static String getProfileFile() {
		return getDataDirectory() + decodedStrings[70];
	}

	public static String getRecordFile() {
		return getDataDirectory() + decodedStrings[79];
	}

	/**
	 * Opens and immediately closes the settings file; a missing file, a directory or any read
	 * error gives false. The three checks below follow the same pattern for their own files.
	 */
	public static boolean canReadSettings() {
		try {
			FileReader reader = new FileReader(getSettingsFile());
			reader.close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static boolean canReadRecord() {
		try {
			FileReader reader = new FileReader(getRecordFile());
			reader.close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static boolean canReadCache() {
		try {
			FileReader reader = new FileReader(getCacheFile());
			reader.close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	public static boolean canReadProfile() {
		try {
			FileReader reader = new FileReader(getProfileFile());
			reader.close();
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * The int is boxed, so contains compares by value through Integer.equals; an empty list allows
	 * every code.
	 */
	public static boolean isCodeAllowed(int reason) {
		return !blockedCodes.contains(reason);
	}

	public static boolean isRestricted() {
		return restricted;
	}

	/**
	 * As an instance method that writes static fields, it changes the state seen by every caller
	 * of isCodeAllowed and isRestricted. A null state resets to no blocked codes and not
	 * restricted.
	 */
	public void applyState(Report state) {
		blockedCodes.clear();
		restricted = false;
		if (state != null) {
			blockedCodes = state.getBlockedCodes();
			restricted = state.isRestricted();
		}
	}

	public static void exportFile() {
		boolean flag = StringDecoder.controlFlag;

		JFileChooser chooser = new JFileChooser();
		FileFilter filter = new ExtensionFilter();

		// The last saved path, when non-empty, becomes the dialog's starting directory.
		String path = Preferences.getInstance().getLastPath();

		if (path != null && path.length() > 0) {
			chooser.setCurrentDirectory(new File(path));
		}

		chooser.setFileFilter(filter);

		// Cancelling or a dialog error leaves everything unchanged, including the stored last
		// path.
		int returnVal = chooser.showSaveDialog(null);
		if (returnVal == JFileChooser.APPROVE_OPTION) {
			String filepath = chooser.getSelectedFile().getAbsolutePath();
			// The stored last path is updated before the extension check, so it holds the name as
			// typed.
			Preferences.getInstance().setLastPath(chooser.getSelectedFile().getPath());

			if (!flag) {
				// Names the filter does not accept get its extension appended; for example, a
				// typed "report" becomes "report" followed by filter.getExtension().
				if (!filter.accepts(filepath)) {
					filepath = filepath + filter.getExtension();
				}

				// With no open report there is nothing to save, and nothing is written.
				if (SPVFrame.getReport() != null) {
					SPVFrame.refreshState();
					try {
						SPVFrame.refreshState();
						SPVFrame.getReport().saveAs(filepath);
						Logger.status(StringDecoder.translate(decodedStrings[66])
								+ filepath);
						SPVFrame.setSaved(true);
					} catch (ValidationException e) {
						Logger.logWarning(30, StringDecoder.translate(decodedStrings[65]));
					}
				}
			}
		}
	}

	/**
	 * Builds a copy in which each space is replaced by decodedStrings[8] and every other character
	 * is copied. For "a b" the result is "a", then that entry, then "b". A null value throws
	 * before the loop.
	 */
	public static String encodeSpaces(String value) {
		boolean flag = StringDecoder.controlFlag;
		StringBuffer spaceBuffer = new StringBuffer();

		int len = value.length();

		int offset = 0;
		while (offset < len) {
			if (flag) {
				return value;
			}

			char c = value.charAt(offset);

			if (c == ' ') {
				spaceBuffer.append(decodedStrings[8]);
				if (flag) {
					spaceBuffer.append(c);
				}
			} else {
				spaceBuffer.append(c);
			}

			offset++;

			if (flag) {
				break;
			}
		}

		return spaceBuffer.toString();
	}

	/**
	 * Chooses a validator by the detected platform; with StringDecoder.controlFlag false, each
	 * case returns its own result. Only the Windows validator receives licenseText, and any
	 * platform not listed yields false.
	 */
	public static boolean validateLicense(String key, String licenseText) {
		boolean flag = StringDecoder.controlFlag;
		boolean valid = false;

		PlatformDetector detector = new PlatformDetector();

		// with the control flag set, each validator falls through to the next one
		switch (detector.getPlatform()) {
			case WIN32:
			case WIN64:
				valid = new RemoteValidator().validate(key, licenseText);

				if (!flag) {
					return valid;
				}
			case LINUX:
				valid = new ProxyValidator().validate(key);

				if (!flag) {
					return valid;
				}
			case MAC:
			case MAC64:
				valid = new DirectValidator().validate(key);
				return valid;
			default:
				return valid;
		}
	}

	public static boolean isValid(String user) {
		return validateWithFallback(user, "");
	}

	/**
	 * Tries the user as given, then with decodedStrings[68] prefixed; info code 20 is logged only
	 * when both attempts fail.
	 */
	public static boolean validateWithFallback(String user, String contents) {
		boolean valid = validateLicense(user, contents);
		if (!valid) {
			valid = validateLicense(decodedStrings[68] + user, contents);
		}
		if (!valid) {
			Logger.logInfo(20, decodedStrings[67]);
		}
		return valid;
	}

	/**
	 * Returns true only for an existing license whose signature matches textLen, is not invalid
	 * and is not expired. Every other outcome maps to a code: 4 trial, 1 no license file, 3
	 * invalid, 7 expired, 2 signature not matching. With exit false the result is simply false and
	 * ExitPolicy.check is never reached, because && short-circuits.
	 */
	static boolean checkStatus(boolean trial, int textLen, boolean exit) {
		boolean flag = StringDecoder.controlFlag;
		int code;

		if (trial) {
			code = 4;
			if (!flag) {
				return exit && ExitPolicy.check(code);
			}
		}
		if (!LicenseReader.exists(getLicenseFilePath())) {
			code = 1;
			if (!flag) {
				return exit && ExitPolicy.check(code);
			}
		}

		String signature;
		try {
			// A read failure leaves an empty signature, which LicenseReader.matches then judges
			// like any other value.
			signature = LicenseReader.readSignature(getLicenseFilePath());
		} catch (Exception ex) {
			signature = "";
		}

		if (LicenseReader.matches(signature, textLen)) {
			if (LicenseReader.isInvalid(signature)) {
				code = 3;
				if (!flag) {
					return exit && ExitPolicy.check(code);
				}
			}
			if (!LicenseReader.isExpired(signature)) {
				return true;
			}
			code = 7;
			if (flag) {
				return true;
			}
		} else {
			code = 2;
		}

		return exit && ExitPolicy.check(code);
	}

	/**
	 * Mode 0 means the system property is unset or empty; any other value gives mode 1, which
	 * makes initLookAndFeel skip the look-and-feel and locale setup.
	 */
	public static int getStartupMode() {
		return System.getProperties().getProperty(decodedStrings[90], "")
				.equals("") ? 0 : 1;
	}

	/**
	 * The OS name is lower-cased before the prefix test, so the check ignores case.
	 */
	public static boolean isWindows() {
		String osName = System.getProperties().getProperty(decodedStrings[89], "");
		osName = osName.toLowerCase();
		return osName.startsWith(decodedStrings[88]);
	}

	/**
	 * True only on Windows, and only when the installed look and feel is the platform's system
	 * look and feel.
	 */
	public static boolean isSystemLookAndFeel() {
		if (isWindows()) {
			String sysLnf = UIManager.getSystemLookAndFeelClassName();
			String currentLnf = UIManager.getLookAndFeel().getClass().getName();

			if (sysLnf.equals(currentLnf)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Reads at most 80 characters in a single read call and trims surrounding whitespace; a
	 * missing or unreadable file gives "".
	 */
	static String readLocaleTag() {
		char[] chars = new char[80];
		int len = 0;
		try (FileReader fr = new FileReader(decodedStrings[69])) {
			len = fr.read(chars);
		} catch (Exception ex) {
			return "";
		}

		return (new String(chars, 0, len)).trim();
	}

	/**
	 * Sets one system property first, and on Windows a second one at the end. In startup mode 0 it
	 * installs SPVFrame's look and feel and maps the tag from readLocaleTag to a default locale;
	 * an unknown tag keeps the current default.
	 */
	static void initLookAndFeel() {
		boolean flag = StringDecoder.controlFlag;

		System.getProperties().setProperty(decodedStrings[2], decodedStrings[5]);

		setup: {
			if (getStartupMode() == 0) {
				try {
					UIManager.setLookAndFeel(SPVFrame.getLookAndFeel());

					String tag = readLocaleTag();

					// With StringDecoder.controlFlag false, the first matching tag sets the locale
					// and leaves the block, skipping the font scale change below. An exception is
					// logged and also skips it.
					if (tag.compareTo(decodedStrings[0]) == 0) {
						Locale.setDefault(Locales.tagLocale);
						if (!flag) {
							break setup;
						}
					}
					if (tag.compareTo(decodedStrings[4]) == 0) {
						Locale.setDefault(Locales.primaryLocale);
						if (!flag) {
							break setup;
						}
					}
					if (tag.compareTo(decodedStrings[3]) == 0) {
						Locale.setDefault(Locales.secondaryLocale);
						if (!flag) {
							break setup;
						}
					}
					if (tag.compareTo(decodedStrings[7]) == 0) {
						Locale.setDefault(Locales.tertiaryLocale);
						if (!flag) {
							break setup;
						}
					}
					Locale.setDefault(Locale.getDefault());
					break setup;
				} catch (Exception e) {
					Logger.warn(e.getMessage());
					if (!flag) {
						break setup;
					}
				}
			}

			// outside the standard startup mode the fonts are scaled up
			setFontScale(1.2f);
		}

		// This list is filled only here, so isLocaleSupported answers false for any locale until
		// this method has run.
		supportedLocales.add(Locales.primaryAltLocale);
		supportedLocales.add(Locales.primaryLocale);
		supportedLocales.add(Locales.primaryExtraLocale);
		supportedLocales.add(Locales.secondaryLocale);
		supportedLocales.add(Locales.secondaryAltLocale);
		supportedLocales.add(Locales.tertiaryLocale);

		if (isWindows()) {
			System.getProperties().setProperty(decodedStrings[6], decodedStrings[1]);
		}
	}

	public static boolean isLocaleSupported() {
		Locale locale = Locale.getDefault();
		if (supportedLocales.contains(locale)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Takes the font size from the UIManager font under decodedStrings[53], or from a new JLabel's
	 * font when that entry is not a Font, so the chosen family keeps the current size.
	 */
	static void applyFonts(SPVFrame frame) {
		boolean flag = StringDecoder.controlFlag;
		Locale locale = Locale.getDefault();

		Font baseFont = UIManager.get(decodedStrings[53]) instanceof Font ? (Font) UIManager.get(decodedStrings[53]) : new javax.swing.JLabel().getFont();
		try {
			// This font is the result when none of the candidates below is installed.
			font = new Font(decodedStrings[40], Font.PLAIN, baseFont.getSize());
		} catch (Exception ex) {
			font = new Font(decodedStrings[46], Font.PLAIN, baseFont.getSize());
		}

		// Family names are requested in the US locale, so the comparison with candidate names does
		// not depend on the user's locale.
		String[] installedFonts = GraphicsEnvironment.getLocalGraphicsEnvironment().
				getAvailableFontFamilyNames(Locale.US);

		String[] candidateFonts;

		// With StringDecoder.controlFlag false, the first locale group that matches sets the
		// candidates; locales outside all four groups get the two-entry default list. Every list
		// starts with decodedStrings[40], the family tried first above.
		select: {
			if (locale.equals(Locales.firstFontLocale) || locale.equals(Locales.firstFontAltLocale)) {
				candidateFonts = new String[]{decodedStrings[40], decodedStrings[63],
						decodedStrings[41], decodedStrings[23]};

				if (!flag) {
					break select;
				}
			}
			if (locale.equals(Locales.secondFontLocale) || locale.equals(Locales.secondFontAltLocale)
					|| locale.equals(Locales.secondFontExtraLocale)) {
				candidateFonts = new String[]{decodedStrings[40], decodedStrings[17],
						decodedStrings[21], decodedStrings[61]};

				if (!flag) {
					break select;
				}
			}
			if (locale.equals(Locales.thirdFontLocale) || locale.equals(Locales.thirdFontAltLocale)) {
				candidateFonts = new String[]{decodedStrings[40], decodedStrings[52],
						decodedStrings[27], decodedStrings[32]};

				if (!flag) {
					break select;
				}
			}
			if (locale.equals(Locales.fourthFontLocale) || locale.equals(Locales.fourthFontAltLocale)) {
				candidateFonts = new String[]{decodedStrings[40], decodedStrings[50],
						decodedStrings[39], decodedStrings[42]};

				if (flag) {
					candidateFonts = new String[]{decodedStrings[40], decodedStrings[46]};
				}
			} else {
				candidateFonts = new String[]{decodedStrings[40], decodedStrings[46]};
			}
		}

		// the first installed candidate font wins
		boolean applyToDefaults = true;
		for (String name : candidateFonts) {
			if (flag) {
				applyToDefaults = false;
				break;
			}

			if (StringDecoder.indexOf(installedFonts, name) > -1) {
				font = new Font(name, Font.PLAIN, baseFont.getSize());
				break;
			}
		}

		// UIManager.put stores these as defaults, so only components created or updated after this
		// call pick up the font.
		if (applyToDefaults) {
			UIManager.put(decodedStrings[44], font);
			UIManager.put(decodedStrings[56], font);
			UIManager.put(decodedStrings[31], font);
			UIManager.put(decodedStrings[53], font);
			UIManager.put(decodedStrings[49], font);
			UIManager.put(decodedStrings[62], font);
			UIManager.put(decodedStrings[24], font);
			UIManager.put(decodedStrings[38], font);
			UIManager.put(decodedStrings[59], font);
			UIManager.put(decodedStrings[35], font);
			UIManager.put(decodedStrings[55], font);
			UIManager.put(decodedStrings[14], font);
			UIManager.put(decodedStrings[48], font);
			UIManager.put(decodedStrings[51], font);
			UIManager.put(decodedStrings[25], font);
			UIManager.put(decodedStrings[29], font);
			UIManager.put(decodedStrings[60], font);
			UIManager.put(decodedStrings[30], font);
			UIManager.put(decodedStrings[34], font);
			UIManager.put(decodedStrings[12], font);
			UIManager.put(decodedStrings[58], font);
			UIManager.put(decodedStrings[45], font);
			UIManager.put(decodedStrings[28], font);
			UIManager.put(decodedStrings[16], font);
			UIManager.put(decodedStrings[36], font);
			UIManager.put(decodedStrings[18], font);
			UIManager.put(decodedStrings[54], font);
			UIManager.put(decodedStrings[19], font);
			UIManager.put(decodedStrings[47], font);
			UIManager.put(decodedStrings[43], font);
			UIManager.put(decodedStrings[11], font);
			UIManager.put(decodedStrings[26], font);
			UIManager.put(decodedStrings[15], font);
			UIManager.put(decodedStrings[22], font);
			UIManager.put(decodedStrings[57], font);
			UIManager.put(decodedStrings[37], font);
			UIManager.put(decodedStrings[13], font);
			UIManager.put(decodedStrings[33], font);
			UIManager.put(decodedStrings[20], font);
		}

		// The frame, the static field and Report all end up with the same font, so Report's font
		// name matches what the UI shows.
		frame.setFont(font);
		UiSettings.font = font;
		Report.setFontName(UiSettings.font.getName());
	}

	public static Font getFont() {
		return font;
	}

	public static boolean isDebugMode() {
		return debugMode;
	}

	/**
	 * Logs warning code 10 with one of two table messages, chosen by the new mode.
	 */
	public static void setDebugMode(boolean mode) {
		debugMode = mode;

		String message = mode ? decodedStrings[91] :
				decodedStrings[92];
		Logger.logWarning(10, message);
	}

	/**
	 * Closing the dialog without choosing returns JOptionPane.CLOSED_OPTION, which counts as no.
	 */
	public static boolean confirm(String message, String title) {
		int choice = JOptionPane.showOptionDialog(SPVFrame.mainFrame, message, title,
				JOptionPane.YES_NO_OPTION,
				JOptionPane.QUESTION_MESSAGE,
				null,
				null,
				null);
		return choice == JOptionPane.YES_OPTION;
	}

	/**
	 * Loads the icon image from a file in the application directory.
	 */
	public static Image getIcon() {
		return new ImageIcon(getAppDirectory() + decodedStrings[87]).getImage();
	}

	/**
	 * Each call opens a new non-editable window of fixed size 600 by 500, showing the file as a
	 * page. A bad path or load failure is only logged, together with the path.
	 */
	public static void showHelp(String path) {
		try {
			JEditorPane page = new JEditorPane(new File(path).toURI().toURL());
			page.setEditable(false);
			JFrame window = new JFrame();
			window.getContentPane().add(new JScrollPane(page));
			window.setSize(600, 500);
			window.setVisible(true);
		} catch (Exception ex) {
			Logger.warn(ex.getMessage() + " " + path);
		}
	}

	/**
	 * Each entry is decoded once at class initialization and interned. Callers use fixed indexes,
	 * so inserting or reordering entries changes the meaning of every later index. Static fields
	 * initialize in textual order, so no field initializer above this line may read the table.
	 */
	private static final String[] decodedStrings = {
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars("")), decodeString(prepareChars("")),
			decodeString(prepareChars(""))};

	// single-character strings carry an extra mask on their only character
	private static char[] prepareChars(String data) {
		// Arrays of any length other than one are returned untouched; only a single character gets
		// the extra mask, on top of the key that decodeString applies later.
		char[] chars = data.toCharArray();
		int length;

		do {
			length = chars.length;
			if (length != 1) {
				return chars;
			}
		} while (length == 0);

		chars[0] ^= 0x3a;
		return chars;
	}

	// XOR-decodes the characters with a repeating five-value key
	private static String decodeString(char[] chars) {
		// Works in place on the given array, then builds the string from it. The key follows the
		// position: the character at index 7 uses 7 % 5 = 2, so key 0x36.
		int length = chars.length;
		int index = 0;

		while (index < length) {
			int key;
			switch (index % 5) {
				case 0:
					key = 0x70;
					break;
				case 1:
					key = 0x1c;
					break;
				case 2:
					key = 0x36;
					break;
				case 3:
					key = 0x16;
					break;
				default:
					key = 0x3a;
			}
			chars[index] = (char) (chars[index] ^ key);
			index++;
		}

		// Interning makes equal decoded strings share one instance.
		return new String(chars).intern();
	}	
}
