package com.brabeza;

import com.brabeza.filter.DateUtils;
import com.brabeza.filter.TimeValue;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * A shift of a usage: from a start to an end, so many minutes each day.
 */
public class ShiftHours {
    private final Date start;
    private final Date end;
    private final TimeValue dailyDuration;

    public ShiftHours(Date start, Date end, TimeValue dailyDuration) {
        this.start = start;
        this.end = end;
        this.dailyDuration = dailyDuration;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }

    public TimeValue getDailyDuration() {
        return dailyDuration;
    }

    /**
     * The daily minutes times the number of calendar days the shift spans.
     */
    public TimeValue getTotalDuration() {
        // The calendar uses the default time zone, which decides where each day begins.
        GregorianCalendar day = new GregorianCalendar();
        day.setTime(start);
        DateUtils.truncate(day, false);
        int days = 0;
        // This counts the one-day steps from the truncated start that still lie before end. An end
        // at or before that point gives 0 days, and so 0 minutes.
        while (day.getTime().before(end)) {
            days++;
            day.add(Calendar.DATE, 1);
        }
        double daily = dailyDuration.convertTo(DurationUnit.MINUTES).getValue();
        // For example, 480 daily minutes over 3 days give 1440 minutes.
        return new TimeValue(daily * days, DurationUnit.MINUTES);
    }
}
