package com.brabeza.filter;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * A panel of a form, laid out as a grid or as a box, with methods that create a control,
 * add it to the panel and return it.
 */
public class FormPanel extends JPanel {
    /**
     * A panel laid out as a grid.
     * @param preferredSize the preferred size of the panel.
     * @param rows the number of rows, 0 for any number.
     * @param cols the number of columns, 0 for any number.
     */
    public FormPanel(Dimension preferredSize, int rows, int cols) {
        // rows and cols must not both be 0, or GridLayout throws.
        super(new GridLayout(rows, cols));
        setPreferredSize(preferredSize);
    }

    /**
     * A panel laid out as a box.
     * @param preferredSize the preferred size of the panel.
     * @param axis BoxLayout.X_AXIS (0) for a row, BoxLayout.Y_AXIS (1) for a column.
     */
    public FormPanel(Dimension preferredSize, int axis) {
        // BoxLayout needs the panel as its target, and this is not yet usable in a super call, so
        // the layout is set afterwards.
        setLayout(new BoxLayout(this, axis));
        setPreferredSize(preferredSize);
    }

    public JLabel addLabel(String text) {
        JLabel label = new JLabel(text);
        add(label);
        return label;
    }

    public LabeledTextField addTextLabel(LabeledTextField label) {
        add(label);
        return label;
    }

    /**
     * @param text the text of the button, also its action command.
     * @param selected whether the button is selected.
     * @return the added button.
     */
    public JRadioButton addRadio(String text, boolean selected) {
        JRadioButton button = new JRadioButton(text, selected);
        // With the text as command, a listener can tell the radios apart by their labels.
        button.setActionCommand(text);
        add(button);
        return button;
    }

    /**
     * The same as addRadio.
     */
    public JRadioButton addRadioButton(String text, boolean selected) {
        return addRadio(text, selected);
    }

    /**
     * @param text the first text.
     * @param min the smallest value allowed.
     * @param max the largest value allowed.
     * @param columns the width in columns.
     * @return the added field.
     */
    public NumericField addNumericField(String text, int min, int max, int columns) {
        // NumericField takes columns before min and max, the reverse of this method's order.
        NumericField field = new NumericField(text, columns, min, max);
        add(field);
        return field;
    }

    /**
     * @param items the entries of the box.
     * @param selected the entry to select.
     * @return the added box.
     */
    public JComboBox<Object> addComboBox(Vector<?> items, String selected) {
        // The entries are copied into an array, so later changes to the vector do not show in the
        // box. For a box that is not editable, a selected value missing from the list leaves the
        // selection unchanged.
        JComboBox<Object> comboBox = new JComboBox<Object>(items.toArray());
        comboBox.setSelectedItem(selected);
        add(comboBox);
        return comboBox;
    }

    public JCheckBox addCheckBox(String text, boolean selected) {
        JCheckBox checkBox = new JCheckBox(text, selected);
        add(checkBox);
        return checkBox;
    }

    public JLabel addIconLabel(String text, Icon icon) {
        JLabel label = new JLabel(text, icon, JLabel.LEADING);
        add(label);
        return label;
    }

    public Component addComponent(Component component) {
        add(component);
        return component;
    }

    public void addComponents(Component[] components) {
        for (int i = 0; i < components.length; i++) {
            add(components[i]);
        }
    }

    /**
     * @param filler an empty component that takes up space, such as a glue.
     * @return the added filler.
     */
    public Component addFiller(Component filler) {
        add(filler);
        return filler;
    }

    /**
     * Starts a new row: in a grid, the rest of the current row is filled with glue.
     * A box panel is left as it is.
     */
    public void newLine() {
        // A box layout has no rows, so only a grid is padded.
        if (getLayout() instanceof GridLayout) {
            int cols = ((GridLayout) getLayout()).getColumns();
            // Pads with glue until the count is a multiple of the columns: 3 columns and 7
            // components add 2 glues. With 0 columns the loop does not run.
            while (cols > 0 && getComponentCount() % cols != 0) {
                add(Box.createGlue());
            }
        }
    }
}
