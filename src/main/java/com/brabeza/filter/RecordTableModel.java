/*
 * Table model that lists the usage records of one Item, with one row Vector per record built from
 * the record's value and its owner's fields. loadRows clears the rows, walks the item's record
 * list, appends a row for each UsageRecord and fires a data-changed event, so the RecordView
 * registered in the constructor redraws. Column names come from strings decoded once in the static
 * block.
 */
package com.brabeza.filter;

import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Vector;

import javax.swing.table.AbstractTableModel;

import com.brabeza.Item;
import com.brabeza.UsageRecord;

public class RecordTableModel extends AbstractTableModel {
	/**
	 * Only three names are given, so getColumnCount exposes the first three row values and the
	 * fourth (the description) is stored but not shown.
	 */
	private String[] columnNames = { decodedStrings[2], decodedStrings[0], decodedStrings[1] };
	/**
	 * A Vector of row Vectors, in the order name, type, value, description.
	 */
	private Vector rows = null;

	public RecordTableModel(RecordView listener) {
        int flag = RecordView.checkFlag;
        addTableModelListener(listener);
        rows = new Vector();
        // When SPVFrame.checkFlag is nonzero, RecordView.checkFlag is set to one more than its
        // value at entry.
        if (0 != SPVFrame.checkFlag) {
            RecordView.checkFlag = flag + 1;
        }
    }

	public int getColumnCount() {
        return columnNames.length;
    }

	public int getRowCount() {
        return rows.size();
    }

	public String getColumnName(int col) {
        return columnNames[col];
    }

	public Object getValueAt(int row, int col) {
        return ((Vector)rows.elementAt(row)).elementAt(col);
    }

	public Class getColumnClass(int col) {
        // The class is taken from row 0, so this needs at least one row; with an empty model
        // elementAt throws.
        return getValueAt(0, col).getClass();
    }

	public void loadRows(Item item) {
        // Clearing first means a null item or null list ends with an empty table and still fires
        // the change event.
        clearRows();
		if (null != item) {
			LinkedList recordList = item.getRecords();
			if (null != recordList) {
				ListIterator iter = recordList.listIterator();
				while (iter.hasNext()) {
					Object r = iter.next();
					// A nonzero RecordView.checkFlag stops loading and returns without firing the
					// change event, leaving any rows added so far.
					if (0 != RecordView.checkFlag) return;
					// Entries that are not UsageRecord are skipped.
					if (r instanceof UsageRecord) {
						UsageRecord record = (UsageRecord) r;
						Vector rowVec = new Vector();
						rowVec.add(record.getOwner().getName());
						rowVec.add(record.getOwner().getType());
						rowVec.add(record.getValue());
						rowVec.add(record.getOwner().getDescription());
						rows.add(rowVec);
					}
				}
			}
		}
		fireTableDataChanged();
    }

    void clearRows() {
    	rows.clear();
	}

	private static final String[] decodedStrings;
	static {
		// column names, XOR-decoded with a five-value repeating key
		String[] strings = {"", "", ""};

		for (int n = 0; n < strings.length; n++) {
			char[] chs = strings[n].toCharArray();
			int i = 0;
			while (i < chs.length) {
				chs[i] = (char) (chs[i] ^ (i % 5 == 0 ? 100 : i % 5 == 1 ? 36 : i % 5 == 2 ? 10 : i % 5 == 3 ? 28 : 110));
				i++;
			}
			strings[n] = new String(chs).intern();
		}

		decodedStrings = strings;
	}
}
