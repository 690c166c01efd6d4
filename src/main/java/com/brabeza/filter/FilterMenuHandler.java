package com.brabeza.filter;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The Filter menu's Reset item: resets the toolbar.
 */
public class FilterMenuHandler implements ActionListener {
    private final FilterToolBar toolBar;

    public FilterMenuHandler(FilterToolBar toolBar) {
        this.toolBar = toolBar;
    }

    /**
     * Resets only the toolbar given at construction; the event is not read.
     */
    public void actionPerformed(ActionEvent event) {
        toolBar.reset();
    }
}
