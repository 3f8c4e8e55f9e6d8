package com.allevan.android.goevent.goframework.managers;

import java.util.Date;

/**
 * Basic structure object for an event schedule.
 */
public final class ScheduleTimes {
    /**
     * Three Date fields for one scheduled entry: a date, a start time and an end time.
     */
    public Date date;
    public Date startTime;
    public Date endTime;
}
