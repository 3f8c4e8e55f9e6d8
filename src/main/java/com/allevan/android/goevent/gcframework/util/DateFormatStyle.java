/*
 * Formats dates with eleven fixed patterns and caches each pattern's SimpleDateFormat in a static
 * field of DateUtils, so later calls with the same style reuse it. format reads the cached
 * formatter through getFormatter. When that field is null, format builds a formatter in the locale
 * LanguageManager reports and stores it through setFormatter. The two switches must map each
 * constant to the same field; otherwise a built formatter would be stored where it is never read
 * back, and a new one would be built on every call.
 */
package com.allevan.android.goevent.gcframework.util;

import android.content.Context;

import com.allevan.android.goevent.goframework.managers.LanguageManager;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Date display styles, named after their pattern. Each style keeps its formatter in one of the
 * DateUtils fields, built on first use in the selected language's locale and dropped by
 * DateUtils.clearFormatters().
 */
public enum DateFormatStyle {
    HHmm("HH:mm"),
    HHh("HH'h'"),
    d("d"),
    MMM("MMM"),
    dMMM("d MMM"),
    EEEdMMM("EEE d MMM"),
    EEEdMMMM("EEE d MMMM"),
    EEdMMMMHHmm("EE d MMMM HH:mm"),
    EEEEEEEE("EEEE"),
    dMMMMyyyy("d MMMM yyyy"),
    EEEEdMMMMyyyyHHmm("EEEE d MMMM yyyy HH:mm");

    private final String pattern;

    DateFormatStyle(String pattern) {
        this.pattern = pattern;
    }

    /**
     * The locale is read only when the formatter is built, so a language change reaches a style
     * that is already cached only after its DateUtils field is set back to null.
     */
    public String format(Context context, Date date) {
        SimpleDateFormat formatter = getFormatter();
        if (formatter == null) {
            formatter = new SimpleDateFormat(pattern, LanguageManager.getInstance(context).getLocale());
            setFormatter(formatter);
        }
        return formatter.format(date);
    }

    private SimpleDateFormat getFormatter() {
        switch (this) {
            case HHmm: return DateUtils.timeFormat;
            case HHh: return DateUtils.hourFormat;
            case d: return DateUtils.dayFormat;
            case MMM: return DateUtils.monthFormat;
            case dMMM: return DateUtils.shortFormat;
            case EEEdMMM: return DateUtils.mediumFormat;
            case EEEdMMMM: return DateUtils.dateFormat;
            case EEdMMMMHHmm: return DateUtils.longFormat;
            case EEEEEEEE: return DateUtils.weekdayFormat;
            case dMMMMyyyy: return DateUtils.yearFormat;
            // The default branch serves only EEEEdMMMMyyyyHHmm, the one constant without its own
            // case. A constant added later without a case here and in setFormatter would read and
            // write fullDateFormat and get whichever pattern was cached there first.
            default: return DateUtils.fullDateFormat;
        }
    }

    private void setFormatter(SimpleDateFormat formatter) {
        switch (this) {
            case HHmm: DateUtils.timeFormat = formatter; break;
            case HHh: DateUtils.hourFormat = formatter; break;
            case d: DateUtils.dayFormat = formatter; break;
            case MMM: DateUtils.monthFormat = formatter; break;
            case dMMM: DateUtils.shortFormat = formatter; break;
            case EEEdMMM: DateUtils.mediumFormat = formatter; break;
            case EEEdMMMM: DateUtils.dateFormat = formatter; break;
            case EEdMMMMHHmm: DateUtils.longFormat = formatter; break;
            case EEEEEEEE: DateUtils.weekdayFormat = formatter; break;
            case dMMMMyyyy: DateUtils.yearFormat = formatter; break;
            default: DateUtils.fullDateFormat = formatter; break;
        }
    }
}
