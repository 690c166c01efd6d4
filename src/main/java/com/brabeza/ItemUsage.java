package com.brabeza;

import com.brabeza.filter.TimeValue;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The usage of an item group on a host over a time span, with its shifts if the log gives any.
 */
public class ItemUsage {
    private final Host host;
    private final ItemGroup group;
    private final Date startDate;
    private final Date endDate;
    /**
     * The log parser always gives this value in MINUTES.
     */
    private final TimeValue totalUsage;
    /**
     * The percent value is stored as read; the parser does not check its range.
     */
    private final int threshold;
    private final int profile;
    /**
     * This starts empty and is the live list that LogParser appends shift lines to.
     */
    private final List<ShiftHours> shifts = new ArrayList<ShiftHours>();

    /**
     * No checks are made here. LogParser ensures that end is not before start and that profile
     * indexes UsageWeights.factors.
     */
    public ItemUsage(Host host, ItemGroup group, Date startDate, Date endDate, TimeValue totalUsage,
                     int threshold, int profile) {
        this.host = host;
        this.group = group;
        this.startDate = startDate;
        this.endDate = endDate;
        this.totalUsage = totalUsage;
        this.threshold = threshold;
        this.profile = profile;
    }

    public Host getHost() {
        return host;
    }

    public ItemGroup getGroup() {
        return group;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * The total usage, in minutes.
     */
    public TimeValue getTotalUsage() {
        return totalUsage;
    }

    /**
     * The share of the host's time that counts, in percent.
     */
    public int getThreshold() {
        return threshold;
    }

    /**
     * The index of the usage's weights in {@link com.brabeza.filter.UsageWeights}.
     */
    public int getProfile() {
        return profile;
    }

    /**
     * The shifts, in the order of the log; the list the parser adds to.
     */
    public List<ShiftHours> getShifts() {
        return shifts;
    }
}
