/*
 * Opens a fresh main frame before each test and drives its dialogs and data entry panel on the
 * event thread. drive() registers a check through Gui.whenShown for one dialog type. Opening that
 * dialog then runs the check, and verify() afterwards fails if the check never ran or rethrows
 * what it threw. in(), plain() and entry() find components by type, and edt() runs a block with
 * invokeAndWait and rethrows its failure on the test thread.
 */
package com.brabeza.filter;

import static org.junit.Assert.*;

import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.text.SimpleDateFormat;
import java.util.*;

import javax.swing.*;
import javax.swing.table.JTableHeader;

import org.junit.*;
import org.junit.rules.Timeout;

import com.brabeza.*;

/**
 * Options dialog, item picker and data entry as the main window joins them.
 * Hidden strings are "": all buttons of a dialog take the first branch.
 */
public class DialogJobsTest {
    /**
     * Each test is capped at 60 seconds, so a dialog left open fails the test instead of hanging
     * it.
     */
    @Rule public Timeout timeout = Timeout.seconds(60);

    private SPVFrame frame;
    /**
     * Both flags are written on the event thread inside the shown-window callback and read on the
     * test thread, hence volatile.
     */
    private volatile boolean ran;
    private volatile Throwable failure;

    @Before
    public void openFrame() throws Throwable {
        // Each test gets a new frame over Gui.sample(), built on the event thread.
        edt(() -> frame = new SPVFrame(Gui.sample()));
    }

    @Test
    public void optionsPagesShowStoredPreferences() throws Throwable {
        Preferences.getLimit().setValue(42);
        Preferences.getAutoFlag().setValue(true);
        Preferences.getDateSeparator().setText(".");
        Preferences.getUser().setText("alice");
        Preferences.getTimeout().setValue(45);
        Preferences.getPassword().setText("pw");
        // The count of radio buttons the page at each index is expected to show; the last page has
        // none.
        int[] radios = {2, 4, 3, 0}; // modes, styles, date kinds, none
        for (int i = 0; i < 4; i++) {
            int page = i;
            options(page, d -> {
                assertEquals(page, in(d, JList.class).get(0).getSelectedIndex());
                assertEquals(radios[page], in(d, JRadioButton.class).size());
                if (page == 0) {
                    assertEquals("42", in(d, NumericField.class).get(0).getText());
                } else if (page == 1) {
                    assertTrue(in(d, JCheckBox.class).get(1).isSelected());
                } else if (page == 2) {
                    assertEquals(".", in(d, JComboBox.class).get(0).getSelectedItem());
                    // With "." stored, the first entry of the format box is today's date as
                    // dd.MM.yyyy.
                    assertEquals(today("dd.MM.yyyy"), in(d, JComboBox.class).get(1).getItemAt(0));
                } else {
                    assertEquals("alice", in(d, InputField.class).get(0).getText());
                    assertEquals("45", in(d, InputField.class).get(2).getText());
                    assertEquals("pw", new String(in(d, JPasswordField.class).get(0).getPassword()));
                }
            });
        }
    }

    @Test
    public void optionsStyleRadiosSetPreview() throws Throwable {
        options(1, d -> {
            JLabel preview = null;
            for (JLabel label : in(d, JLabel.class)) {
                preview = label.getIcon() != null ? label : preview;
            }
            // The first radio should leave the preview empty, and the others should show the three
            // label texts from OptionsDialog.
            String[] expected = {"", OptionsDialog.getSecondaryLabelText(),
                    OptionsDialog.getTertiaryLabelText(), OptionsDialog.getQuaternaryLabelText()};
            for (int i = 0; i < 4; i++) {
                // Resetting to "stale" before each click proves that every click writes the
                // preview itself.
                preview.setText("stale");
                in(d, JRadioButton.class).get(i).doClick(0);
                assertEquals(expected[i], preview.getText());
            }
        });
    }

    @Test
    public void optionsUnitBoxSwitchesCountField() throws Throwable {
        Preferences.getPageCount().setValue(3);
        Preferences.getLineCount().setValue(7);
        options(0, d -> {
            NumericField count = in(d, NumericField.class).get(1);
            JComboBox<?> unit = in(d, JComboBox.class).get(0);
            // the stored mode "" equals the hidden line-unit mode
            assertEquals("7", count.getText());
            // both unit entries are "": only a selection from none is a change
            unit.setSelectedItem(null);
            // After the null selection, choosing index 0 is a change, so the count field switches
            // from the line count 7 to the page count 3.
            unit.setSelectedIndex(0);
            assertEquals("3", count.getText());
        });
    }

    @Test
    public void optionsPasswordCheckTogglesRow() throws Throwable {
        options(3, d -> {
            assertEquals(0, in(d, JPasswordField.class).size());
            // Each click of the first check box adds or removes the password field, so it shows
            // only on odd clicks.
            in(d, JCheckBox.class).get(0).doClick(0);
            assertEquals(1, in(d, JPasswordField.class).size());
            in(d, JCheckBox.class).get(0).doClick(0);
            assertEquals(0, in(d, JPasswordField.class).size());
        });
    }

    @Test
    public void optionsSeparatorAndKindReloadFormats() throws Throwable {
        options(2, d -> {
            JComboBox<?> formats = in(d, JComboBox.class).get(1);
            // Index 2 stays chosen through the separator change, so the selection becomes today as
            // yyyy-MM-dd.
            formats.setSelectedIndex(2);
            in(d, JComboBox.class).get(0).setSelectedItem("-");
            assertEquals("-", Preferences.getDateSeparator().getText());
            assertEquals(today("yyyy-MM-dd"), formats.getSelectedItem());
            assertEquals(today("dd-MM-yyyy"), formats.getItemAt(0));
            Preferences.getDateSeparator().setText(".");
            // The separator is stored directly, and clicking the second kind radio reloads the
            // formats with ".".
            in(d, JRadioButton.class).get(1).doClick(0);
            assertEquals(today("yyyy.MM.dd"), formats.getSelectedItem());
        });
    }

    @Test
    public void optionsButtonsCloseAsCancel() throws Throwable {
        Preferences.getLimit().setValue(42);
        // the three buttons share one command
        options(0, d -> {
            // The typed 77 must not reach the stored limit, which stays 42 after the button closes
            // the dialog as cancel.
            in(d, NumericField.class).get(0).setText("77");
            // a call while it is open returns at once
            assertTrue(OptionsDialog.showDialog(frame, 2));
            assertEquals(0, in(d, JList.class).get(0).getSelectedIndex());
            plain(in(d, JButton.class)).get(0).doClick(0);
            assertFalse(d.isVisible());
        });
        assertEquals(2, OptionsDialog.result);
        assertEquals(Integer.valueOf(42), Preferences.getLimit().getValue());
        // the window close control acts as cancel: the dialog opens again
        options(0, d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING)));
        assertEquals(2, OptionsDialog.result);
        // The empty check only proves that the dialog opens once more; drive closes it with its
        // first plain button.
        options(0, d -> { });
    }

    @Test
    public void pickerListsValuesAndCustomEntryEnablesText() throws Throwable {
        // The stored format uses "/" but the expected dates use "-", so the picker's dates follow
        // the separator preference.
        Preferences.getDateFormat().setText("yyyy/MM/dd");
        Preferences.getDateSeparator().setText("-");
        Object[][] cases = {
                {1, Arrays.asList("Design", "Sketch", "Mockups", "Review mockups", "Build", "Pages", "Launch")},
                {2, Arrays.asList("2026-01-05", "2026-01-07", "2026-01-16", "2026-01-19", "2026-02-27")}};
        for (int i = 0; i < 2; i++) {
            int n = i;
            drive(ItemPickerDialog.class, d -> {
                JComboBox<?> box = in(d, JComboBox.class).get(0);
                List<Object> shown = new ArrayList<>();
                // Entries start at index 2, as index 1 is the custom entry; the code reads the
                // first two entries as not being values.
                for (int k = 2; k < box.getItemCount(); k++) {
                    shown.add(box.getItemAt(k));
                }
                assertEquals(cases[n][1], shown);
                JTextField text = in(d, JTextField.class).get(0);
                assertFalse(text.isEnabled());
                box.setSelectedIndex(1); // the custom entry
                assertTrue(text.isEnabled() && text.isEditable());
                box.setSelectedIndex(2);
                assertFalse(text.isEnabled() || text.isEditable());
                // Each case closes with a different plain button, and all of them must close the
                // dialog.
                plain(in(d, JButton.class)).get(n).doClick(0);
                assertFalse(d.isVisible());
            });
            // show returns once the dialog closes, and only then does verify() see the check's
            // outcome.
            ItemPickerDialog.show(frame.getModel(), (Integer) cases[n][0]);
            verify();
        }
    }

    @Test
    public void headerClickOpensPicker() throws Throwable {
        selectRow(0);
        clickHeader(2); // start: no picker, returns at once
        drive(ItemPickerDialog.class, d -> {
            JComboBox<?> box = in(d, JComboBox.class).get(0);
            assertEquals("Design", box.getItemAt(2));
            box.setSelectedItem("Mockups");
            plain(in(d, JButton.class)).get(0).doClick(0);
        });
        // Column 1 opens the picker, which this test expects to list names beginning with Design.
        clickHeader(1);
        verify();
        // every button is Cancel (shared command): the row stays
        assertEquals(2, ItemPickerDialog.result);
        assertEquals(0, frame.getTable().getSelectedRow());
    }

    @Test
    public void introThenModeOneWritesDates() throws Throwable {
        // Item 2 is Sketch, the row selected next.
        Item sketch = item(2);
        selectRow(1);
        edt(() -> {
            assertTrue(entry(DateInputField.class).isEmpty());
            // all mode radios share one command: first branch, mode 1
            entry(JRadioButton.class).get(2).doClick(0);
            confirm();
            assertEquals(1, entry(DateInputField.class).size());
            // Index 2 is chosen in the entry panel's first combo box before the fields are filled.
            entry(JComboBox.class).get(0).setSelectedIndex(2);
        });
        fillAndConfirm(date(12), "3", null);
        assertEquals(day(12), sketch.getValue(2));
        // the unit entries are all "": the box reads minutes
        assertEquals("3 m", sketch.getValue(4).toString());
        // Start and finish both become 12 January, and the panel returns to its intro, which has
        // no date fields.
        assertEquals(day(12), sketch.getValue(3));
        assertTrue(entry(DateInputField.class).isEmpty()); // intro again
    }

    @Test
    public void modeTwoWritesPercentAndToggleAddsChildren() throws Throwable {
        selectRow(2); // Mockups, child Review mockups
        edt(() -> DataEntryPanel.showMode(2));
        fillAndConfirm(date(20), "75", null);
        // Only the selected item 3 changes: its start stays 7 January and its child, item 4, keeps
        // 0.
        assertEquals(75, item(3).getValue(5));
        assertEquals(day(7), item(3).getValue(2));
        assertEquals(0, item(4).getValue(5));
        selectRow(0); // Design, children Sketch and Mockups
        edt(() -> {
            DataEntryPanel.showMode(2);
            // Buttons with a ToggleAction are the ones that extend the write to children.
            for (JButton b : entry(JButton.class)) {
                if (b.getAction() instanceof ToggleAction) {
                    b.doClick(0);
                }
            }
        });
        fillAndConfirm(date(20), "30", null);
        // Design and its children Sketch and Mockups get 30, while item 5 outside that branch
        // keeps 0.
        assertEquals(30, item(1).getValue(5));
        assertEquals(30, item(2).getValue(5));
        assertEquals(30, item(3).getValue(5));
        assertEquals(0, item(5).getValue(5));
    }

    @Test
    public void modeThreeWritesTarget() throws Throwable {
        selectRow(1);
        edt(() -> DataEntryPanel.showMode(3));
        // Mode 3 writes the second date into column 14 as 20 January.
        fillAndConfirm(date(5), null, date(20));
        assertEquals(day(20), item(2).getValue(14));
    }

    @Test
    public void badEntriesAreRefused() throws Throwable {
        selectRow(1); // Sketch, 5 to 6 January
        edt(() -> DataEntryPanel.showMode(1));
        // Day 32 is no valid date, and an empty number is refused too, so the panel stays in mode
        // 1.
        fillAndConfirm(date(12).replace("12", "32"), "3", null);
        fillAndConfirm(date(12), "", null);
        assertEquals(1, entry(DateInputField.class).size()); // still mode 1
        edt(() -> DataEntryPanel.showMode(3));
        // An end of 10 January before the start of 20 January is refused, and none of Sketch's
        // dates change.
        fillAndConfirm(date(20), null, date(10));
        assertEquals(2, entry(DateInputField.class).size()); // still mode 3
        assertEquals(day(5), item(2).getValue(2));
        assertEquals(day(6), item(2).getValue(3));
        assertNull(item(2).getValue(14));
    }

    private void options(int page, Gui.WindowAction check) throws Throwable {
        drive(OptionsDialog.class, check);
        // Page 0 opens through show and the other pages through showDialog with their index; both
        // are expected to return true.
        assertTrue(page == 0 ? OptionsDialog.show(frame) : OptionsDialog.showDialog(frame, page));
        verify();
    }

    /** Runs the check on the EDT once the dialog shows; closes it if still open. */
    private void drive(Class<? extends Window> type, Gui.WindowAction check) {
        // Resetting clears any earlier dialog's state, so verify() reflects only this dialog.
        ran = false;
        failure = null;
        Gui.whenShown(type, d -> {
            try {
                check.run(d);
            } catch (Throwable t) {
                failure = t;
            }
            ran = true;
            if (d.isVisible()) {
                // If the check left the dialog open, its first plain button closes it so that the
                // blocked show call returns.
                plain(in(d, JButton.class)).get(0).doClick(0);
            }
        });
    }

    private void verify() throws Throwable {
        assertTrue("not shown", ran);
        if (failure != null) {
            throw failure;
        }
    }

    private static <T> List<T> in(Window d, Class<T> type) {
        return Gui.find(((JDialog) d).getContentPane(), type);
    }

    /** Without combo or scroll arrows and the toggle. */
    private static List<JButton> plain(List<JButton> buttons) {
        // Keeps only buttons whose class is exactly JButton with no action; subclasses such as
        // combo and scroll arrows go, as do action buttons like the toggle.
        buttons.removeIf(b -> b.getClass() != JButton.class || b.getAction() != null);
        return buttons;
    }

    private void clickHeader(int column) {
        JTableHeader header = frame.getTable().getTableHeader();
        Rectangle r = header.getHeaderRect(column);
        // One click event at the middle of the header cell, just below its top edge.
        header.dispatchEvent(new MouseEvent(header, MouseEvent.MOUSE_CLICKED,
                System.currentTimeMillis(), 0, r.x + r.width / 2, r.y + 1, 1, false));
    }

    private <T> List<T> entry(Class<T> type) {
        // Searches only inside the frame's first DataEntryPanel, so dialogs and other panels are
        // never matched.
        return Gui.find(Gui.find(frame.getContentPane(), DataEntryPanel.class).get(0), type);
    }

    private void confirm() {
        List<JButton> all = plain(entry(JButton.class));
        // The last plain button in the panel serves as confirm.
        all.get(all.size() - 1).doClick(0);
    }

    private void fillAndConfirm(String start, String number, String end) throws Throwable {
        edt(() -> {
            entry(DateInputField.class).get(0).setText(start);
            if (end != null) {
                entry(DateInputField.class).get(1).setText(end);
            }
            if (number != null) {
                entry(NumericField.class).get(0).setText(number);
            }
            // The first radio button is clicked before every confirm, whatever the mode.
            entry(JRadioButton.class).get(0).doClick(0);
            confirm();
        });
    }

    private void selectRow(int row) throws Throwable {
        edt(() -> frame.getTable().setRowSelectionInterval(row, row));
    }

    private static Item item(int id) {
        return SPVFrame.getReport().getItemById(id);
    }

    private static Date day(int dayOfJanuary2026) {
        // Month 0 is January in Calendar, and the time is local midnight.
        return new GregorianCalendar(2026, 0, dayOfJanuary2026).getTime();
    }

    private static String date(int dayOfMonth) {
        // The text uses the current date format preference, so it parses back as the same day.
        return DateFormats.getDateFormat().format(day(dayOfMonth));
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    interface Job {
        void run() throws Exception;
    }

    private static void edt(Job job) throws Throwable {
        Throwable[] error = {null};
        // Anything the job throws is caught on the event thread and rethrown here, so assertion
        // failures inside the block fail the test.
        SwingUtilities.invokeAndWait(() -> {
            try {
                job.run();
            } catch (Throwable t) {
                error[0] = t;
            }
        });
        if (error[0] != null) {
            throw error[0];
        }
    }
}
