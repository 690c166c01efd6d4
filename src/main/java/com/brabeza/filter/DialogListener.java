package com.brabeza.filter;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.table.JTableHeader;

/**
 * Listens for clicks on the header of the items table: a click on a column
 * that the item picker handles opens the picker for it, and OK selects the
 * first row that shows the chosen value.
 */
public class DialogListener extends MouseAdapter {

    /**
     * @param dialog the item picker dialog
     */
    public DialogListener(ItemPickerDialog dialog) {
    }

    @Override
    public void mouseClicked(MouseEvent e) {
        JTableHeader header = (JTableHeader) e.getSource();
        int viewCol = header.columnAtPoint(e.getPoint());
        // columnAtPoint gives -1 when the click lies past the last column.
        if (viewCol < 0) {
            return;
        }
        JTable table = header.getTable();
        ResultTableModel model = (ResultTableModel) table.getModel();
        // Dragged columns can change the view order, so data is read with the model index and the
        // cell rect uses the view index.
        int modelCol = table.convertColumnIndexToModel(viewCol);
        int id = model.getColumn(modelCol).getId();
        if (!ItemPickerDialog.isInRange(id)) {
            return;
        }
        // Preset to 2 so that a picker closed without OK leaves a value other than 1.
        ItemPickerDialog.result = 2;
        ItemPickerDialog.show(model, id);
        if (ItemPickerDialog.result != 1) {
            return;
        }
        String chosen = ItemPickerDialog.getSelectedValue();
        // Cells are compared as the picker shows them: dates formatted, other values by toString.
        // Null cells are skipped, and only the first match is selected and scrolled to.
        for (int r = 0; r < table.getRowCount(); r++) {
            Object value = model.getValueAt(r, modelCol);
            if (value == null) {
                continue;
            }
            String text = (value instanceof Date) ? Formatter.formatDate((Date) value) : value.toString();
            if (text.equals(chosen)) {
                table.setRowSelectionInterval(r, r);
                table.scrollRectToVisible(table.getCellRect(r, viewCol, true));
                return;
            }
        }
    }
}
