/*
 * Splits each item's logged usage into time periods and caches the result as one map per item per
 * slot, keyed by the period start in epoch milliseconds as a string and holding hours. initCache
 * must run first: it clears the static cache and gives each item usage five empty placeholder
 * maps. Each getter computes a whole slot for every cached item on first request, then reads from
 * the cache until the next initCache. Items with shift hours are timed from their shifts; the rest
 * spread their total usage across periods by price-model cost. Slot 0 uses daily periods, slot 1
 * three-day, slot 2 seven-day, and slots 3 and 4 monthly.
 */
package com.brabeza.filter;

import com.brabeza.BillingUnit;
import com.brabeza.DurationUnit;
import com.brabeza.Host;
import com.brabeza.ItemGroup;
import com.brabeza.ItemUsage;
import com.brabeza.LogParser;
import com.brabeza.PriceModel;
import com.brabeza.ShiftHours;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class UsageCache {
    /**
     * Masked message fragments, unmasked once at class load and used only in the Logger.error
     * calls.
     */
    private static final String[] strings = { unmask(""), unmask(""), unmask("") };


    /**
     * Shared zero value stored for periods with no cost or no shift activity, so many entries hold
     * this same instance.
     */
    private static final TimeValue ZERO_USAGE = new TimeValue(0.0, DurationUnit.MINUTES);
    /**
     * Shared result returned when an item lacks a start date, price model or group; every such
     * item gets this same map.
     */
    private static final HashMap<String, TimeValue> EMPTY_TIMELINE = new HashMap<String, TimeValue>();
    //to improve performance, usage data will be cached in this map
    private static HashMap<ItemUsage, ArrayList<HashMap<String, TimeValue>>> cache = new HashMap<ItemUsage, ArrayList<HashMap<String, TimeValue>>>();
    /**
     * One flag per slot 0 to 4; initCache clears them and computeSlot sets one after filling that
     * slot for every item. A slot outside 0 to 4 throws ArrayIndexOutOfBoundsException when a
     * getter reads this array.
     */
    private static boolean[] computedSlots = new boolean[5];
    /**
     * Per slot, the first period key from the most recent item build that set it.
     */
    private static String[] firstKeys = new String[5];

    /**
     * Resets all slot flags and gives each parsed item usage five empty maps, so getters recompute
     * lazily afterwards; items from a previous parse are dropped.
     */
    public static void initCache(LogParser parser) {
        cache.clear();
        for(int i=0; i<5; i++)
            computedSlots[i]=false;
        ArrayList<HashMap<String, TimeValue>> slots;
        for(ItemUsage itemUsage : parser.getItemUsages()) {
            slots = new ArrayList<HashMap<String, TimeValue>>(5);
            slots.add(new HashMap<String, TimeValue>());
            slots.add(new HashMap<String, TimeValue>());
            slots.add(new HashMap<String, TimeValue>());
            slots.add(new HashMap<String, TimeValue>());
            slots.add(new HashMap<String, TimeValue>());
            cache.put(itemUsage, slots);
        }
    }

    /**
     * Returns the cached map itself for this item and slot, building the slot for all items first
     * if needed. An item absent from the cache is logged with its group's attribute 1 and yields
     * null.
     */
    public static HashMap<String, TimeValue> getUsage(ItemUsage itemUsage, int slot) {
        // if this is the first time a particular slot on the cache is requested, then
        // compute this slot
        if(!computedSlots[slot])
            computeSlot(slot);
        HashMap<String, TimeValue> usage = null;
        ArrayList<HashMap<String, TimeValue>> slots = cache.get(itemUsage);
        if(null != slots)
            usage = slots.get(slot);
        else {
            Logger.error(strings[1] + slot + strings[0] + itemUsage.getGroup().getAttribute(1));
            return null;
        }

        return usage;
    }

    /**
     * Rebuilds the slot for every cached item, choosing the shift-based timeline when the item has
     * any shifts and the cost-based one otherwise, then marks the slot done.
     */
    private static void computeSlot(final int slot) {
        for(ItemUsage itemUsage : cache.keySet()) {
            ArrayList<HashMap<String, TimeValue>> slots = cache.get(itemUsage);
            // we may have logs with or without shift-hours
            if(itemUsage.getShifts().isEmpty()) {
                slots.set(slot, buildTimeline(itemUsage, slot));
            } else {
                slots.set(slot, buildShiftTimeline(itemUsage, slot));
            }
        }
        computedSlots[slot] = true;
    }

    /**
     * Each period's price-model cost, scaled by the threshold, draws down ten equal buckets, and
     * each drawn amount is multiplied by that bucket's profile weight. Periods with no cost map to
     * zero, and the walk stops once the rounded running usage reaches the rounded total.
     */
    private static HashMap<String, TimeValue> buildTimeline(ItemUsage itemUsage, final int slot) {
        // The threshold is a percentage; 80 becomes 0.8 and scales every period cost.
        final double threshold = itemUsage.getThreshold() / 100.0d;
        Date fromDate = itemUsage.getStartDate();
        if(null == fromDate)
            return EMPTY_TIMELINE;
        final GregorianCalendar periodStart = (GregorianCalendar)GregorianCalendar.getInstance();
        periodStart.setTime(fromDate);
        // The untruncated start, used to cost only from the real start in the first period and to
        // align the three- and seven-day steps.
        final Long startTime = periodStart.getTimeInMillis();
        DateUtils.truncate(periodStart,false);
        PriceModel price = itemUsage.getHost().getPriceModel();
        final int profile = itemUsage.getProfile();
        double[] weights = UsageWeights.forProfile(profile);
        if(null == price)
            return EMPTY_TIMELINE;
        // The end date must be non-null, since this call and the loop condition both read it.
        double totalCost = price.costBetween(itemUsage.getStartDate().getTime(), itemUsage.getEndDate().getTime());
        double totalUsage = itemUsage.getTotalUsage().convertTo(DurationUnit.MINUTES).getValue();
        // determine if for a given license unit (item), what is the unit of measure for licensing :
        // 1-  Per Minute of usage
        // 2-  Per Day of being installed & usage
        // the below calculation is designed to deal with both cases.
        double quantum = 0.0d;
        ItemGroup group = itemUsage.getGroup();
        if(null == group)
            return EMPTY_TIMELINE;
        // The group's attribute 180 must hold a BillingUnit; a null would make the switch throw
        // NullPointerException.
        BillingUnit billing = (BillingUnit) group.getAttribute(180);
        // Each bucket is a tenth of the total: with Minutes billing and 600 minutes used, each of
        // the ten buckets holds 60. Days billing also multiplies by the profile factor, and any
        // other unit splits the total cost instead.
        switch (billing) {
            case Minutes:
                quantum = totalUsage / 10;
                break;
            case Days:
                quantum = totalUsage * UsageWeights.factors[profile] / 10;
                break;
            default:
                quantum = totalCost / 10;
                break;
        }
        double[] sum = new double[10];
        // All ten buckets start at the same quantum and shrink as period costs consume them.
        for(int i = 0; i < sum.length; sum[i++] = quantum);
        double usageSoFar,periodUsage;
        usageSoFar = periodUsage = 0.0;
        HashMap<String, TimeValue> timeline = new HashMap<String, TimeValue>();
        GregorianCalendar periodEnd;
        // idx is the first bucket not yet fully consumed and carries over from one period to the
        // next.
        for(int idx = 0;periodStart.getTime().compareTo(itemUsage.getEndDate()) < 0;)
        {
            periodEnd = (GregorianCalendar)periodStart.clone();
            switch(slot)
            {
                case 1:
                    // alignCalendar also moves periodStart itself, so the first key is the aligned
                    // start and periodEnd begins from that time.
                    if(0 == timeline.size()) // the step values dictate that the time be adjusted, but only the first time
                    {
                        periodEnd = alignCalendar(SLOT_ONE_STEP_DAYS, startTime, periodStart);
                    }
                    periodEnd.add(Calendar.DATE, SLOT_ONE_STEP_DAYS);  // every 3 days
                    break;
                case 2:
                    if(0 == timeline.size()) // the step values dictate that the time be adjusted, but only the first time
                    {
                        periodEnd = alignCalendar(SLOT_TWO_STEP_DAYS, startTime, periodStart);
                    }
                    periodEnd.add(Calendar.DATE, SLOT_TWO_STEP_DAYS);// every 7 days
                    break;
                case 3:
                case 4:
                    // Monthly slots truncate periodStart through DateUtils with true before one
                    // month is added, so the end follows from the truncated start.
                    DateUtils.truncate(periodStart, true);
                    periodEnd.setTimeInMillis(periodStart.getTimeInMillis());
                    periodEnd.add(Calendar.MONTH, 1);  // first day of next month
                    break;
                default:
                    periodEnd.add(Calendar.DATE, 1);  // next day
                    break;
            }
            // Ending one millisecond early keeps periods from overlapping, because the next start
            // is this end plus one millisecond.
            periodEnd.add(Calendar.MILLISECOND, -1);
            // the period ends one millisecond before the next period starts
            Long toDate=(itemUsage.getEndDate().before(periodEnd.getTime())?itemUsage.getEndDate().getTime():periodEnd.getTimeInMillis());
            // The first period is costed from the real start time rather than the truncated or
            // aligned period start, so time before the item began adds no cost.
            double recordCost = (timeline.size() ==0 ? price.costBetween(startTime,toDate) : price.costBetween(periodStart.getTimeInMillis(), toDate)) * threshold;
            if(recordCost > 0)
            {
                // Example with buckets of 60 and idx 0: a cost of 130 consumes bucket 0 (70 left)
                // and bucket 1 (10 left), adding 60 times each of their weights. Since 10 is below
                // 60, the loop stops at idx 2.
                while(idx < 10
                        && roundToInt(recordCost) >= roundToInt(sum[idx])) // the record cost is greater then the running total,
                {
                    recordCost-= sum[idx];
                    periodUsage += (sum[idx] * weights[idx++]);
                    //to set the next value if still greater. if this is the last value it will get distributed equally.
                }
                // Continuing the example, the remaining 10 adds 10 times weight 2, and bucket 2
                // drops to 50 for the next period. Once idx reaches 10, leftover cost is not
                // counted.
                if((roundToInt(recordCost) > 0) && idx < 10)
                {
                    periodUsage += (recordCost * weights[idx]);
                    sum[idx] -= recordCost;
                }
                // The running total adds each period's usage truncated to an int, so fractions
                // within a period never count toward the stopping test.
                usageSoFar += roundToInt(periodUsage);
                Long key = periodStart.getTimeInMillis();
                // The weighted amount is divided by 60 and stored as hours.
                timeline.put(key.toString(), new TimeValue(periodUsage / 60.0, DurationUnit.HOURS));
                // Stops once the rounded running usage equals the rounded total, leaving later
                // periods out of the map; this exit also skips the firstKeys update below.
                if(roundToInt(usageSoFar) == roundToInt(totalUsage))
                    break;
                periodUsage = 0.0;
            }
            else
            {
                Long key = periodStart.getTimeInMillis();
                timeline.put(key.toString(), ZERO_USAGE);
                periodUsage = 0.0;
            }
            // Records this slot's first period key right after the first entry is added.
            if(1 == timeline.size())
                firstKeys[slot] = periodStart.getTimeInMillis() + "";
            // The next period starts one millisecond after this one ends.
            periodStart.setTime(periodEnd.getTime());
            periodStart.add(Calendar.MILLISECOND, 1);
        }
        return timeline;
    }



    /**
     * Builds per-period uptime from the item's shift list, which must be non-empty, walking it
     * forward in list order across periods. A shift inside a period adds its total minutes. One
     * that crosses a period boundary is credited in whole days of its daily duration and stays
     * current for later periods. Periods where no shift counted map to zero.
     */
    private static HashMap<String, TimeValue> buildShiftTimeline(ItemUsage itemUsage, final int slot) {
        HashMap<String, TimeValue> timeline = new HashMap<String, TimeValue>();
        final double threshold = itemUsage.getThreshold() / 100.0d;
        List<ShiftHours> shifts = itemUsage.getShifts();
        // Shift 0 is loaded below, so the next shift fetched is index 1.
        int shiftIndex=1;
        ShiftHours shift = shifts.get(0);
        GregorianCalendar periodStart = (GregorianCalendar)GregorianCalendar.getInstance();
        // Periods start from the first shift's start rather than the item's start date.
        periodStart.setTime(shift.getStart());
        final Long startTime = periodStart.getTimeInMillis();
        DateUtils.truncate(periodStart,false);
        GregorianCalendar periodEnd;
        while(periodStart.getTime().compareTo(itemUsage.getEndDate()) < 0)
        {
            periodEnd = (GregorianCalendar)periodStart.clone();
            switch(slot)
            {
                case 1:
                    if(0 == timeline.size()) // the step values dictate that the time be adjusted, but only the first time
                    {
                        periodEnd = alignCalendar(SLOT_ONE_STEP_DAYS, startTime, periodStart);
                    }
                    periodEnd.add(Calendar.DATE, SLOT_ONE_STEP_DAYS);  // every 3 days
                    break;
                case 2:
                    if(0 == timeline.size()) // the step values dictate that the time be adjusted, but only the first time
                    {
                        periodEnd = alignCalendar(SLOT_TWO_STEP_DAYS, startTime, periodStart);
                    }
                    periodEnd.add(Calendar.DATE, SLOT_TWO_STEP_DAYS);  // every 7 days
                    break;
                case 3:
                case 4:
                    DateUtils.truncate(periodStart, true);
                    periodEnd.setTimeInMillis(periodStart.getTimeInMillis());
                    periodEnd.add(Calendar.MONTH, 1);  // first day of next month
                    break;
                default:
                    periodEnd.add(Calendar.DATE, 1);  // next day
                    break;
            }
            periodEnd.add(Calendar.MILLISECOND, -1);
            double uptime = 0.0;
            int changes=0;
            // walk the shifts until the list runs out or a shift reaches past this period
            try
            {
                // The walk ends at the break below, or when shifts.get runs past the end of the
                // list and throws IndexOutOfBoundsException. The empty catch absorbs that
                // exception so the period's uptime so far is still recorded.
                while(true) {
                    if (shift.getStart().before(periodStart.getTime())
                        || shift.getEnd().after(periodEnd.getTime())) {
                        // The remainder is the shift's total minus one daily duration per day from
                        // its start day up to this period start. Example: a total of 600 and a
                        // daily duration of 120 starting two days before the period gives 600
                        // minus 240, so 360 minutes.
                        if (shift.getStart().before(periodStart.getTime())
                            && !shift.getEnd().after(periodEnd.getTime())) // shift started earlier and ends within this period
                        {
                            double partial;
                            GregorianCalendar day = (GregorianCalendar) GregorianCalendar.getInstance();
                            day.setTime(shift.getStart());
                            DateUtils.truncate(day, false);
                            partial = 0.0;
                            while (day.getTime().before(periodStart.getTime())) {
                                partial += shift.getDailyDuration().convertTo(DurationUnit.MINUTES).getValue();
                                day.add(Calendar.DATE, 1);
                            }
                            uptime += shift.getTotalDuration().convertTo(DurationUnit.MINUTES).getValue() - partial;
                            ++changes;
                            shift = shifts.get(shiftIndex++);
                            continue;
                        } else if (shift.getStart().before(periodStart.getTime())
                            && shift.getEnd().after(periodEnd.getTime())) // shift covers the whole period
                        {
                            // The shift spans the period, so it adds one daily duration per day of
                            // the period, each day counted as a change.
                            GregorianCalendar day = (GregorianCalendar) periodStart.clone();
                            while (!day.getTime().after(periodEnd.getTime())) {
                                uptime += shift.getDailyDuration().convertTo(DurationUnit.MINUTES).getValue();
                                day.add(Calendar.DATE, 1);
                                ++changes;
                            }
                        } else // shift starts within this period and ends after it
                        {
                            // Counts daily durations from the shift's start day through the period
                            // end; the rest of the shift is left for the following periods.
                            GregorianCalendar day = (GregorianCalendar) GregorianCalendar.getInstance();
                            day.setTime(shift.getStart());
                            DateUtils.truncate(day, false);
                            while (!day.getTime().after(periodEnd.getTime())) {
                                uptime += shift.getDailyDuration().convertTo(DurationUnit.MINUTES).getValue();
                                day.add(Calendar.DATE, 1);
                                ++changes;
                            }
                        }
                        // Both boundary-crossing cases end this period's walk without advancing
                        // the shift, so the same shift is checked again for the next period.
                        break;
                    }
                    else
                    {
                        // shift lies entirely within this period
                        uptime += shift.getTotalDuration().convertTo(DurationUnit.MINUTES).getValue();
                        ++changes;
                        shift = shifts.get(shiftIndex++);
                    }
                }
            }
            catch(Exception e)
            {}
            Long key=null;
            // changes counts the shifts or days credited; zero means no shift touched the period,
            // so the shared zero value is stored.
            if(changes > 0)
            {
                key = periodStart.getTimeInMillis();
                timeline.put(key.toString(), new TimeValue(uptime / 60.0, DurationUnit.HOURS));
            }
            else if(changes==0)
            {
                key = periodStart.getTimeInMillis();
                timeline.put(key.toString(), ZERO_USAGE);
            }
            if(1 == timeline.size())
                firstKeys[slot] = periodStart.getTimeInMillis() + "";
            periodStart.setTime(periodEnd.getTime());
            periodStart.add(Calendar.MILLISECOND, 1);
        }
        return timeline;
    }

    /**
     * Moves periodStart to the step boundary at or before startTime, with boundaries every
     * stepDays from a base chosen by the settings' period type, and returns a clone of the moved
     * calendar. Unsupported period types log an error and return an unchanged clone.
     */
    public static  GregorianCalendar alignCalendar(int stepDays, final long startTime, GregorianCalendar periodStart)
    {
        long typeStart;
        // Period types 2, 3 and 9 take their base from WeekStarts, MonthStarts and YearStarts
        // respectively.
        switch(SPVFrame.getSettings().getPeriodType())
        {
            case 2 :  //consolidated per week
                typeStart=WeekStarts.getStart().getTime();
                break;
            case 3:
                typeStart= MonthStarts.getStart().getTime();
                break;
            case 9:
                typeStart= YearStarts.getStart().getTime();
                break;
            default:
                Logger.error(strings[2]);
                return (GregorianCalendar)periodStart.clone();
        }
        // step forward from the period start until the item's start time is reached
        long alignedStart = typeStart+(stepDays*86400000L);
        while(alignedStart < startTime)
        {
            alignedStart += (stepDays*86400000L);
        }
        if(startTime == alignedStart)
            periodStart.setTimeInMillis(startTime);
        else
            periodStart.setTimeInMillis(alignedStart-(stepDays*86400000L));
        return (GregorianCalendar)periodStart.clone();
    }

    // truncates to int with a small tolerance for floating point error
    private static int roundToInt(double input)
    {
        // Adds 0.001 before truncating toward zero, so 59.9995 gives 60 while 59.99 gives 59.
        return (int)(input+0.001);
    }

    /**
     * Sums the slot timelines of every cached item whose host id equals the given host's, building
     * the slot first if needed. The map is raw-typed, but its keys are period-start strings and
     * its values are TimeValue.
     */
    public static HashMap getUsageByHost(Host host, int slot) {
        // if this is the first time a particular slot on the cache is requested, then
        // compute this slot
        if(!computedSlots[slot])
            computeSlot(slot);
        HashMap usageMap = new HashMap();
        Iterator<ItemUsage> iter = cache.keySet().iterator();
        while(iter.hasNext()) {
            ItemUsage itemUsage = iter.next();
            if(itemUsage.getHost().getId() == host.getId()) {
                HashMap usage = cache.get(itemUsage).get(slot);
                Iterator i = usage.keySet().iterator();
                while(i.hasNext()) {
                    String key = (String)i.next();
                    TimeValue value = (TimeValue) usage.get(key);
                    // A key seen before gets a new HOURS TimeValue holding the sum, and zero
                    // values are skipped since they add nothing. A first-seen key stores the
                    // cached TimeValue itself.
                    if(usageMap.containsKey(key)) {
                        double newValue = value.getValue();
                        if(newValue != 0.0) { // only process the non-zero
                            double current = ((TimeValue) usageMap.get(key)).getValue();
                            newValue += current;
                            usageMap.put(key, new TimeValue(newValue, DurationUnit.HOURS));
                        }
                    } else
                        usageMap.put(key, usage.get(key));
                }
            }
        }
        return usageMap;
    }

    /**
     * Uses the same merge as getUsageByHost but selects items by group equality, so every cached
     * item needs a non-null group for the equals call.
     */
    public static HashMap<String, TimeValue> getUsageByGroup(ItemGroup group, int slot) {
        // if this is the first time a particular slot on the cache is requested, then
        // compute this slot
        if(!computedSlots[slot])
            computeSlot(slot);
        HashMap<String, TimeValue> usageMap = new HashMap<String, TimeValue>();
        Iterator<ItemUsage> iter = cache.keySet().iterator();
        while(iter.hasNext()) {
            ItemUsage itemUsage = iter.next();
            if(itemUsage.getGroup().equals(group)) {
                HashMap<String, TimeValue> usage = cache.get(itemUsage).get(slot);
                Iterator i = usage.keySet().iterator();
                while(i.hasNext()) {
                    String key = (String)i.next();
                    TimeValue value = usage.get(key);
                    if(usageMap.containsKey(key)) {
                        double newValue = value.getValue();
                        if(newValue != 0.0) { // only process the non-zero
                            double current = usageMap.get(key).getValue();
                            newValue += current;
                            usageMap.put(key, new TimeValue(newValue, DurationUnit.HOURS));
                        }
                    } else
                        usageMap.put(key, usage.get(key));
                }
            }
        }
        return usageMap;
    }

    /**
     * Same cyclic XOR as in the other unmask but with its own five keys, applied by index mod 5,
     * with the result interned.
     */
    private static String unmask(String masked) {
        char[] chars = masked.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int k;
            switch (i % 5) {
                case 0:
                    k = 78;
                    break;
                case 1:
                    k = 104;
                    break;
                case 2:
                    k = 94;
                    break;
                case 3:
                    k = 87;
                    break;
                default:
                    k = 72;
                    break;
            }
            chars[i] = (char) (chars[i] ^ k);
        }
        return new String(chars).intern();
    }

    // step in days for slot 1
    private static final int SLOT_ONE_STEP_DAYS = 3;
    // step in days for slot 2
    private static final int SLOT_TWO_STEP_DAYS = 7;
}
