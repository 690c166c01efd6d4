/*
 * Tests the main window built on the sample report: each test gets a new SPVFrame from open() and
 * reads its table, model and record view. Selection and model changes run on the event thread
 * through invokeAndWait, and the assertions follow once that call returns. The export test uses
 * Gui.whenShown to answer the file chooser that UiSettings.exportFile opens, then loads the
 * written file back.
 */
package com.brabeza.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import com.brabeza.DateOrder;
import com.brabeza.Item;
import com.brabeza.Report;
import com.brabeza.UsageRecord;

public class MainWindowTest {
    private SPVFrame frame;

    @Before
    public void open() throws Exception {
        // Gui.sample() is the first use of Gui here, so Gui's static block points user.home at a
        // new empty folder before the frame exists.
        frame = new SPVFrame(Gui.sample());
    }

    @Test
    public void showsTheItemsOfTheReport() throws Exception {
        assertEquals(7, frame.getTable().getRowCount());
        // The cell holds a Date object, not text; SimpleDateFormat parses to midnight in the
        // default time zone, so the cell must hold exactly that instant.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").parse("2026-01-05"), frame.getTable().getValueAt(0, 2));
        assertEquals(4000.0, frame.getTable().getValueAt(0, 12));
        assertEquals("10 d", frame.getTable().getValueAt(0, 4).toString());
        assertEquals("Design", frame.getTable().getValueAt(0, 1));
        assertEquals(280, frame.getTable().getColumnModel().getColumn(1).getPreferredWidth());
        assertEquals(SwingConstants.LEFT, alignment(1));
        assertEquals(SwingConstants.RIGHT, alignment(12));
        assertEquals(frame.getTable().getValueAt(0, 7), frame.getTable().getValueAt(4, 7));
    }

    private int alignment(int column) {
        JTable table = frame.getTable();
        // prepareRenderer configures the renderer for row 0 and returns its component, so the
        // alignment read is the one the cell would display.
        return ((JLabel) table.prepareRenderer(table.getCellRenderer(0, column), 0, column)).getHorizontalAlignment();
    }

    @Test
    public void opensWithTheFirstItemSelected() throws Exception {
        // previousItem on the first row must not move, so the frame must already open with row 0
        // and item 1 selected.
        SwingUtilities.invokeAndWait(() -> frame.previousItem());
        assertEquals(0, frame.getTable().getSelectedRow());
        assertEquals(1, frame.getModel().getSelectedItem().getId());
    }

    @Test
    public void nextAndPreviousSkipUncheckedRows() throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            frame.getModel().setChecked(2, false);
            frame.getModel().fireTableDataChanged();
            // JTable clears its selection on a data-changed event, so row 0 is selected again
            // before nextItem runs.
            frame.getTable().setRowSelectionInterval(0, 0);
            frame.nextItem();
        });
        assertEquals(3, frame.getModel().getSelectedItem().getId());
        assertEquals(1, frame.getTable().getSelectedRow());
        SwingUtilities.invokeAndWait(() -> frame.previousItem());
        assertEquals(1, frame.getModel().getSelectedItem().getId());
        assertEquals(0, frame.getTable().getSelectedRow());
        // With item 2 hidden the seven items fill six rows, and row 5 still maps to item 7, so row
        // numbers shift past the hidden row.
        assertEquals(Integer.valueOf(7), frame.getModel().getItemId(5));
        // the selected first item is hidden: Previous item stays on it
        SwingUtilities.invokeAndWait(() -> {
            frame.getModel().setChecked(1, false);
            frame.getModel().fireTableDataChanged();
            frame.previousItem();
        });
        assertEquals(1, frame.getModel().getSelectedItem().getId());
    }

    @Test
    public void eachModelHoldsTheRowsOfItsLastReport() throws Exception {
        File file = Files.createTempFile("empty", ".report").toFile();
        // A report file with a header line and no items.
        Files.write(file.toPath(), "report\tid=1\tname=Empty\n".getBytes("UTF-8"));
        Report empty = Report.load(file.getPath());
        // A separate model loading the empty report must leave the frame's table unchanged, so
        // models don't share rows.
        new ResultTableModel().loadData(empty, false, null);
        assertEquals("Design", frame.getTable().getValueAt(0, 1));
        frame.getModel().loadData(empty, false, null);
        assertEquals(0, frame.getModel().getRowCount());
        assertEquals(0, frame.getModel().getItemCount());
    }

    @Test
    public void recordsTableListsTheSelectedItemsRecords() throws Exception {
        // Row 1 holds item 2, whose two records start with Ann; row 0's item has none, so the view
        // must empty when the selection moves back.
        SwingUtilities.invokeAndWait(() -> frame.getTable().setRowSelectionInterval(1, 1));
        assertEquals(2, frame.getRecordView().getRowCount());
        assertEquals("Ann", frame.getRecordView().getValueAt(0, 0));
        SwingUtilities.invokeAndWait(() -> frame.getTable().setRowSelectionInterval(0, 0));
        assertEquals(0, frame.getRecordView().getRowCount());
    }

    @Test
    public void exportWritesAReportThatOpensAgain() throws Exception {
        // The target has no extension; the load below adds ".report" to find the file export
        // wrote.
        final File target = new File(Files.createTempDirectory("export").toFile(), "copy");
        // The listener starts polling before exportFile runs, so it finds the JDialog once it
        // shows, picks the target and approves it.
        Gui.whenShown(JDialog.class, window -> {
            JFileChooser chooser = Gui.find(((JDialog) window).getContentPane(), JFileChooser.class).get(0);
            chooser.setSelectedFile(target);
            chooser.approveSelection();
        });
        UiSettings.exportFile();
        // The remembered path is the target's folder, not the file.
        assertEquals(target.getParent(), Preferences.getInstance().getLastPath());
        Report copy = Report.load(target.getPath() + ".report");
        Report original = SPVFrame.getReport();
        assertEquals(original.getItems().size(), copy.getItems().size());
        for (Item item : original.getItems()) {
            Item other = copy.getItemById(item.getId());
            // Column values are compared as strings, so a null and its text form match; column 9
            // is left out.
            for (int column = 0; column < 230; column++) {
                if (column != 9) {
                    assertEquals(String.valueOf(item.getValue(column)), String.valueOf(other.getValue(column)));
                }
            }
            assertEquals(children(item), children(other));
            assertEquals(item.getAnchorIds(), other.getAnchorIds());
            assertEquals(records(item), records(other));
        }
        // The fixed values below show that the round trip kept real content, not just that two
        // copies agree.
        assertEquals("2 3 ", children(copy.getItemById(1)));
        assertEquals("Ann/Work/16.0/Lead Bob/Work/8.0/Drawing ", records(copy.getItemById(2)));
        assertEquals(DateOrder.DMY, copy.getDateEntry().getFormatFirst());
    }

    /**
     * Child ids, each followed by a space; an item without children gives an empty string.
     */
    private static String children(Item item) {
        String ids = "";
        for (Item child : item.hasChildren() ? item.getChildren() : new ArrayList<Item>()) {
            ids += child.getId() + " ";
        }
        return ids;
    }

    /**
     * Each record as owner name, type, value and description joined by slashes, with a space after
     * each record.
     */
    private static String records(Item item) {
        String text = "";
        for (UsageRecord r : item.getRecords()) {
            text += r.getOwner().getName() + "/" + r.getOwner().getType() + "/" + r.getValue() + "/"
                    + r.getOwner().getDescription() + " ";
        }
        return text;
    }

    @Test
    public void licenceChecksRefuse() throws Exception {
        Preferences.getUser().setText("someone");
        Preferences.getCode().setText("1234");
        // With the user and code fields filled in, validation refuses and licensing stays locked;
        // checkStatus then returns false for either first argument.
        assertFalse(UiSettings.validateWithFallback("someone", "1234"));
        assertTrue(Licensing.isLocked());
        assertFalse(UiSettings.checkStatus(false, 10, true));
        assertFalse(UiSettings.checkStatus(true, 10, true));
    }

    @Test
    public void unknownConfigKeyIsEmpty() {
        // An unknown key yields an empty string rather than null.
        assertEquals("", ConfigStore.getValue("unknown"));
    }
}
