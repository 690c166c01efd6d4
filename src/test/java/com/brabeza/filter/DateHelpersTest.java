/*
 * Drives MonthYearDialog on the event thread and checks the start and end dates of the chosen
 * months. It also checks that usage with an unknown period type still sums to the sample's hours.
 */
package com.brabeza.filter;

import static org.junit.Assert.assertEquals;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

import org.junit.Test;

import com.brabeza.LogParser;

/**
 * The range that MonthYearDialog returns, and the start of a usage period.
 * The dialog test needs a display (xvfb-run).
 */
public class DateHelpersTest {
    @Test(timeout = 20000)
    public void dialogGivesFirstAndLastDayOfTheChosenMonths() throws Exception {
        // December of the year before a leap year, to February of the leap year
        int leap = Calendar.getInstance().get(Calendar.YEAR);
        // Steps back from the current year to a leap year, so the chosen range ends on 29
        // February.
        while (!new GregorianCalendar().isLeapYear(leap)) {
            leap--;
        }
        final int year = leap;
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                // The one-shot timer is started before show, so 300 ms later it can set the fields
                // and press OK on the open dialog.
                Timer timer = new Timer(300, new ActionListener() {
                    public void actionPerformed(ActionEvent e) {
                        MonthYearDialog.fromMonth.setSelectedIndex(Calendar.DECEMBER);
                        MonthYearDialog.fromYear.setSelectedItem(Integer.valueOf(year - 1));
                        MonthYearDialog.toMonth.setSelectedIndex(Calendar.FEBRUARY);
                        MonthYearDialog.toYear.setSelectedItem(Integer.valueOf(year));
                        MonthYearDialog.okButton.doClick();
                    }
                });
                timer.setRepeats(false);
                timer.start();
                MonthYearDialog.show(null);
            }
        });
        assertEquals(1, MonthYearDialog.getResult());
        assertEquals(new GregorianCalendar(year - 1, Calendar.DECEMBER, 1).getTime(),
                MonthYearDialog.getStart());
        // The end is the last millisecond of 29 February.
        GregorianCalendar end = new GregorianCalendar(year, Calendar.FEBRUARY, 29, 23, 59, 59);
        end.set(Calendar.MILLISECOND, 999);
        assertEquals(end.getTime(), MonthYearDialog.getEnd());
    }

    @Test
    public void usageOfAnUnknownPeriodTypeStepsFromItsStart() throws Exception {
        Gui.sample(); // the preferences of a new empty folder
        // "1" is stored as the period type before the log is read, and usage must still total the
        // sample's 10 hours.
        Preferences.getInstance().put("periodType", "1");
        LogParser parser = new LogParser("examples/sample.usage");
        UsageCache.initCache(parser);
        double hours = 0;
        for (TimeValue value : UsageCache.getUsage(parser.getItemUsages().get(0), 1).values()) {
            hours += value.getValue();
        }
        assertEquals(10.0, hours, 1e-3);
    }
}
