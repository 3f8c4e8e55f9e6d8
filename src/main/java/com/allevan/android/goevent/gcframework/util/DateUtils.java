/*
 * Static helpers that compare and combine java.util.Date values and turn them into display text
 * for event schedules: date ranges, countdowns and relative times. Date parts are read with the
 * deprecated Date getters, so comparisons follow the default time zone. Formatting goes through
 * DateFormatStyle, and plural and fixed strings come from TextManager. formatInLocalTimeZone
 * caches SimpleDateFormat instances by pattern using the LanguageManager locale. One static
 * StringBuilder and the formatter cache are shared by all callers, and clearFormatters empties the
 * cache so the next call builds its formatter again.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

import com.allevan.android.goevent.goframework.managers.LanguageManager;
import com.allevan.android.goevent.goframework.managers.TextManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public final class DateUtils {
    
    // Shared builder re-used when formatting ranges
    private static final StringBuilder builder = new StringBuilder();
    
    /**
     * clearFormatters resets each of these fields to null together with the cache.
     */
    static SimpleDateFormat hourFormat = null;
    static SimpleDateFormat dayFormat = null;
    static SimpleDateFormat dateFormat = null;
    static SimpleDateFormat timeFormat = null;
    static SimpleDateFormat monthFormat = null;
    static SimpleDateFormat weekdayFormat = null;
    static SimpleDateFormat yearFormat = null;
    static SimpleDateFormat fullDateFormat = null;
    static SimpleDateFormat shortFormat = null;
    static SimpleDateFormat longFormat = null;
    static SimpleDateFormat lengthFormat = null;
    static SimpleDateFormat mediumFormat = null;
    static SimpleDateFormat numericFormat = null;
    static SimpleDateFormat outputFormat = null;
    static SimpleDateFormat plainFormat = null;
    
    /**
     * Maps a pattern string to its formatter; formatInLocalTimeZone fills it under the key "HH:mm"
     * and clearFormatters empties it.
     */
    private static HashMap<String, SimpleDateFormat> formatCache = new HashMap<String, SimpleDateFormat>();
    
    /**
     * @return True if the two provided dates are on the same year/month/day.
     */
    public static boolean isSameDay(Date date1, Date date2) {
        // A null on either side gives false, and && short-circuits so the getters below never run
        // on null.
        boolean sameDay = date1 != null && date2 != null;
        sameDay = sameDay && (date1.getYear() == date2.getYear());
        sameDay = sameDay && (date1.getMonth() == date2.getMonth());
        sameDay = sameDay && (date1.getDate() == date2.getDate());
        
        return sameDay;
    }
    
    public static boolean isSameHour(Date date1, Date date2) {
        // The calendar day must match first, so 10:00 on two different days is not the same hour.
        return isSameDay(date1, date2) && date1.getHours() == date2.getHours();
    }
    
    public static long timeOfDayMillis(Date date) {
        // Keeps hour, minute, second and millisecond but moves the date to 1 January 1970 in the
        // default time zone, so two dates with the same clock time give equal values.
        Calendar timeOfDay = Calendar.getInstance();
        timeOfDay.setTime(date);
        timeOfDay.clear(Calendar.YEAR);
        timeOfDay.clear(Calendar.MONTH);
        timeOfDay.set(Calendar.DATE, 1);
        
        return timeOfDay.getTimeInMillis();
    }
    
    public static Date combineDateAndTime(Date date, Date time) {
        // Year, month and day come from date, and hours, minutes and seconds from time;
        // milliseconds are dropped. Example: date 12 June with time 18:30:15 from any day gives 12
        // June 18:30:15.
        return new Date(date.getYear(), date.getMonth(), date.getDate(), time.getHours(), time.getMinutes(), time.getSeconds());
    }
    
    public static String formatRange(Context context, Date startDay, Date startTime, Date endDay, Date endTime) {
        // With no reference date the start is never treated as the reference day, so every
        // non-null result includes a date part.
        return formatRangeWithReference(context, startDay, startTime, endDay, endTime, null);
    }
    
    /**
     * Will return a properly formatted date range. Provide the date and time separately and this will create a combined string.
     */
    public static String formatRangeWithReference(Context context, Date startDay, Date startTime, Date endDay, Date endTime, Date referenceDate) {
        // Stays null only when startDay is null; every other path assigns a string, possibly
        // empty.
        String range = null;
        
        if (startDay != null) {
            // When the start falls on the reference day, the start's date is left out and only its
            // time is shown.
            boolean sameDayAsReference = referenceDate != null && isSameDay(startDay, referenceDate);
            
            if (endDay != null) {
                if (sameDayAsReference) {
                    if (startTime != null) {
                        if (endTime != null) {
                            Date start = combineDateAndTime(startDay, startTime);
                            Date end = combineDateAndTime(endDay, endTime);
                            // Absolute gap, so an end before the start is measured the same way.
                            long timeBetween = Math.abs(start.getTime() - end.getTime());
                            
                            // The shared builder is reset before each use, so text from an earlier
                            // call never leaks into this result.
                            builder.setLength(0);
                            builder.append(DateFormatStyle.HHmm.format(context, startTime));
                            builder.append(" - ");
                            // More than 24 hours apart, the end also gets its date; otherwise only
                            // its time. Example: 20:00 to 02:00 the next day is 6 hours apart, so
                            // the end is shown in HHmm style alone.
                            if (timeBetween > 86400000) {
                                builder.append(DateFormatStyle.EEdMMMMHHmm.format(context, end));
                            } else {
                                builder.append(DateFormatStyle.HHmm.format(context, endTime));
                            }
                            range = builder.toString();
                        } else if (isSameDay(startDay, endDay)) {
                            range = DateFormatStyle.HHmm.format(context, startTime);
                        } else {
                            builder.setLength(0);
                            builder.append(DateFormatStyle.HHmm.format(context, startTime));
                            builder.append(" - ");
                            builder.append(DateFormatStyle.EEEdMMMM.format(context, endDay));
                            range = builder.toString();
                        }
                    } else if (isSameDay(startDay, endDay)) {
                        // A whole-day event on the reference day yields an empty string, not null.
                        range = "";
                    } else {
                        builder.setLength(0);
                        builder.append(DateFormatStyle.EEEdMMMM.format(context, startDay));
                        builder.append(" - ");
                        builder.append(DateFormatStyle.EEEdMMMM.format(context, endDay));
                        range = builder.toString();
                    }
                } else if (startTime != null) {
                    if (endTime != null) {
                        Date start = combineDateAndTime(startDay, startTime);
                        Date end = combineDateAndTime(endDay, endTime);
                        
                        long timeBetween = Math.abs(start.getTime() - end.getTime());
                        
                        builder.setLength(0);
                        builder.append(DateFormatStyle.EEdMMMMHHmm.format(context, start));
                        builder.append(" - ");
                        if (timeBetween > 86400000) {
                            builder.append(DateFormatStyle.EEdMMMMHHmm.format(context, end));
                        } else {
                            builder.append(DateFormatStyle.HHmm.format(context, endTime));
                        }
                        range = builder.toString();
                    } else {
                        Date start = combineDateAndTime(startDay, startTime);
                        
                        // With no end time, a one-day event shows just the combined start with
                        // weekday, date and time.
                        if (isSameDay(startDay, endDay)) {
                            range = DateFormatStyle.EEdMMMMHHmm.format(context, start);
                        } else {
                            builder.setLength(0);
                            builder.append(DateFormatStyle.EEdMMMMHHmm.format(context, start));
                            builder.append(" - ");
                            builder.append(DateFormatStyle.EEEdMMMM.format(context, endDay));
                            range = builder.toString();
                        }
                    }
                } else if (isSameDay(startDay, endDay)) {
                    range = DateFormatStyle.EEEdMMMM.format(context, startDay);
                } else {
                    builder.setLength(0);
                    builder.append(DateFormatStyle.EEEdMMMM.format(context, startDay));
                    builder.append(" - ");
                    builder.append(DateFormatStyle.EEEdMMMM.format(context, endDay));
                    range = builder.toString();
                }
            } else {
                // No end day: a single point, formatted like the matching start part of the
                // branches above.
                if (sameDayAsReference) {
                    if (startTime != null) {
                        range = DateFormatStyle.HHmm.format(context, startTime);
                    } else {
                        range = "";
                    }
                } else if (startTime != null) {
                    Date start = combineDateAndTime(startDay, startTime);
                    range = DateFormatStyle.EEdMMMMHHmm.format(context, start);
                } else {
                    range = DateFormatStyle.EEEdMMMM.format(context, startDay);
                }
            }
        }
        
        return range;
    }
    
    public static Date addDays(final Date date, final long days) {
        // days is a long, so the product is computed in long and does not overflow; days are a
        // fixed 24 hours, so a daylight saving change shifts the local clock time.
        return new Date(date.getTime() + 86400000 * days);
    }
    
    public static long millisUntil(Date future) {
        long now = System.currentTimeMillis();
        // Negative once the date has passed.
        long toFuture = future.getTime() - now;
        return toFuture;
    }
    
    public static String formatCountdown(Context context, Date future) {
        String countdownString = null;
        
        long toFuture = millisUntil(future);
        
        // The remaining time picks the unit, each rounded up. Example: 30 hours gives 2 days and 3
        // hours gives 3 hours; 90 minutes is below 6,000,000 ms (100 minutes) and gives 90
        // minutes; 30 seconds gives 1 minute.
        if (toFuture > 86400000L) {
            int days = (int) Math.ceil(toFuture / 8.64E07);
            // The count goes in twice: as the quantity and inside the argument array.
            countdownString = TextManager.getInstance(context).getPluralText(20004, days, new Object[] { days });
        } else if (toFuture > 6000000L) {
            int hours = (int) Math.ceil(toFuture / 3.6E06);
            countdownString = TextManager.getInstance(context).getPluralText(20005, hours, new Object[] { hours });
        } else if (toFuture > 0) {
            int mins = (int) Math.ceil(toFuture / 60000.0);
            countdownString = TextManager.getInstance(context).getPluralText(20006, mins, new Object[] { mins });
        } else {
            // Zero or negative remaining time gets a fixed text.
            countdownString = TextManager.getInstance(context).getText(50209);
        }
        
        return countdownString;
    }
    
    /**
     * Formats a date as a time within the last day, a weekday within five days, else a full date.
     */
    public static String formatRelative(Context context, Date date) {
        String relativeFormat = null;
        
        // toNow measures in both directions, but the first test is one-sided: any future date, and
        // any past date less than a day old, shows only its time. Example: 3 days ago gives the
        // weekday style, and 6 days ago gives the full date with year.
        long toNow = Math.abs(millisUntil(date));
        if ((new Date()).getTime() - date.getTime() < 86400000L) {
            relativeFormat = DateFormatStyle.HHmm.format(context, date);
        } else if (toNow <= 432000000L) {
            relativeFormat = DateFormatStyle.EEEEEEEE.format(context, date);
        } else {
            relativeFormat = DateFormatStyle.dMMMMyyyy.format(context, date);
        }
        
        return relativeFormat;
    }
    
    /**
     * Emptying formatCache makes the next formatInLocalTimeZone call build a formatter with the
     * locale current at that time.
     */
    public static void clearFormatters() {
        hourFormat = null;
        dayFormat = null;
        fullDateFormat = null;
        dateFormat = null;
        monthFormat = null;
        weekdayFormat = null;
        yearFormat = null;
        timeFormat = null;
        shortFormat = null;
        longFormat = null;
        lengthFormat = null;
        mediumFormat = null;
        numericFormat = null;
        outputFormat = null;
        plainFormat = null;
        
        formatCache.clear();
    }
    
    public static String formatWith(Context context, DateFormatStyle style, Date date) {
        return style.format(context, date);
    }
    
    public static String formatInLocalTimeZone(Context context, Date date) {
        // The pattern doubles as the cache key.
        String format = "HH:mm";
        
        SimpleDateFormat formatter = formatCache.get(format);
        
        String formattedDateTime = null;
        
        try {
            if (formatter == null) {
                // Created once per pattern with the locale at creation time; a later locale change
                // only applies after clearFormatters.
                formatter = new SimpleDateFormat(format, LanguageManager.getInstance(context).getLocale());
                formatCache.put(format, formatter);
            }
            
            formattedDateTime = formatter.format(date);
        } catch (Exception ignore) {
        }
        
        // Null when creating or using the formatter threw, since the exception is swallowed above.
        return formattedDateTime;
    }
}
