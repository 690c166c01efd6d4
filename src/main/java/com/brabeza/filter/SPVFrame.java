/*
 * Builds and runs the main window over one loaded report. main loads the report named by the first
 * argument, then builds the frame on the Swing event thread. The constructor sets the shared
 * static report and window, fills the item model, wires the toolbar, tables, data entry panel and
 * menus, selects the first row and hands the report to the state holders. Selecting a row loads
 * that item's records into the lower table and the data entry panel. The toolbar calls
 * onFilterChanged, which checks every item again against all toolbar selections.
 */
package com.brabeza.filter;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableColumn;

import com.brabeza.Alignment;
import com.brabeza.FilterEntry;
import com.brabeza.Item;
import com.brabeza.Report;
import com.brabeza.ValidationException;

/**
 * The program's main window: the items of a report in a table, the records
 * of the selected item below it, and a status line.
 */
public class SPVFrame extends JFrame implements ProgressIndicator, FilterHost {
    /**
     * Set by the constructor; showStatus and endAction do nothing while it is null.
     */
    public static SPVFrame mainFrame = null;

    /** Left-over control flags: 0, and nothing sets them otherwise. */
    public static int checkFlag = 0;
    public static int mode = 0;

    /**
     * Static so that static helpers such as refreshState and getReport reach the open report;
     * building another frame replaces it.
     */
    private static Report report = null;
    private static boolean saved = true;
    /**
     * Lists the parts refreshState calls; each constructor clears it and adds one UiSettings.
     */
    private static final List<StateHolder> stateHolders = new ArrayList<StateHolder>();

    private final ResultTableModel model = new ResultTableModel();
    private final JTable table = new JTable(model);
    private final RecordView recordView = new RecordView();
    private final RecordTableModel recordModel = new RecordTableModel(recordView);
    private final JLabel statusLine = new JLabel(" ");
    private final FilterToolBar toolBar;
    private final DataEntryPanel dataEntryPanel;

    /**
     * Builds the window over an open report.
     */
    public SPVFrame(Report document) throws Exception {
        super(document.getName());
        report = document;
        mainFrame = this;
        // Cleared first so a rebuilt window does not keep the holders of an earlier one.
        stateHolders.clear();
        stateHolders.add(new UiSettings());
        setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        setIconImage(UiSettings.getIcon());

        // The toolbar must exist before loadData runs, because loadData gets this frame as its
        // ProgressIndicator and setMaxLevel forwards to toolBar.
        toolBar = new FilterToolBar("Filter", this, model);
        model.loadData(document, false, this);
        ComponentRegistry.getInstance().fireListUpdated(document.getHostFilters());
        table.setAutoResizeMode(JTable.AUTO_RESIZE_OFF);
        table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                // Only the final event of a selection change is handled, so the records are loaded
                // once per change and not for every step of a drag.
                if (!e.getValueIsAdjusting()) {
                    selectionChanged();
                }
            }
        });
        for (int i = 0; i < table.getColumnCount(); i++) {
            TableColumn column = table.getColumnModel().getColumn(i);
            // Each view column is mapped through getModelIndex to its model column, whose width
            // becomes the preferred width.
            column.setPreferredWidth(model.getColumn(column.getModelIndex()).getWidth());
        }
        table.setDefaultRenderer(Object.class, new DefaultTableCellRenderer() {
            public Component getTableCellRendererComponent(JTable view, Object value, boolean selected,
                    boolean focused, int row, int column) {
                // The view column is converted to the model index so the alignment follows a moved
                // column; any alignment other than LEFT is drawn to the right.
                Alignment alignment = model.getColumn(view.convertColumnIndexToModel(column)).getAlignment();
                setHorizontalAlignment(alignment == Alignment.LEFT ? LEFT : RIGHT);
                return super.getTableCellRendererComponent(view, value, selected, focused, row, column);
            }

            protected void setValue(Object value) {
                // Dates are shown through Formatter.formatDate; every other value is shown the
                // default way.
                super.setValue(value instanceof Date ? Formatter.formatDate((Date) value) : value);
            }
        });
        table.getTableHeader().addMouseListener(ItemPickerDialog.getHandler());
        recordView.setModel(recordModel);
        dataEntryPanel = new DataEntryPanel(new Dimension(680, 160), 0, 1);

        JSplitPane tables = new JSplitPane(JSplitPane.VERTICAL_SPLIT,
                new JScrollPane(table), new JScrollPane(recordView));
        // The upper item table takes 70 percent of any extra height when the window is resized.
        tables.setResizeWeight(0.7);
        JPanel content = new JPanel(new BorderLayout());
        content.add(toolBar, BorderLayout.NORTH);
        content.add(tables, BorderLayout.CENTER);
        JPanel bottom = new JPanel(new BorderLayout());
        bottom.add(dataEntryPanel, BorderLayout.CENTER);
        bottom.add(statusLine, BorderLayout.SOUTH);
        content.add(bottom, BorderLayout.SOUTH);
        setContentPane(content);
        setJMenuBar(createMenuBar());
        setSize(1000, 700);
        // Selecting row 0 fires the selection listener, so the first item's records show at start;
        // an empty report leaves nothing selected.
        if (table.getRowCount() > 0) {
            table.setRowSelectionInterval(0, 0);
        }
        // Hands the report to the UiSettings holder registered above, once the window is built.
        refreshState();
    }

    private JMenuBar createMenuBar() {
        JMenuBar bar = new JMenuBar();
        JMenu file = new JMenu("File");
        file.add(menuItem("Export", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                UiSettings.exportFile();
            }
        }));
        bar.add(file);
        JMenu go = new JMenu("Go");
        go.add(menuItem("Next item", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                nextItem();
            }
        }));
        go.add(menuItem("Previous item", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                previousItem();
            }
        }));
        bar.add(go);
        JMenu filter = new JMenu("Filter");
        // Reset shares the toolbar's own handler, which is why the menu bar is built only after
        // toolBar is set.
        filter.add(menuItem("Reset", toolBar.menuHandler));
        bar.add(filter);
        JMenu tools = new JMenu("Tools");
        tools.add(menuItem("Options", new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                OptionsDialog.show(SPVFrame.this);
            }
        }));
        bar.add(tools);
        return bar;
    }

    private static JMenuItem menuItem(String label, ActionListener listener) {
        JMenuItem item = new JMenuItem(label);
        item.addActionListener(listener);
        return item;
    }

    private void selectionChanged() {
        int row = table.getSelectedRow();
        // With no selection, row is -1: the model keeps its selected row, and the records table
        // and the data entry panel are given null.
        if (row > -1) {
            model.setSelectedRow(model.viewToModel(row));
        }
        Item item = row > -1 ? model.getSelectedItem() : null;
        recordModel.loadRows(item);
        DataEntryPanel.setAccount(item);
    }

    /** Selects the next shown item. */
    public void nextItem() {
        // The model moves its own selected row; selectSelectedRow then mirrors it in the table,
        // which fires selectionChanged.
        model.nextItem();
        selectSelectedRow();
    }

    /** Selects the previous shown item. */
    public void previousItem() {
        model.previousItem();
        selectSelectedRow();
    }

    private void selectSelectedRow() {
        int row = model.viewIndexOfSelected();
        // -1 means the model's selected item has no shown row, and the table selection is left as
        // it is.
        if (row > -1) {
            table.setRowSelectionInterval(row, row);
            // Scrolls the table so the row reached by a jump is visible.
            table.scrollRectToVisible(table.getCellRect(row, 0, true));
        }
    }

    public void setMaxLevel(int level) {
        // Called after a report is loaded, so the toolbar's level choices match the deepest
        // outline level.
        toolBar.updateLevels(level);
    }

    /**
     * Shows the items that match the toolbar's selections.
     */
    public void onFilterChanged(boolean reset, FilterToolBar source) {
        // Each toolbar selection is parsed into its own entry list, and an item is shown only when
        // it matches every list. With no selections every item is shown; with two, an item that
        // matches only the first is hidden.
        List<LinkedList<FilterEntry>> filters = new ArrayList<LinkedList<FilterEntry>>();
        for (String selection : source.getSelections()) {
            filters.add(report.parseFilters(selection));
        }
        for (Item item : report.getItems()) {
            boolean shown = true;
            for (LinkedList<FilterEntry> filter : filters) {
                // Once shown is false, && skips the remaining matchAll calls for that item.
                shown = shown && FilterEntry.matchAll(filter, item);
            }
            model.setChecked(item.getId(), shown);
        }
        // The selection is cleared because the selected row may now be hidden; clearing fires
        // selectionChanged, which sends null to the records table and the data entry panel.
        table.clearSelection();
        model.fireTableDataChanged();
    }

    FilterToolBar getToolBar() {
        return toolBar;
    }

    ResultTableModel getModel() {
        return model;
    }

    JTable getTable() {
        return table;
    }

    RecordView getRecordView() {
        return recordView;
    }

    /** Shows a message in the status line of the window. */
    static void showStatus(final String message) {
        // Reading mainFrame once into a final local makes the later Runnable use this window even
        // if mainFrame changes; with no window the message is dropped.
        final SPVFrame window = mainFrame;
        if (window != null) {
            // The label is set on the event thread, so showStatus may be called from any thread.
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    window.statusLine.setText(message);
                }
            });
        }
    }

    public static SPVFrame getInstance() {
        return mainFrame;
    }

    public Item getItemById(Integer id) {
        // A null id throws NullPointerException at intValue.
        return report.getItemById(id.intValue());
    }

    public static Report getReport() {
        return report;
    }

    public static Preferences getSettings() {
        return Preferences.getInstance();
    }

    /**
     * @return the folder the program runs in, with a trailing separator
     */
    public static String getBaseDirectory() {
        // user.dir is the working folder the JVM was started in.
        return System.getProperty("user.dir") + File.separator;
    }

    public static String getLookAndFeel() {
        return UIManager.getCrossPlatformLookAndFeelClassName();
    }

    /** Hands the open report to each part that takes its state from it. */
    public static void refreshState() {
        for (StateHolder holder : stateHolders) {
            holder.applyState(report);
        }
    }

    public static void setSaved(boolean value) {
        saved = value;
    }

    /**
     * @return true while a report is open
     */
    public static boolean isSavingEnabled() {
        return report != null;
    }

    /** Runs a request after the current event. */
    public static void postRequest(Runnable request) {
        SwingUtilities.invokeLater(request);
    }

    /** Marks a user action busy. */
    public static void beginAction() {
        BusyState.setBusy(true);
    }

    /** Ends a user action and repaints the tables. */
    public static void endAction() {
        // The busy state is cleared first; both tables are then repainted so values changed during
        // the action show. With no window only the busy state changes.
        BusyState.setBusy(false);
        if (mainFrame != null) {
            mainFrame.table.repaint();
            mainFrame.recordView.repaint();
        }
    }

    /**
     * Opens the report file named by the first argument.
     */
    public static void main(String[] args) {
        // Without an argument the usage is logged and no window is built.
        if (args.length < 1) {
            Logger.error("usage: java -jar filter.jar <report file>");
            return;
        }
        final Report document;
        try {
            // The report is loaded on the calling thread before any Swing work; a
            // ValidationException is logged and main returns without a window.
            document = Report.load(args[0]);
        } catch (ValidationException e) {
            Logger.error(e.getMessage());
            return;
        }
        // The look and feel is set before any component exists, so the frame is built with it.
        UiSettings.initLookAndFeel();
        // The frame is built and shown on the event dispatch thread, where Swing components are
        // meant to be created.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                try {
                    SPVFrame window = new SPVFrame(document);
                    UiSettings.applyFonts(window);
                    window.setVisible(true);
                    DataEntryPanel.validateSession();
                } catch (Exception e) {
                    Logger.error(e.getMessage());
                    // A failure while building the window is logged and ends the program with
                    // status 1.
                    System.exit(1);
                }
            }
        });
    }
}
