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
import java.util.LinkedList;
import java.util.List;

public class UsageCache {
    private static final String[] strings = { unmask(""), unmask(""), unmask("") };


    private static final TimeValue ZERO_USAGE = new TimeValue(0.0, DurationUnit.MINUTES);
    private static final HashMap<String, TimeValue> EMPTY_TIMELINE = new HashMap<String, TimeValue>();
    //to improve performance, usage data will be cached in this map
    private static HashMap<ItemUsage, ArrayList<HashMap<String, TimeValue>>> cache = new HashMap<ItemUsage, ArrayList<HashMap<String, TimeValue>>>();
    private static boolean[] computedSlots = new boolean[5];
    private static String[] firstKeys = new String[5];

    public static void initCache(LogParser parser) {
        cache.clear();
        for(int l=0; l<5; l++)
            computedSlots[l]=false;
        ArrayList<HashMap<String, TimeValue>> slots;
        HashMap<String, TimeValue> firstSlot;
        for(ItemUsage itemUsage : (LinkedList<ItemUsage>) parser.getItemUsages()) {
            slots = new ArrayList<HashMap<String, TimeValue>>(5);
            firstSlot = new HashMap<String, TimeValue>();
            slots.add(firstSlot);
            slots.add(new HashMap<String, TimeValue>());
            slots.add(new HashMap<String, TimeValue>());
            slots.add(new HashMap<String, TimeValue>());
            slots.add(new HashMap<String, TimeValue>());
            cache.put(itemUsage, slots);
        }
    }

    public static HashMap<String, TimeValue> getUsage(ItemUsage itemUsage, int slot) {
        // if this is the first time a particular slot on the cache is requested, then
        // compute this slot
        if(!computedSlots[slot])
            computeSlot(slot);
        HashMap<String, TimeValue> usage = null;
        ArrayList<HashMap<String, TimeValue>> al = cache.get(itemUsage);
        if(null != al)
            usage = al.get(slot);
        else {
            Logger.error(strings[1] + slot + strings[0] + itemUsage.getGroup().getAttribute(1));
            return null;
        }

        return usage;
    }

    private static void computeSlot(final int slot) {
        for(ItemUsage itemUsage : cache.keySet()) {
            ArrayList<HashMap<String, TimeValue>> al = cache.get(itemUsage);
            // we may have logs with or without shift-hours
            if(itemUsage.getShifts().isEmpty()) {
                al.set(slot, buildTimeline(itemUsage, slot));
            } else {
                al.set(slot, buildShiftTimeline(itemUsage, slot));
            }
        }
        computedSlots[slot] = true;
    }

    private static HashMap<String, TimeValue> buildTimeline(ItemUsage swItemUsageObj, final int slot) {
        final double fprocessthreshold = (double)swItemUsageObj.getThreshold() / 100.0d;
        Date fromDate = swItemUsageObj.getStartDate();
        if(null == fromDate)
            return EMPTY_TIMELINE;
        final GregorianCalendar wgCalFrom = (GregorianCalendar)GregorianCalendar.getInstance();
        wgCalFrom.setTime(fromDate);
        final Long laStartTime = wgCalFrom.getTimeInMillis();
        DateUtils.truncate(wgCalFrom,false);
        PriceModel price = swItemUsageObj.getHost().getPriceModel();
        final int timeline = swItemUsageObj.getProfile();
        double[] weights = UsageWeights.forProfile(timeline);
        if(null == price)
            return EMPTY_TIMELINE;
        double dtotalcost = price.costBetween(swItemUsageObj.getStartDate().getTime(), swItemUsageObj.getEndDate().getTime());
        double dtotaluss = swItemUsageObj.getTotalUsage().convertTo(DurationUnit.MINUTES).getValue();
        // determine if for a given license unit (item), what is the unit of measure for licensing :
        // 1-  Per Minute of usage
        // 2-  Per Day of being installed & usage
        // the below calculation is designed to deal with both cases.
        double dquantum = 0.0d;
        ItemGroup its = swItemUsageObj.getGroup();
        if(null == its)
            return EMPTY_TIMELINE;
        BillingUnit billing = (BillingUnit) its.getAttribute(180);
        switch (billing) {
            case Minutes:
                dquantum = (double) (dtotaluss / 10);
                break;
            case Days:
                dquantum = (double) (dtotaluss * (double) UsageWeights.factors[timeline] / 10);
                break;
            default:
                dquantum = (double) (dtotalcost / 10);
                break;
        }
        double[] sum = new double[10];
        for(int i = 0; i < sum.length; sum[i++] = dquantum);
        double live_cost,curval;
        live_cost = curval = 0.0;
        HashMap<String, TimeValue> timeline_usage = new HashMap<String, TimeValue>();
        GregorianCalendar rcCal;
        for(int idx = 0;wgCalFrom.getTime().compareTo(swItemUsageObj.getEndDate()) < 0;)
        {
            rcCal = (GregorianCalendar)wgCalFrom.clone();
            switch(slot)
            {
                case 1:
                    if(0 == timeline_usage.size()) // the step values dictate that the time be adjusted, but only the first time
                    {
                        rcCal = alignCalendar(second_start_delta, laStartTime, wgCalFrom);
                    }
                    rcCal.add(Calendar.DATE, second_start_delta);  // every 3 days
                    break;
                case 2:
                    if(0 == timeline_usage.size()) // the step values dictate that the time be adjusted, but only the first time
                    {
                        rcCal = alignCalendar(fourth_start_delta, laStartTime, wgCalFrom);
                    }
                    rcCal.add(Calendar.DATE, fourth_start_delta);// every 7 days
                    break;
                case 3:
                case 4:
                    DateUtils.truncate(wgCalFrom, true);
                    rcCal.setTimeInMillis(wgCalFrom.getTimeInMillis());
                    rcCal.add(Calendar.MONTH, 1);  // first day of next month
                    break;
                default:
                    rcCal.add(Calendar.DATE, 1);  // next day
                    break;
            }
            rcCal.add(Calendar.MILLISECOND, -1);
            // the period ends one millisecond before the next period starts
            Long toDate=(swItemUsageObj.getEndDate().before(rcCal.getTime())?swItemUsageObj.getEndDate().getTime():rcCal.getTimeInMillis());
            double recordcost = (timeline_usage.size() ==0 ? price.costBetween(laStartTime,toDate) : price.costBetween(wgCalFrom.getTimeInMillis(), toDate)) * fprocessthreshold;
            if(recordcost > 0)
            {
                while(idx < 10
                        && roundToInt(recordcost) >= roundToInt(sum[idx])) // the record cost is greater then the running total,
                {
                    recordcost-= sum[idx];
                    curval += (sum[idx] * weights[idx++]);
                    //to set the next value if still greater. if this is the last value it will get distributed equally.
                }
                if((roundToInt(recordcost) > 0) && idx < 10)
                {
                    curval += (recordcost * UsageWeights.forProfile(swItemUsageObj.getProfile())[idx]);
                    sum[idx] -= recordcost;
                }
                live_cost += roundToInt(curval);
                Long key = wgCalFrom.getTimeInMillis();
                timeline_usage.put(key.toString(), new TimeValue(curval / 60.0, DurationUnit.HOURS));
                if(roundToInt(live_cost) == roundToInt(dtotaluss))
                    break;
                curval = 0.0;
            }
            else
            {
                Long key = wgCalFrom.getTimeInMillis();
                timeline_usage.put(key.toString(), ZERO_USAGE);
                curval = 0.0;
            }
            if(1 == timeline_usage.size())
                firstKeys[slot] = wgCalFrom.getTimeInMillis() + "";
            wgCalFrom.setTime(rcCal.getTime());
            wgCalFrom.add(Calendar.MILLISECOND, 1);
        }
        return timeline_usage;
    }



    private static HashMap<String, TimeValue> buildShiftTimeline(ItemUsage swItemUsageObj, final int slot) {
        HashMap<String, TimeValue> timeline_usage = new HashMap<String, TimeValue>();
        final double fprocessthreshold = (double)swItemUsageObj.getThreshold() / 100.0d;
        List<ShiftHours> curhes = swItemUsageObj.getShifts();
        int hsindex=1;
        ShiftHours hs = curhes.get(0);
        GregorianCalendar wgCalFrom = (GregorianCalendar)GregorianCalendar.getInstance();
        wgCalFrom.setTime(hs.getStart());
        final Long laStartTime = wgCalFrom.getTimeInMillis();
        DateUtils.truncate(wgCalFrom,false);
        GregorianCalendar rcCal;
        while(wgCalFrom.getTime().compareTo(swItemUsageObj.getEndDate()) < 0)
        {
            rcCal = (GregorianCalendar)wgCalFrom.clone();
            switch(slot)
            {
                case 1:
                    if(0 == timeline_usage.size()) // the step values dictate that the time be adjusted, but only the first time
                    {
                        rcCal = alignCalendar(second_start_delta, laStartTime, wgCalFrom);
                    }
                    rcCal.add(Calendar.DATE, second_start_delta);  // every 3 days
                    break;
                case 2:
                    if(0 == timeline_usage.size()) // the step values dictate that the time be adjusted, but only the first time
                    {
                        rcCal = alignCalendar(fourth_start_delta, laStartTime, wgCalFrom);
                    }
                    rcCal.add(Calendar.DATE, fourth_start_delta);  // every 7 days
                    break;
                case 3:
                case 4:
                    DateUtils.truncate(wgCalFrom, true);
                    rcCal.setTimeInMillis(wgCalFrom.getTimeInMillis());
                    rcCal.add(Calendar.MONTH, 1);  // first day of next month
                    break;
                default:
                    rcCal.add(Calendar.DATE, 1);  // next day
                    break;
            }
            rcCal.add(Calendar.MILLISECOND, -1);
            double uptime = 0.0;
            hs.getTotalDuration().convertTo(DurationUnit.MINUTES).getValue();
            int changes=0;
            // walk the shifts until the list runs out or a shift reaches past this period
            try
            {
                while(true) {
                    if (hs.getStart().before(wgCalFrom.getTime())
                        || hs.getEnd().after(rcCal.getTime())) {
                        if (hs.getStart().before(wgCalFrom.getTime())
                            && !hs.getEnd().after(rcCal.getTime())) // shift started earlier and ends within this period
                        {
                            double partial;
                            GregorianCalendar gcTmp = (GregorianCalendar) GregorianCalendar.getInstance();
                            gcTmp.setTime(hs.getStart());
                            DateUtils.truncate(gcTmp, false);
                            partial = 0.0;
                            while (gcTmp.getTime().before(wgCalFrom.getTime())) {
                                partial += hs.getDailyDuration().convertTo(DurationUnit.MINUTES).getValue();
                                gcTmp.add(Calendar.DATE, 1);
                            }
                            uptime += hs.getTotalDuration().convertTo(DurationUnit.MINUTES).getValue() - partial;
                            ++changes;
                            hs = curhes.get(hsindex++);
                            continue;
                        } else if (hs.getStart().before(wgCalFrom.getTime())
                            && hs.getEnd().after(rcCal.getTime())) // shift covers the whole period
                        {
                            GregorianCalendar ms = (GregorianCalendar) wgCalFrom.clone();
                            while (!ms.getTime().after(rcCal.getTime())) {
                                uptime += hs.getDailyDuration().convertTo(DurationUnit.MINUTES).getValue();
                                ms.add(Calendar.DATE, 1);
                                ++changes;
                            }
                        } else // shift starts within this period and ends after it
                        {
                            GregorianCalendar ms = (GregorianCalendar) GregorianCalendar.getInstance();
                            ms.setTime(hs.getStart());
                            DateUtils.truncate(ms, false);
                            while (!ms.getTime().after(rcCal.getTime())) {
                                uptime += hs.getDailyDuration().convertTo(DurationUnit.MINUTES).getValue();
                                ms.add(Calendar.DATE, 1);
                                ++changes;
                            }
                        }
                        break;
                    }
                    else
                    {
                        // shift lies entirely within this period
                        uptime += hs.getTotalDuration().convertTo(DurationUnit.MINUTES).getValue();
                        ++changes;
                        hs = curhes.get(hsindex++);
                    }
                }
            }
            catch(Exception e)
            {}
            Long key=null;
            if(changes > 0)
            {
                key = wgCalFrom.getTimeInMillis();
                timeline_usage.put(key.toString(), new TimeValue(uptime / 60.0, DurationUnit.HOURS));
            }
            else if(changes==0)
            {
                key = wgCalFrom.getTimeInMillis();
                timeline_usage.put(key.toString(), ZERO_USAGE);
            }
            if(1 == timeline_usage.size())
                firstKeys[slot] = wgCalFrom.getTimeInMillis() + "";
            wgCalFrom.setTime(rcCal.getTime());
            wgCalFrom.add(Calendar.MILLISECOND, 1);
        }
        return timeline_usage;
    }

    public static  GregorianCalendar alignCalendar(int start_delta, final long laStartTime, GregorianCalendar wgCalFrom)
    {
        long lStartTime;
        switch(SPVFrame.current.getSettings().getPeriodType())
        {
            case 2 :  //consolidated per week
                lStartTime=WeekStarts.getStart().getTime();
                break;
            case 3:
                lStartTime= MonthStarts.getStart().getTime();
                break;
            case 9:
                lStartTime= YearStarts.getStart().getTime();
                break;
            default:
                Logger.error(strings[2]);
                return (GregorianCalendar)wgCalFrom.clone();
        }
        // step forward from the period start until the item's start time is reached
        long lcStartTime = lStartTime+(start_delta*86400000L);
        while(lcStartTime < laStartTime)
        {
            lcStartTime += (start_delta*86400000L);
        }
        if(laStartTime == lcStartTime)
            wgCalFrom.setTimeInMillis(laStartTime);
        else
            wgCalFrom.setTimeInMillis(lcStartTime-(start_delta*86400000L));
        GregorianCalendar rcCal = (GregorianCalendar)wgCalFrom.clone();
        return rcCal;
    }

    // truncates to int with a small tolerance for floating point error
    private static int roundToInt(double input)
    {
        return (((int)(input+(double)0.001)));
    }

    public static HashMap getUsageByHost(Host objHst, int slot) {
        // if this is the first time a particular slot on the cache is requested, then
        // compute this slot
        if(!computedSlots[slot])
            computeSlot(slot);
        HashMap usageMap = new HashMap();
        Iterator<ItemUsage> iter = cache.keySet().iterator();
        while(iter.hasNext()) {
            ItemUsage itemUsage = iter.next();
            if(itemUsage.getHost().getId() == objHst.getId()) {
                HashMap usage = cache.get(itemUsage).get(slot);
                Iterator i = usage.keySet().iterator();
                while(i.hasNext()) {
                    String key = (String)i.next();
                    TimeValue value = (TimeValue) usage.get(key);
                    if(usageMap.containsKey(key)) {
                        double newvalue = value.getValue();
                        if(newvalue != 0.0) { // only process the non-zero
                            double current = ((TimeValue) usageMap.get(key)).getValue();
                            newvalue += current;
                            usageMap.put(key, new TimeValue(newvalue, DurationUnit.HOURS));
                        }
                    } else
                        usageMap.put(key, usage.get(key));
                }
            }
        }
        return usageMap;
    }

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
                        double newvalue = value.getValue();
                        if(newvalue != 0.0) { // only process the non-zero
                            double current = usageMap.get(key).getValue();
                            newvalue += current;
                            usageMap.put(key, new TimeValue(newvalue, DurationUnit.HOURS));
                        }
                    } else
                        usageMap.put(key, usage.get(key));
                }
            }
        }
        return usageMap;
    }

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
    private static final int second_start_delta = 3;
    // step in days for slot 2
    private static final int fourth_start_delta = 7;
}
