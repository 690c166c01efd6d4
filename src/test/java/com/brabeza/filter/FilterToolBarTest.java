/*
 * Opens a sample frame and checks that its filter toolbar lists the report's levels and resources
 * and records each choice as formatted filter text. Each choice is made on the event thread and is
 * followed by frame.onFilterChanged, after which the visible rows are compared by name. Refilling
 * the boxes must keep the current choices. The last test opens DateInputDialog in each InputMode
 * and closes it through its first button.
 */
package com.brabeza.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.LinkedList;

import javax.swing.JButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.Test;

import com.brabeza.FilterEntry;
import com.brabeza.FilterOperator;
import com.brabeza.Report;
import com.brabeza.ResourceFilterParser;

public class FilterToolBarTest {
    private SPVFrame frame;
    private FilterToolBar toolBar;
    private Report report;

    @Before
    public void open() throws Exception {
        frame = new SPVFrame(Gui.sample());
        toolBar = frame.getToolBar();
        report = SPVFrame.getReport();
    }

    @Test
    public void levelBoxListsTheReportsLevels() {
        // any, none, then 1 to the deepest level (3)
        assertEquals(5, toolBar.getLevelBox().getItemCount());
        // The box holds any, none and levels 1 to 3, so index 4 is "3".
        assertEquals("3", toolBar.getLevelBox().getItemAt(4));
    }

    @Test
    public void toolBarsShowUntilHidden() {
        // A newly built toolbar is visible until setVisible(false).
        assertTrue(new FilterToolBar("Other", frame, false).isVisible());
        toolBar.setVisible(false);
        assertFalse(toolBar.isVisible());
    }

    @Test
    public void choicesAreRecordedAndFilterTheTable() throws Exception {
        choose(() -> toolBar.getLevelBox().setSelectedItem("1"));
        LinkedList<FilterEntry> level = new LinkedList<FilterEntry>();
        // Level "1" is recorded as the text of a BETWEEN 0 and 1 entry on column 8, with a true
        // flag.
        level.add(new FilterEntry(8, FilterOperator.BETWEEN, 0, 1, true));
        assertEquals(report.formatFilters(level), toolBar.getSelections().get(FilterField.LEVEL.ordinal()));
        assertShown("Design", "Build");

        choose(() -> toolBar.getResourceBox().setSelectedItem("Ann"));
        assertEquals(report.formatFilters(ResourceFilterParser.parse("Ann")),
                toolBar.getSelections().get(FilterField.RESOURCE.ordinal()));
        // Level 1 combined with Ann leaves only Design.
        assertShown("Design");
        // refilled boxes keep the chosen level and resource
        SwingUtilities.invokeAndWait(() -> {
            // The boxes are refilled from the report's host filters and items, and the chosen
            // entries must survive.
            toolBar.onListUpdated(report.getHostFilters());
            toolBar.onItemsChanged(null, report.getItems());
        });
        assertEquals("Ann", toolBar.getResourceBox().getSelectedItem());
        assertEquals("1", toolBar.getLevelBox().getSelectedItem());

        choose(() -> {
            toolBar.getLevelBox().setSelectedIndex(0);
            // Index 0 clears the level, and the resource entry " red" is chosen with its leading
            // space, as the box lists it.
            toolBar.getResourceBox().setSelectedItem(" red");
        });
        assertShown("Sketch");

        choose(() -> toolBar.getResourceBox().setSelectedIndex(0));
        // Index 0 clears the resource as well, so all 7 rows show again.
        assertEquals(7, frame.getTable().getRowCount());
    }

    private void choose(final Runnable choice) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            choice.run();
            // The table refilters only when onFilterChanged runs after the choice.
            frame.onFilterChanged(false, toolBar);
        });
    }

    private void assertShown(String... names) {
        assertEquals(names.length, frame.getTable().getRowCount());
        for (int row = 0; row < names.length; row++) {
            // Column 1 holds the names, checked row by row in display order.
            assertEquals(names[row], frame.getTable().getValueAt(row, 1));
        }
    }

    @Test
    public void dateInputDialogOpensInBothModesAndCloses() throws Exception {
        for (final InputMode mode : InputMode.values()) {
            final boolean[] verified = new boolean[1];
            Gui.whenShown(DateInputDialog.class, window -> {
                JTextField field = Gui.find(((DateInputDialog) window).getContentPane(), JTextField.class).get(0);
                // Only COST mode is expected to put a NumberInputVerifier on the first text field.
                verified[0] = field.getInputVerifier() instanceof NumberInputVerifier;
                Gui.find(((DateInputDialog) window).getContentPane(), JButton.class).get(0).doClick();
            });
            DateInputDialog.show(frame, mode);
            assertEquals(mode == InputMode.COST, verified[0]);
            // The first button closes the dialog with CANCEL as its result.
            assertEquals(DateInputDialog.CANCEL, DateInputDialog.getResult());
        }
    }
}
