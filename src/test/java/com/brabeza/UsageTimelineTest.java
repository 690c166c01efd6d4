/*
 * Writes one log to a class-wide temporary file and parses it once, then checks the maps
 * UsageCache returns. Keys are slot start times as strings of epoch milliseconds and values are
 * hours. Each lookup calls UsageCache.initCache first. plain, days and shifted are the first three
 * item usages, taken in the order the log lists them. Slots 0, 2 and 3 are read as daily, weekly
 * and monthly, going by the test names and the keys they expect.
 */
package com.brabeza;

import com.brabeza.filter.DateUtils;
import com.brabeza.filter.TimeValue;
import com.brabeza.filter.UsageCache;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

public class UsageTimelineTest {
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    private static LogParser parser;
    private static ItemUsage plain;
    private static ItemUsage days;
    private static ItemUsage shifted;

    @BeforeClass
    public static void readLog() throws Exception {
        // Lines are tab-separated key=value fields after a type word, and a blank line is written
        // between the groups and the usages.
        parser = new LogParser(write("# three usages in January 2026",
                "host\tid=1\tname=build-01\trate=5",
                "host\tid=2\tname=build-02\trate=5",
                "group\tname=Compiler\tbilling=Minutes",
                "group\tname=Linker\tbilling=Days",
                "",
                "usage\thost=1\tgroup=Compiler\tstart=2026-01-05 00:00\tend=2026-01-10 00:00\tminutes=600\tthreshold=100\tprofile=0",
                "usage\thost=1\tgroup=Linker\tstart=2026-01-07 00:00\tend=2026-01-09 00:00\tminutes=240\tthreshold=100\tprofile=0",
                "usage\thost=2\tgroup=Compiler\tstart=2026-01-05 08:00\tend=2026-01-09 18:00\tminutes=1200\tthreshold=100\tprofile=0",
                "shift\tstart=2026-01-05 08:00\tend=2026-01-05 16:00\tdaily=480",
                "shift\tstart=2026-01-07 09:00\tend=2026-01-08 13:00\tdaily=240",
                "shift\tstart=2026-01-09 14:00\tend=2026-01-09 18:00\tdaily=240"));
        plain = parser.getItemUsages().get(0);
        days = parser.getItemUsages().get(1);
        shifted = parser.getItemUsages().get(2);
    }

    @Test
    public void dailySlotSpreadsMinutesOverDays() throws Exception {
        // plain spreads 600 minutes from 5 January to 10 January: five days at 2 hours each, 10
        // hours in all.
        Map<String, TimeValue> usage = usage(plain, 0);
        assertEquals(5, usage.size());
        for (int day = 5; day <= 9; day++) {
            assertEquals(2.0, hours(usage, "2026-01-0" + day), 1e-3);
        }
        assertEquals(10.0, total(usage), 1e-3);
    }

    @Test
    public void dailySlotCountsShiftHoursInTheirDays() throws Exception {
        // The 1200 minutes (20 hours) follow the shifts: 8 h on the 5th, the shift from the 7th
        // 09:00 to the 8th 13:00 split 4 h and 4 h, and 4 h on the 9th. The 6th has a key holding
        // 0.
        Map<String, TimeValue> usage = usage(shifted, 0);
        assertEquals(8.0, hours(usage, "2026-01-05"), 1e-9);
        assertEquals(0.0, hours(usage, "2026-01-06"), 1e-9);
        assertEquals(4.0, hours(usage, "2026-01-07"), 1e-9);
        assertEquals(4.0, hours(usage, "2026-01-08"), 1e-9);
        assertEquals(4.0, hours(usage, "2026-01-09"), 1e-9);
        assertEquals(20.0, total(usage), 1e-9);
    }

    @Test
    public void weeklySlotStartsInTheWeekOfTheUsage() {
        GregorianCalendar week = new GregorianCalendar();
        week.setTime(plain.getStartDate());
        // The expected key is the usage's start moved to the calendar's first day of the week; the
        // start is at 00:00, so the key is that day's local midnight.
        week.set(Calendar.DAY_OF_WEEK, week.getFirstDayOfWeek());
        Map<String, TimeValue> usage = usage(plain, 2);
        assertEquals(Collections.singleton(String.valueOf(week.getTimeInMillis())), usage.keySet());
        assertEquals(10.0, total(usage), 1e-3);
    }

    @Test
    public void everySlotIsComputedAgainForTheNextLog() {
        usage(plain, 4);
        // The second call, after a fresh initCache, must give 10 hours again rather than adding
        // onto the first result.
        assertEquals(10.0, total(usage(plain, 4)), 1e-3);
    }

    @Test
    public void monthlySlotStartsOnTheFirstOfTheMonth() {
        GregorianCalendar month = new GregorianCalendar();
        month.setTime(plain.getStartDate());
        DateUtils.truncate(month, false);
        DateUtils.truncate(month, true);
        Map<String, TimeValue> usage = usage(plain, 3);
        assertEquals(Collections.singleton(String.valueOf(month.getTimeInMillis())), usage.keySet());
        assertEquals(10.0, total(usage), 1e-3);
    }

    @Test
    public void usageByHostAddsUpTheHostsUsages() throws Exception {
        UsageCache.initCache(parser);
        Map<String, TimeValue> usage = UsageCache.getUsageByHost(plain.getHost(), 0);
        // Host 1 has plain at 2 h a day, and days adds 240 minutes over 7 and 8 January, 2 h each:
        // 2, 2, 4, 4, 2.
        double[] expected = { 2, 2, 4, 4, 2 };
        for (int day = 5; day <= 9; day++) {
            assertEquals(expected[day - 5], hours(usage, "2026-01-0" + day), 1e-3);
        }
    }

    @Test
    public void usageByGroupAddsUpTheGroupsUsages() throws Exception {
        UsageCache.initCache(parser);
        Map<String, TimeValue> usage = UsageCache.getUsageByGroup(plain.getGroup(), 0);
        // Compiler holds plain and shifted: 2 + 8, 2 + 0, and 2 + 4 on each of the 7th to the 9th.
        double[] expected = { 10, 2, 6, 6, 6 };
        for (int day = 5; day <= 9; day++) {
            assertEquals(expected[day - 5], hours(usage, "2026-01-0" + day), 1e-3);
        }
    }

    @Test
    public void malformedLineFailsNamingItsLine() throws Exception {
        String[] lines = { "shift\tstart=2026-01-05 08:00\tend=2026-01-05 16:00\tdaily=480",
                "usage\thost=9\tgroup=Compiler\tstart=2026-01-05 00:00\tend=2026-01-06 00:00\tminutes=60\tthreshold=100\tprofile=0",
                "group\tname=Compiler", "lease\tid=1" };
        for (String line : lines) {
            try {
                new LogParser(write("host\tid=1\tname=build-01\trate=5", line));
                fail("accepted " + line);
            } catch (IOException e) {
                assertTrue(e.getMessage(), e.getMessage().contains("line 2"));
            }
        }
    }

    private static Map<String, TimeValue> usage(ItemUsage itemUsage, int slot) {
        UsageCache.initCache(parser);
        return UsageCache.getUsage(itemUsage, slot);
    }

    private static double hours(Map<String, TimeValue> usage, String day) throws Exception {
        // Days are parsed as local midnight, which matches how the keys are built.
        long key = new SimpleDateFormat("yyyy-MM-dd").parse(day).getTime();
        // A day with no key gives null here and throws, so days that are expected to be empty must
        // still have a key.
        return usage.get(String.valueOf(key)).getValue();
    }

    private static double total(Map<String, TimeValue> usage) {
        double sum = 0;
        for (TimeValue value : usage.values()) {
            sum += value.getValue();
        }
        return sum;
    }

    private static String write(String... lines) throws IOException {
        // Each call writes a new file under the class folder, so logs never overwrite each other.
        File file = folder.newFile();
        PrintWriter out = new PrintWriter(file, "UTF-8");
        for (String line : lines) {
            out.println(line);
        }
        out.close();
        return file.getPath();
    }
}
