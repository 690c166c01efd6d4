/*
 * Asks in a modal dialog for a span of months and keeps the answer in static fields. show builds a
 * new dialog each time, resets the result to CANCEL and blocks until the dialog closes. Only the
 * OK button sets start to the first instant of the from month and end to the last millisecond of
 * the to month, then sets the result to OK. Callers read getResult, getStart and getEnd after show
 * returns, and these values last until the next OK.
 */
package com.brabeza.filter;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormatSymbols;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A modal dialog that asks for a range of months: a from month and year and a to month
 * and year.
 */
public class MonthYearDialog extends JDialog implements ActionListener {
    public static final int OK = 1;
    public static final int CANCEL = 2;

    /**
     * Static, so it keeps its value between dialogs.
     */
    private static int result = CANCEL;
    private static Date start = null;
    private static Date end = null;

    static JComboBox<String> fromMonth;
    static JComboBox<Integer> fromYear;
    static JComboBox<String> toMonth;
    static JComboBox<Integer> toYear;
    static JButton okButton;
    static JButton cancelButton;

    private MonthYearDialog(Frame frame) {
        super(frame, "Months", true);
        getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
        // Only the first 12 month names are kept, so a box's selected index equals the Calendar
        // month, 0 to 11.
        String[] months = Arrays.copyOf(new DateFormatSymbols().getMonths(), 12);
        Calendar now = Calendar.getInstance();
        // Thirty-one years from twenty before the current year to ten after it: with current year
        // Y, index 0 is Y-20 and index 20 is Y.
        Integer[] years = new Integer[31];
        for (int i = 0; i < years.length; i++) {
            years[i] = now.get(Calendar.YEAR) - 20 + i;
        }
        fromMonth = new JComboBox<String>(months);
        fromYear = new JComboBox<Integer>(years);
        toMonth = new JComboBox<String>(months);
        toYear = new JComboBox<Integer>(years);
        fromMonth.setSelectedIndex(now.get(Calendar.MONTH));
        toMonth.setSelectedIndex(now.get(Calendar.MONTH));
        // Index 20 is the current year, so both ends start at the current month and year.
        fromYear.setSelectedIndex(20);
        toYear.setSelectedIndex(20);
        okButton = new JButton("OK");
        cancelButton = new JButton("Cancel");
        okButton.addActionListener(this);
        cancelButton.addActionListener(this);

        JPanel fromRow = new JPanel();
        fromRow.add(new JLabel("From"));
        fromRow.add(fromMonth);
        fromRow.add(fromYear);
        JPanel toRow = new JPanel();
        toRow.add(new JLabel("To"));
        toRow.add(toMonth);
        toRow.add(toYear);
        JPanel buttonRow = new JPanel();
        buttonRow.add(okButton);
        buttonRow.add(cancelButton);
        getContentPane().add(fromRow);
        getContentPane().add(toRow);
        getContentPane().add(buttonRow);
        getRootPane().setDefaultButton(okButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        pack();
        setResizable(false);
    }

    /**
     * Shows the dialog and waits until it is closed.
     * @param parent a component of the frame that owns the dialog.
     */
    public static void show(Component parent) {
        Frame frame = JOptionPane.getFrameForComponent(parent);
        // Reset on every call, so a closed or cancelled dialog reports CANCEL even after an
        // earlier OK.
        result = CANCEL;
        MonthYearDialog dialog = new MonthYearDialog(frame);
        dialog.setLocationRelativeTo(frame);
        // Blocks here, since the dialog is modal, until actionPerformed or the window's close
        // disposes it.
        dialog.setVisible(true);
    }

    public void actionPerformed(ActionEvent event) {
        // Cancel takes no branch and leaves result, start and end as they were.
        if (event.getSource() == okButton) {
            GregorianCalendar cal = new GregorianCalendar(
                    ((Integer) fromYear.getSelectedItem()).intValue(), fromMonth.getSelectedIndex(), 1);
            start = cal.getTime();
            cal = new GregorianCalendar(
                    ((Integer) toYear.getSelectedItem()).intValue(), toMonth.getSelectedIndex(), 1);
            // Moving to the first of the next month and back by one millisecond gives the last
            // instant of the to month: February goes to 1 March 00:00 and back to 23:59:59.999 on
            // February's last day.
            cal.add(Calendar.MONTH, 1);
            cal.add(Calendar.MILLISECOND, -1);
            end = cal.getTime();
            result = OK;
        }
        // Both buttons close the dialog, which lets show return.
        dispose();
    }

    /**
     * @return OK (1) when the dialog was closed with its OK button, CANCEL (2) otherwise.
     */
    public static int getResult() {
        return result;
    }

    /**
     * @return 00:00 on the first day of the from month.
     */
    public static Date getStart() {
        // Null until OK has been pressed once.
        return start;
    }

    /**
     * @return the last millisecond of the last day of the to month.
     */
    public static Date getEnd() {
        return end;
    }
}
