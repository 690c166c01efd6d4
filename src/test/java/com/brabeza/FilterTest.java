/*
 * Tests filter rules against items built in the shared list, each kept result shown as the ids of
 * the matching items joined by spaces. item() puts its id, percent, start day, finish day and
 * resources arguments into columns 0, 5, 2, 3 and 6 and appends the item. Days count from
 * FilterEntry.today(). kept() runs every item through FilterEntry.matchAll with one filter list,
 * in insertion order. The last test also formats each list with a sample report, parses the text
 * back and checks that both lists keep the same items.
 */
package com.brabeza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.junit.Test;

public class FilterTest {
    /**
     * JUnit 4 makes a new instance for each test, so every test starts with an empty list and the
     * ids it expects are only its own items.
     */
    private final List<Item> items = new LinkedList<Item>();

    private Item item(int id, Integer percent, Integer startDay, Integer finishDay, String resources) {
        Item item = new Item();
        item.setValue(0, id);
        item.setValue(5, percent);
        item.setValue(2, day(startDay));
        item.setValue(3, day(finishDay));
        item.setValue(6, resources);
        items.add(item);
        return item;
    }

    /** today plus the given days, or null */
    private static Date day(Integer days) {
        // The offset is added to a fresh calendar for today, so -5 means five days before today
        // and null leaves the column empty.
        Calendar day = FilterEntry.today();
        if (days == null) {
            return null;
        }
        day.add(Calendar.DATE, days);
        return day.getTime();
    }

    private String kept(List<FilterEntry> filters) {
        String ids = "";
        for (Item item : items) {
            // Ids keep the order in which the items were added, so "1 2" means the first two items
            // matched and the rest did not.
            ids += FilterEntry.matchAll(filters, item) ? item.getId() + " " : "";
        }
        // Trim drops the trailing space, so a list that matches nothing gives "".
        return ids.trim();
    }

    @Test
    public void percentRules() {
        item(1, 0, null, null, null);
        item(2, 50, null, null, null);
        item(3, 100, null, null, null);
        item(4, null, null, null, null);
        // Only 100 counts as completed, and item 4, with no percent, matches none of these four
        // filters.
        assertEquals("3", kept(CompletedTaskFilter.create()));
        assertEquals("2", kept(InProgressTaskFilter.create()));
        assertEquals("1", kept(NotStartedTaskFilter.create()));
        assertEquals("1 2", kept(OpenItemsFilter.create()));
    }

    @Test
    public void dateRules() {
        // Item 1 finished five days ago at 50 percent, item 2 spans today, item 3 lies wholly in
        // the future and item 4 has no dates.
        item(1, 50, -10, -5, null);
        item(2, 0, -3, 3, null);
        item(3, 0, 5, 9, null);
        item(4, 0, null, null, null);
        assertEquals("1", kept(LateTaskFilter.create()));
        assertEquals("2", kept(BehindScheduleTaskFilter.create()));
        // Of the dated items, only item 3 (days 5 to 9) reaches into days 4 to 6, since item 2
        // ends on day 3.
        assertEquals("3", kept(DateBounds.create(day(4), day(6))));
        assertEquals("1", kept(SingleDateFilter.create(day(-5))));
        // Items 2 and 3 fall within days -4 to 6, while item 1 lies wholly before that range.
        assertEquals("2 3", kept(RelativeDateRange.create(2, day(-4), day(6))));
        assertEquals("4", kept(NoDateFilter.create()));
    }

    @Test
    public void lastWeekStartsOnTheGivenFirstDay() {
        // The ids run from 14 down to 0 and each id is the number of days the finish lies before
        // today, so a kept id reads back as a date.
        for (int days = -14; days <= 0; days++) {
            item(-days, 0, null, days, null);
        }
        for (int first : new int[] { Calendar.MONDAY, Calendar.SUNDAY }) {
            // ids[0] is the earliest kept day, because the items were added from oldest to newest.
            String[] ids = kept(LastWeekFilter.create(first)).split(" ");
            assertEquals(7, ids.length);
            int back = Integer.parseInt(ids[0]);
            Calendar start = FilterEntry.today();
            start.add(Calendar.DATE, -back);
            assertEquals(first, start.get(Calendar.DAY_OF_WEEK));
            // The kept week must be a full earlier week that starts on the chosen first day, so
            // its first day lies 7 to 13 days back.
            assertTrue(back >= 7 && back <= 13);
        }
    }

    @Test
    public void resourceAndTermRules() {
        item(1, 0, null, null, "Ann,Bob");
        // Item 2 gets "red" in column 160, the column the prefixed parser is expected to match.
        item(2, 0, null, null, "Bob").setValue(160, "red");
        item(3, 0, null, null, "Annabel");
        // "Ann" keeps item 1 but not item 3, whose "Annabel" only begins with it.
        assertEquals("1", kept(ResourceFilterParser.parse("Ann")));
        assertEquals("1 2", kept(ResourceFilterParser.parse("Bob")));
        assertEquals("1 2 3", kept(ResourceFilterParser.parse("")));
        assertEquals("2", kept(PrefixedResourceParser.parse("red", null)));
    }

    @Test
    public void entriesJoinLeftToRight() {
        item(1, 0, null, null, "Ann");
        item(2, 100, null, null, "Bob");
        item(3, 100, null, null, "Ann");
        item(4, 50, null, null, "Ann");
        // The expected "1 3" fits (percent 0 or percent 100) and resources containing Ann: item 2
        // drops out for lacking Ann and item 4 for its 50 percent.
        List<FilterEntry> filters = Arrays.asList(
                new FilterEntry(5, FilterOperator.EQUALS, 0, null, true),
                new FilterEntry(5, FilterOperator.EQUALS, 100, null, false),
                new FilterEntry(6, FilterOperator.CONTAINS, "Ann", null, true));
        assertEquals("1 3", kept(filters));
        // An empty list keeps every item.
        assertEquals("1 2 3 4", kept(new LinkedList<FilterEntry>()));
    }

    @Test
    public void formattedFiltersParseBackKeepingTheSameItems() throws Exception {
        Report report = Report.load("examples/sample.report");
        items.addAll(report.getItems());
        Calendar from = Calendar.getInstance();
        // Fields below the second are not set, and the range ends two days (2 × 86400000 ms) after
        // 6 January 2026.
        from.set(2026, Calendar.JANUARY, 6, 0, 0, 0);
        LinkedList<FilterEntry> joined = InProgressTaskFilter.create();
        joined.add(new FilterEntry(6, FilterOperator.CONTAINS, "Ann", null, false));
        List<LinkedList<FilterEntry>> lists = Arrays.asList(joined, MilestoneTaskFilter.create(),
                DateBounds.create(from.getTime(), new Date(from.getTimeInMillis() + 2 * 86400000L)),
                ResourceFilterParser.parse("Ann"), PrefixedResourceParser.parse("red", report),
                OverBudgetTaskFilter.create(1000.5), NoDateFilter.create());
        for (LinkedList<FilterEntry> filters : lists) {
            String text = report.formatFilters(filters);
            LinkedList<FilterEntry> parsed = report.parseFilters(text);
            // The formatted text serves as the message, so a failing case names its own filter.
            assertEquals(text, kept(filters), kept(parsed));
            assertEquals(text, report.formatFilters(parsed));
        }
        // Parsing the formatted join must still keep items 1 to 3 of the sample report.
        assertEquals("1 2 3", kept(report.parseFilters(report.formatFilters(joined))));
        assertTrue(report.parseFilters("").isEmpty());
    }
}
