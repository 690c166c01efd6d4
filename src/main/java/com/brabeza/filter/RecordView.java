package com.brabeza.filter;

import javax.swing.JTable;

/**
 * The table of the selected item's records.
 */
public class RecordView extends JTable {
    /** Left-over control flag: 0, and nothing sets it otherwise. */
    public static int checkFlag = 0;
}
