/*
 * Builds a Swing toolbar with five combo boxes (status, type, date period, level, resource) and
 * keeps one text entry per box in the selections list, indexed by FilterField ordinal. Selection
 * listeners reach back through the static package helpers (setCategoryFilter, resolveFilters,
 * hostOf, isRestricted, isRefreshing) into updateFilter, which formats filter entries through the
 * report, stores the text in that field's slot, rebuilds the current FilterPreset, posts a save
 * request and notifies the host. applyPeriod turns a date choice into filter entries by building
 * calendar ranges. setFilter loads a preset into the boxes with the updating flag raised, and the
 * item and list callbacks rebuild the level and resource boxes with the refreshing flag raised.
 * All labels are built when the class loads, through decodeToChars, decodeToString and
 * StringDecoder.
 */
package com.brabeza.filter;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JToolBar;

import com.brabeza.ClosedItemsFilter;
import com.brabeza.CustomDateRange;
import com.brabeza.DateBounds;
import com.brabeza.FilterEntry;
import com.brabeza.FilterOperator;
import com.brabeza.HostFilter;
import com.brabeza.Item;
import com.brabeza.LastMonthFilter;
import com.brabeza.LastWeekFilter;
import com.brabeza.MonthDayFilter;
import com.brabeza.NoDateFilter;
import com.brabeza.OpenItemsFilter;
import com.brabeza.OverdueFilter;
import com.brabeza.PrefixedResourceParser;
import com.brabeza.RelativeDateRange;
import com.brabeza.Report;
import com.brabeza.ResourceFilterParser;
import com.brabeza.SingleDateFilter;

public class FilterToolBar extends JToolBar implements FilterListener, FilterSource {
    /**
     * One text entry per filter field, in the slot order set by resetSelections. updateFilter and
     * setDefaultValues overwrite single slots with ArrayList.set, so the list must already hold
     * all five entries.
     */
    private ArrayList<String> selections = null;
    private JComboBox statusBox;
    private JComboBox typeBox;
    private JComboBox dateBox;
    private JComboBox levelBox;
    private JComboBox resourceBox;
    /**
     * Receives onFilterChanged after a saved change and is exposed to the action classes through
     * hostOf.
     */
    private FilterHost host = null;
    /**
     * Cleared by reset; no other use appears here.
     */
    FilterState filterState = null;
    /**
     * Date box index restored when a CUSTOM_RANGE or SINGLE_DATE dialog is cancelled; updated only
     * after a period has been applied.
     */
    private int lastDateIndex = 0;
    /**
     * Set from mainTable, or always true in the ResultTableModel constructor. When false,
     * initialize adds ten more period entries to the date box.
     */
    private boolean visible = false;
    FilterMenuHandler menuHandler;


    /**
     * Default entry list holding a single IS_ANY_VALUE entry. updateFilter falls back to it when
     * given null, and setDefaultValues formats it into every slot.
     */
    LinkedList<FilterEntry> filters = null;
    FilterPreset filter = null;
    /**
     * Raised for the whole of setFilter. Any updateFilter call made while it is set only records
     * the selection text, without rebuilding the preset, saving or notifying the host.
     */
    private boolean updating = false;
    /**
     * Kept so that bindLevelAction can remove the previous listener before adding a new one, which
     * leaves the box with exactly one.
     */
    private Action levelAction = null;
    private Action resourceAction = null;
    /**
     * Set only by the second constructor; when present, onItemsChanged takes the level count from
     * its getMaxLevel.
     */
    private ResultTableModel provider = null;
    /**
     * Raised while onItemsChanged or onListUpdated repopulates a box, and readable by the action
     * classes through isRefreshing.
     */
    private boolean refreshing = false;

    /**
     * Creates a new instance of FilterToolBar
     */
    public FilterToolBar(String desc, FilterHost parent, boolean mainTable) {
        // The mainTable flag is stored before initialize runs, because initialize reads it to
        // decide how long the period list is.
        super(desc);
        visible = mainTable;
        initialize(parent);
    }


    public FilterToolBar(String desc, FilterHost parent, ResultTableModel resultTable) {
        super(desc);
        // This constructor always takes the shorter period list.
        visible = true;
        provider = resultTable;
        initialize(parent);

    }

    /**
     * Records the formatted text of an entry list for one field. A null list stands for "no
     * restriction" and is replaced by the default filters. Example: applyPeriod for THIS_WEEK
     * passes the week's entries with FilterField.DATE, so the DATE slot gets the report's text for
     * them. The preset is rebuilt whenever updating is false. The save request and the host
     * notification go out only if saving is enabled and licensing is not locked.
     */
    private void updateFilter(FilterField index, LinkedList<FilterEntry> prependFilter) {
        if (null == prependFilter) prependFilter = filters;

        String status = SPVFrame.getReport().formatFilters(prependFilter);
        selections.set(index.ordinal(), status);
        if (!updating) {
            // Keeps the current preset name and takes the updated selections.
            filter = new FilterPreset(filter.getName(), selections);
            if (SPVFrame.isSavingEnabled()) {
                if (!Licensing.isLocked()) {
                    // The request gets its own FilterPreset built from the same name and
                    // selections.
                    SPVFrame.postRequest(new FilterSaveRequest(AppContext.getInstance().getProject().getId(), new FilterPreset(filter.getName(), selections)));
                    host.onFilterChanged(false, this);
                }
            }
        }
    }

    /**
     * The order of steps matters here. The component registers and the host is stored first. The
     * selections are filled before the first FilterPreset is built from them, and every box is
     * built and added before any listener is attached, so the setup itself never triggers a
     * listener.
     */
    public void initialize(FilterHost parent) {

        ComponentRegistry.getInstance().register(this);
        host = parent;
        setFloatable(false);
        JLabel filterLabel = new JLabel(StringDecoder.decode(encodedLabels[4]));
        add(filterLabel);
        addSeparator();

        menuHandler = new FilterMenuHandler(this);

        // The argument only sets capacity; resetSelections adds the five entries.
        selections = new ArrayList<String>(FilterField.values().length);
        resetSelections();

        filter = new FilterPreset("", selections);

        Vector<String> statuses = new Vector<String>();

        statuses.addElement(STATUS_ANY);
        statuses.addElement(STATUS_OPEN);
        statuses.addElement(STATUS_CLOSED);
        statuses.addElement(STATUS_PENDING);
        statuses.addElement(STATUS_ACTIVE);
        statuses.addElement(STATUS_RESOLVED);
        statuses.addElement(STATUS_CANCELLED);
        statuses.addElement(STATUS_ON_HOLD);

        statusBox = new JComboBox(statuses);
        // JToolBar lays out with a BoxLayout, so capping the maximum at the preferred size keeps
        // each box from stretching across the bar.
        statusBox.setMaximumSize(statusBox.getPreferredSize());
        add(statusBox);
        addSeparator();

        Vector<String> types = new Vector<String>();

        types.addElement(TYPE_ANY);
        types.addElement(TYPE_BUG);
        types.addElement(TYPE_TASK);
        types.addElement(TYPE_FEATURE);
        types.addElement(TYPE_ISSUE);

        typeBox = new JComboBox(types);
        typeBox.setMaximumSize(typeBox.getPreferredSize());
        add(typeBox);
        addSeparator();

        Vector<String> periods = new Vector<String>();

        // Entries are compared by value in applyPeriod. MONTH_DAY and NO_DATE are handled there
        // but never added here, so they apply only when a caller passes them to applyPeriod
        // directly.
        periods.addElement(PERIOD_ANY);
        periods.addElement(TODAY_CUSTOM);
        periods.addElement(CUSTOM_RANGE);
        periods.addElement(THIS_WEEK);
        periods.addElement(THIS_WEEK_ALT);
        periods.addElement(THIS_MONTH);
        periods.addElement(THIS_MONTH_ALT);
        periods.addElement(SINGLE_DATE);
        periods.addElement(LAST_WEEK);
        periods.addElement(LAST_MONTH);
        periods.addElement(OPEN_ITEMS);
        periods.addElement(OVERDUE);
        periods.addElement(CLOSED_ITEMS);
        // Only a toolbar created with mainTable false offers the today, quarter, year and *_CUSTOM
        // choices.
        if (!visible) {
            periods.addElement(TODAY);
            periods.addElement(TODAY_ALT);
            periods.addElement(THIS_QUARTER);
            periods.addElement(THIS_QUARTER_ALT);
            periods.addElement(THIS_YEAR);
            periods.addElement(THIS_YEAR_ALT);
            periods.addElement(THIS_WEEK_CUSTOM);
            periods.addElement(THIS_MONTH_CUSTOM);
            periods.addElement(THIS_QUARTER_CUSTOM);
            periods.addElement(THIS_YEAR_CUSTOM);
        }
        dateBox = new JComboBox(periods);
        dateBox.setMaximumSize(dateBox.getPreferredSize());

        add(dateBox);
        addSeparator();

        filters = new LinkedList<FilterEntry>();
        // The single IS_ANY_VALUE entry that makes up the default "no restriction" list.
        FilterEntry initialFilter = new FilterEntry(0, FilterOperator.IS_ANY_VALUE, null, null, true);
        filters.add(initialFilter);

        Vector<String> levels = new Vector<String>();

        levels.addElement(LEVEL_ANY);
        levels.addElement(LEVEL_NONE);

        levelBox = new JComboBox(levels);
        // Caps the box at its preferred width and height, the same effect as the other boxes' cap.
        levelBox.setMaximumSize(new Dimension(((int) levelBox.getPreferredSize().getWidth()), (int) levelBox.getPreferredSize().getHeight()));

        add(levelBox);
        addSeparator();

        Vector<String> resources = new Vector<String>();

        resources.addElement(RESOURCE_ANY);

        resourceBox = new JComboBox(resources);
        // The width is fixed at 200 pixels rather than the preferred width, because
        // populateResources later refills this box with names and terms of any length.
        resourceBox.setMaximumSize(new Dimension(200, (int) resourceBox.getPreferredSize().getHeight()));
        add(resourceBox);
        addSeparator();

        // Listeners are attached last so that filling the boxes above fires none of them.
        statusBox.addActionListener(new StatusSelectionAction(this, STATUS_ANY));
        typeBox.addActionListener(new TypeSelectionAction(this, TYPE_ANY));
        dateBox.addActionListener(new PeriodSelectionAction(this, PERIOD_ANY));
        bindLevelAction();
        bindResourceAction();
    }

    /**
     * Safe to call repeatedly: any earlier listener is removed, so level changes are never handled
     * twice.
     */
    private void bindLevelAction() {

        if (levelAction != null) levelBox.removeActionListener(levelAction);
        levelAction = new LevelSelectionAction(this);
        levelBox.addActionListener(levelAction);

    }

    private void bindResourceAction() {

        if (resourceAction != null) resourceBox.removeActionListener(resourceAction);
        resourceAction = new ResourceSelectionAction(this);
        resourceBox.addActionListener(resourceAction);

    }

    /**
     * Logs the stored message when the UI is restricted and returns the restriction flag; reached
     * from the action classes through isRestricted.
     */
    private boolean checkAccess() {
        if (UiSettings.isRestricted())
            Logger.log(10, encodedLabels[2]);
        return UiSettings.isRestricted();
    }

    /**
     * An empty period means "use the date box's current item". A null calendar means "now"; a
     * given calendar is used as the reference time and also makes the *_CUSTOM choices produce
     * CustomDateRange instead of DateBounds. Every candidate range is computed first, and then
     * exactly one is chosen by comparing labels. Each range ends one second before the next one
     * starts, so both ends are inclusive.
     */
    public void applyPeriod(String period, GregorianCalendar calendar) {
        if (period.equals("")) {
            period = (String) dateBox.getSelectedItem();
        }
        LinkedList<FilterEntry> prependFilter = null;
        boolean forceDateRangeFormat = false;

        GregorianCalendar now = new GregorianCalendar();
        if (calendar == null) {
            now.setTimeInMillis(System.currentTimeMillis());
        } else {
            forceDateRangeFormat = true;
            now.setTimeInMillis(calendar.getTimeInMillis());
        }
        // Each range is cloned from now before it is changed, so the ranges never change one
        // another or the reference time.
        GregorianCalendar todayStart = (GregorianCalendar) now.clone();
        DateUtils.truncate(todayStart, false);

        // The day's end is its start plus one day minus one second.
        GregorianCalendar todayEnd = (GregorianCalendar) todayStart.clone();
        DateUtils.truncate(todayEnd, false);
        todayEnd.add(Calendar.DAY_OF_YEAR, 1);
        todayEnd.add(Calendar.SECOND, -1);

        // The first day of the week comes from the report. DAY_OF_WEEK does not depend on it, but
        // the calendars cloned below carry it.
        now.setFirstDayOfWeek(SPVFrame.getReport().getFirstDayOfWeek());
        int todayWeekDay = now.get(Calendar.DAY_OF_WEEK);
        // Days back to the week start, wrapped into 0..6. Example: with Monday (2) as first day
        // and today Wednesday (4), this gives 2. With Saturday (7) as first day and today Monday
        // (2), it gives -5, which becomes 2.
        int daysToSubtract = todayWeekDay - now.getFirstDayOfWeek();
        if (daysToSubtract < 0) {
            daysToSubtract += 7;
        }

        GregorianCalendar weekStart = (GregorianCalendar) now.clone();
        weekStart.add(Calendar.DATE, -daysToSubtract);
        DateUtils.truncate(weekStart, false);

        // The week's end is its start plus seven days minus one second.
        GregorianCalendar weekEnd = (GregorianCalendar) weekStart.clone();
        weekEnd.add(Calendar.DATE, 7);
        weekEnd.add(Calendar.SECOND, -1);

        GregorianCalendar monthStart = (GregorianCalendar) now.clone();
        DateUtils.truncate(monthStart, true);

        GregorianCalendar monthEnd = (GregorianCalendar) monthStart.clone();
        monthEnd.add(Calendar.MONTH, 1);
        monthEnd.add(Calendar.SECOND, -1);

        int currentQuarter = DateUtils.getQuarter(now.get(Calendar.MONTH));
        GregorianCalendar quarterStart = (GregorianCalendar) now.clone();
        // For quarter values 1 to 4, currentQuarter * 3 - 3 gives the zero-based month 0, 3, 6 or
        // 9. Example: quarter 2 gives month 3, the fourth month.
        quarterStart.set(Calendar.MONTH, (currentQuarter * 3) - 3);
        DateUtils.truncate(quarterStart, true);

        GregorianCalendar quarterEnd = (GregorianCalendar) quarterStart.clone();
        quarterEnd.add(Calendar.MONTH, 3);
        quarterEnd.add(Calendar.SECOND, -1);

        GregorianCalendar yearStart = (GregorianCalendar) now.clone();
        DateUtils.truncate(yearStart, true);
        // Day one of the year is set after truncation, so yearStart is the first day of the
        // current year.
        yearStart.set(Calendar.DAY_OF_YEAR, 1);

        GregorianCalendar yearEnd = (GregorianCalendar) yearStart.clone();
        yearEnd.add(Calendar.YEAR, 1);
        yearEnd.add(Calendar.SECOND, -1);


        // PERIOD_ANY leaves prependFilter null, so updateFilter records the default entry list.
        if (!period.equals(PERIOD_ANY)) {
            if (period.equals(CUSTOM_RANGE)) {
                MonthYearDialog.show(SPVFrame.mainFrame);
                // On cancel, the previous box index is restored and the method returns before
                // lastDateIndex or the selections change.
                if (MonthYearDialog.OK != MonthYearDialog.getResult()) {
                    dateBox.setSelectedIndex(lastDateIndex);
                    return;
                }
                prependFilter = CustomDateRange.create(MonthYearDialog.getStart(), MonthYearDialog.getEnd());

            } else if (period.equals(TODAY)) {
                // The plain labels pass 2 and the *_ALT labels pass 3 to RelativeDateRange.create,
                // with the same start and end dates.
                prependFilter = RelativeDateRange.create(2, todayStart.getTime(), todayEnd.getTime());
            } else if (period.equals(THIS_WEEK))
                prependFilter = RelativeDateRange.create(2, weekStart.getTime(), weekEnd.getTime());
            else if (period.equals(THIS_MONTH))
                prependFilter = RelativeDateRange.create(2, monthStart.getTime(), monthEnd.getTime());
            else if (period.equals(THIS_QUARTER))
                prependFilter = RelativeDateRange.create(2, quarterStart.getTime(), quarterEnd.getTime());
            else if (period.equals(THIS_YEAR))
                prependFilter = RelativeDateRange.create(2, yearStart.getTime(), yearEnd.getTime());

            else if (period.equals(TODAY_ALT))
                prependFilter = RelativeDateRange.create(3, todayStart.getTime(), todayEnd.getTime());
            else if (period.equals(THIS_WEEK_ALT))
                prependFilter = RelativeDateRange.create(3, weekStart.getTime(), weekEnd.getTime());
            else if (period.equals(THIS_MONTH_ALT))
                prependFilter = RelativeDateRange.create(3, monthStart.getTime(), monthEnd.getTime());
            else if (period.equals(THIS_QUARTER_ALT))
                prependFilter = RelativeDateRange.create(3, quarterStart.getTime(), quarterEnd.getTime());
            else if (period.equals(THIS_YEAR_ALT))
                prependFilter = RelativeDateRange.create(3, yearStart.getTime(), yearEnd.getTime());

            else if (period.equals(TODAY_CUSTOM)) {
                Date from = todayStart.getTime();
                Date to = todayEnd.getTime();
                // Only a caller-given reference calendar switches the result to CustomDateRange.
                // Box-driven calls pass null and get DateBounds.
                if (forceDateRangeFormat)
                    prependFilter = CustomDateRange.create(from, to);
                else
                    prependFilter = DateBounds.create(from, to);
            } else if (period.equals(THIS_WEEK_CUSTOM)) {
                Date from = weekStart.getTime();
                Date to = weekEnd.getTime();
                if (forceDateRangeFormat)
                    prependFilter = CustomDateRange.create(from, to);
                else
                    prependFilter = DateBounds.create(from, to);
            } else if (period.equals(THIS_MONTH_CUSTOM)) {
                Date from = monthStart.getTime();
                Date to = monthEnd.getTime();
                if (forceDateRangeFormat)
                    prependFilter = CustomDateRange.create(from, to);
                else
                    prependFilter = DateBounds.create(from, to);
            } else if (period.equals(THIS_QUARTER_CUSTOM)) {
                Date from = quarterStart.getTime();
                Date to = quarterEnd.getTime();
                if (forceDateRangeFormat)
                    prependFilter = CustomDateRange.create(from, to);
                else
                    prependFilter = DateBounds.create(from, to);
            } else if (period.equals(THIS_YEAR_CUSTOM)) {
                Date from = yearStart.getTime();
                Date to = yearEnd.getTime();
                if (forceDateRangeFormat)
                    prependFilter = CustomDateRange.create(from, to);
                else
                    prependFilter = DateBounds.create(from, to);
            } else if (period.equals(SINGLE_DATE)) {
                DateInputDialog.show(SPVFrame.mainFrame, InputMode.DATE);
                // A cancelled date dialog restores the previous index and returns, the same as
                // CUSTOM_RANGE.
                if (DateInputDialog.getResult() != DateInputDialog.OK) {
                    dateBox.setSelectedIndex(lastDateIndex);
                    return;
                }
                Date result = DateInputDialog.getParsedDate();
                // A confirmed dialog that yields no parsed date leaves prependFilter null, so the
                // default list is recorded.
                if (result != null)
                    prependFilter = SingleDateFilter.create(result);
            } else if (period.equals(MONTH_DAY)) {
                MonthYearDialog.show(SPVFrame.mainFrame);
                // Unlike CUSTOM_RANGE, a cancelled dialog here does not restore the index or
                // return. prependFilter stays null and the default list is recorded.
                if (MonthYearDialog.OK == MonthYearDialog.getResult())
                    prependFilter = MonthDayFilter.create(MonthYearDialog.getStart(), MonthYearDialog.getEnd());
            } else if (period.equals(LAST_WEEK))
                prependFilter = LastWeekFilter.create(SPVFrame.getReport().getFirstDayOfWeek());
            else if (period.equals(LAST_MONTH))
                prependFilter = LastMonthFilter.create();
            else if (period.equals(OPEN_ITEMS))
                prependFilter = OpenItemsFilter.create();
            else if (period.equals(OVERDUE))
                prependFilter = OverdueFilter.create();
            else if (period.equals(CLOSED_ITEMS))
                prependFilter = ClosedItemsFilter.create();
            else if (period.equals(NO_DATE))
                prependFilter = NoDateFilter.create();
        }
        // Recorded before updateFilter, so a later cancelled dialog goes back to this choice.
        lastDateIndex = dateBox.getSelectedIndex();
        updateFilter(FilterField.DATE, prependFilter);
    }


    public JComboBox getDateBox() {
        return dateBox;
    }

    public JComboBox getLevelBox() {
        return levelBox;
    }

    public JComboBox getResourceBox() {
        return resourceBox;
    }

    public JComboBox getStatusBox() {
        return statusBox;
    }

    public JComboBox getTypeBox() {
        return typeBox;
    }

    /**
     * JToolBar does not pass the enabled state on to its children, so each child, including the
     * separators and the label, is set directly.
     */
    @Override
    public void setEnabled(boolean enabled) {


        Component[] componentList = getComponents();

        for (Component component : componentList) {
            component.setEnabled(enabled);
        }
        super.setEnabled(enabled);
    }

    /**
     * Moves every box to its first entry, the "any" choice of each list built in initialize and in
     * the populate methods, and drops the stored filter state.
     */
    public void reset() {

        statusBox.setSelectedIndex(0);
        typeBox.setSelectedIndex(0);
        dateBox.setSelectedIndex(0);
        levelBox.setSelectedIndex(0);
        resourceBox.setSelectedIndex(0);

        filterState = null;


    }

    public ArrayList<String> getSelections() {
        return selections;
    }


    /**
     * Resource box items added by populateResources as prefix + term lose the prefix and are
     * parsed against the report by PrefixedResourceParser. Every other item, such as a responsible
     * name, goes to ResourceFilterParser as it is.
     */
    private LinkedList<FilterEntry> resolveFilterList(String resource) {
        String prefix = StringDecoder.decode(encodedLabels[0]) + " ";
        LinkedList<FilterEntry> filterList;
        if (resource.startsWith(prefix)) {
            filterList = PrefixedResourceParser.parse(resource.substring(prefix.length()), SPVFrame.getReport());
        } else
            filterList = ResourceFilterParser.parse(resource);

        return filterList;
    }

    public FilterPreset getFilter() {
        return filter;
    }

    /**
     * The add order must line up with the FilterField ordinals that updateFilter and setFilter use
     * to index this list.
     */
    private void resetSelections() {
        selections.clear();
        selections.add(STATUS_ANY);
        selections.add(TYPE_ANY);
        selections.add(PERIOD_ANY);
        selections.add(LEVEL_ANY);
        selections.add(RESOURCE_ANY);
    }

    /**
     * Does nothing at all while BusyState reports busy. If the preset's description contains the
     * stored marker label, the preset passed in is changed in place: its name is cleared and its
     * selections are set to the defaults. A default preset moves every box to its first entry; any
     * other preset selects each box by its stored text and then copies that text into selections.
     */
    public void setFilter(FilterPreset filter) {
        if (!BusyState.isBusy()) {
            this.filter = filter;
            updating = true;
            if (filter.getDescription().contains(StringDecoder.decode(encodedLabels[3]))) {
                this.filter.setName("");
                resetSelections();
                this.filter.setSelections(selections);
            }
            if (filter.isDefault()) {
                getStatusBox().setSelectedIndex(0);
                getTypeBox().setSelectedIndex(0);
                getDateBox().setSelectedIndex(0);
                getLevelBox().setSelectedIndex(0);
                getResourceBox().setSelectedIndex(0);
            } else {
                ArrayList<String> presetSelections = filter.getSelections();
                getStatusBox().setSelectedItem(presetSelections.get(FilterField.STATUS.ordinal()));

                getTypeBox().setSelectedItem(presetSelections.get(FilterField.TYPE.ordinal()));
                getDateBox().setSelectedItem(presetSelections.get(FilterField.DATE.ordinal()));

                getLevelBox().setSelectedItem(presetSelections.get(FilterField.LEVEL.ordinal()));
                getResourceBox().setSelectedItem(presetSelections.get(FilterField.RESOURCE.ordinal()));

                selections.clear();
                selections.addAll(presetSelections);
            }
            updating = false;
        }
    }

    /**
     * Puts the same formatted text of the default entry list into all five slots.
     */
    public void setDefaultValues() {
        Report report = SPVFrame.getReport();
        selections.set(FilterField.STATUS.ordinal(), report.formatFilters(filters));
        selections.set(FilterField.TYPE.ordinal(), report.formatFilters(filters));
        selections.set(FilterField.DATE.ordinal(), report.formatFilters(filters));
        selections.set(FilterField.LEVEL.ordinal(), report.formatFilters(filters));
        selections.set(FilterField.RESOURCE.ordinal(), report.formatFilters(filters));
    }

    /**
     * Rebuilds both lists without restoring the current choices, unlike onItemsChanged and
     * onListUpdated.
     */
    public void updateLevels(int levelCount) {

        populateLevels(levelCount);

        populateResources();
    }

    /**
     * Fixed entries come first, then one numbered entry per level. Example: levelCount 3 gives
     * any, none, "1", "2", "3". A count of zero or less leaves only the two fixed entries.
     */
    private void populateLevels(int levelCount) {
        JComboBox comboBox = getLevelBox();
        comboBox.removeAllItems();
        comboBox.addItem(LEVEL_ANY);
        comboBox.addItem(LEVEL_NONE);
        for (int i = 1; i <= levelCount; ++i)
            comboBox.addItem(String.valueOf(i));
    }

    /**
     * OutOfMemoryError is rethrown. Any other exception from getHostFilters is logged, and the
     * method returns with the box unchanged.
     */
    private void populateResources() {
        LinkedList<HostFilter> allFilters;
        try
        {
            allFilters = SPVFrame.getReport().getHostFilters();
        }
        catch(OutOfMemoryError e)
        {
            throw e;
        }
        catch(Exception e)
        {
            Logger.error(encodedLabels[1]);
            return;
        }

        List<String> sortedList = new LinkedList<String>();
        for (HostFilter filter : allFilters) {
            String responsible = filter.getResponsible();
            // Null and empty names are skipped, and the contains check keeps each name once before
            // sorting.
            if (responsible != null && responsible.length() > 0 && !sortedList.contains(responsible))
                sortedList.add(responsible);
        }
        // The sort uses natural String order, which is case-sensitive, so upper-case names come
        // before lower-case ones.
        Collections.sort(sortedList);

        JComboBox comboBox = getResourceBox();

        comboBox.removeAllItems();
        comboBox.addItem(RESOURCE_ANY);
        for (String displayName : sortedList) {
            comboBox.addItem(displayName);
        }

        // Terms are added after the sorted names, each with the same prefix that resolveFilterList
        // checks for.
        String prefix = StringDecoder.decode(encodedLabels[0]) + " ";
        Set<String> terms = SPVFrame.getReport().getTerms();
        for (String term : terms) {
            comboBox.addItem(prefix + term);
        }
    }

    public void onRefresh() {
    }

    public void onReset() {
    }

    /**
     * Repopulates only when something actually changed. Without a provider the level list is left
     * as it is and only the selection is set again. If the old level is gone, setSelectedItem
     * leaves the box on the first item added, the "any" entry.
     */
    public void onItemsChanged(Item item, List<Item> updateList) {
        if (updateList != null && updateList.size() > 0) {
            refreshing = true;
            Object level = levelBox.getSelectedItem();
            if (provider != null) populateLevels(provider.getMaxLevel());
            levelBox.setSelectedItem(level);
            refreshing = false;
        }
    }

    /**
     * Keeps the current resource choice across the rebuild. If it no longer exists, the box stays
     * on RESOURCE_ANY, the first entry added.
     */
    public void onListUpdated(List<HostFilter> filterList) {
        if (filterList != null && filterList.size() > 0) {
            refreshing = true;
            Object resource = resourceBox.getSelectedItem();
            populateResources();
            resourceBox.setSelectedItem(resource);
            refreshing = false;
        }
    }

    /**
     * Static package accessors that let the selection action classes reach this toolbar's private
     * state and methods.
     */
    static FilterHost hostOf(FilterToolBar owner) {
        return owner.host;
    }

    static boolean isRestricted(FilterToolBar owner) {
        return owner.checkAccess();
    }

    static void setCategoryFilter(FilterToolBar owner, FilterField field, LinkedList<FilterEntry> filter) {
        owner.updateFilter(field, filter);
    }

    static LinkedList<FilterEntry> resolveFilters(FilterToolBar owner, String resource) {
        return owner.resolveFilterList(resource);
    }

    static boolean isRefreshing(FilterToolBar owner) {
        return owner.refreshing;
    }

    // Flips the first character of single-character encoded literals.
    private static char[] decodeToChars(String value) {
        // Strings of any other length come back as their characters unchanged. toCharArray gives a
        // fresh array, so decodeToString can change it in place.
        char[] chars = value.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 2;
        }
        return chars;
    }

    // Decodes an encoded literal with a repeating five-value XOR key.
    private static String decodeToString(char[] chars) {
        // The key is picked by position modulo 5. Example: index 7 gives 7 % 5 = 2, so the key is
        // 14.
        for (int index = 0; index < chars.length; index++) {
            int key;
            switch (index % 5) {
                case 0:
                    key = 49;
                    break;
                case 1:
                    key = 18;
                    break;
                case 2:
                    key = 14;
                    break;
                case 3:
                    key = 52;
                    break;
                default:
                    key = 2;
                    break;
            }
            chars[index] = (char) (chars[index] ^ key);
        }
        // Interned, so equal decoded labels share one String instance.
        return new String(chars).intern();
    }

    /**
     * Index 0 is the resource term prefix, 1 is logged when host filters fail to load, 2 is logged
     * on restricted access, 3 is the description marker checked in setFilter, and 4 is the toolbar
     * label. Indices 0, 3 and 4 go through StringDecoder where they are used; 1 and 2 are logged
     * as they are.
     */
    private static final String[] encodedLabels = new String[]
            {
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
                    decodeToString(decodeToChars("")),
            };

    /**
     * Static initializers run in textual order, so encodedLabels is ready before these are built.
     * The labels serve both as combo box items and as the values applyPeriod and resetSelections
     * compare and store.
     */
    public static final String STATUS_ANY = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String TYPE_ANY = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String PERIOD_ANY = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String LEVEL_ANY = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String RESOURCE_ANY = StringDecoder.decode(decodeToString(decodeToChars("")));


    public static final String THIS_WEEK = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String THIS_WEEK_ALT = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String THIS_MONTH = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String THIS_MONTH_ALT = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String TODAY = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String TODAY_ALT = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String THIS_QUARTER = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String THIS_QUARTER_ALT = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String THIS_YEAR = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String THIS_YEAR_ALT = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String TODAY_CUSTOM = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String THIS_WEEK_CUSTOM = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String THIS_MONTH_CUSTOM = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String THIS_QUARTER_CUSTOM = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String THIS_YEAR_CUSTOM = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String NO_DATE = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String CUSTOM_RANGE = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String SINGLE_DATE = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String MONTH_DAY = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String LAST_WEEK = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String LAST_MONTH = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String OPEN_ITEMS = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String OVERDUE = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String CLOSED_ITEMS = StringDecoder.decode(decodeToString(decodeToChars("")));

    public static final String STATUS_ACTIVE = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_PENDING = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_OPEN = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_CLOSED = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_ON_HOLD = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_CANCELLED = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_RESOLVED = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_COMPLETED = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_IN_PROGRESS = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_OVER_BUDGET = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_LATE = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_NOT_STARTED = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_BEHIND_SCHEDULE = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_MILESTONE = StringDecoder.decode(decodeToString(decodeToChars("")));

    public static final String TYPE_FEATURE = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String TYPE_BUG = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String TYPE_TASK = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String TYPE_ISSUE = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String TYPE_UNKNOWN = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String RESOURCE_NONE = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String STATUS_NONE = StringDecoder.decode(decodeToString(decodeToChars("")));
    public static final String LEVEL_NONE = StringDecoder.decode(decodeToString(decodeToChars("")));

    public static int checkFlag = 0;
}
