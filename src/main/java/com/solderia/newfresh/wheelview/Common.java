/*
 * Static helpers for picker wheels; buildDays walks a Calendar one day at a time from the first
 * day to the last, both moved to midnight, turning each day into a label.
 */
package com.solderia.newfresh.wheelview;

import android.support.annotation.Nullable;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * Builds the entries of the picker wheels.
 */
public class Common {

    /** Days offered when no range is given: today and the two days after it. */
    private static final int DEFAULT_DAY_COUNT = 3;

    private Common() {
    }

    /**
     * One label per day of the range, in order: "今天" and "明天" for today and tomorrow, and the
     * date with its short weekday ("M月d日" and, e.g., "周三") for any other day. With a null range
     * the days run from today over DEFAULT_DAY_COUNT days. A range that ends before it starts gives
     * an empty list.
     */
    public static List<String> buildDays(@Nullable TimeRange timeRange) {
        // Both start as now; with a null range only lastDay moves, DEFAULT_DAY_COUNT − 1 days
        // ahead.
        Calendar day = Calendar.getInstance();
        Calendar lastDay = Calendar.getInstance();
        if (timeRange == null) {
            lastDay.add(Calendar.DAY_OF_YEAR, DEFAULT_DAY_COUNT - 1);
        } else {
            day.setTimeInMillis(timeRange.getStartMillis());
            lastDay.setTimeInMillis(timeRange.getEndMillis());
        }
        // Moving both ends to midnight lets the loop step whole days and still include the last
        // day whatever its time of day.
        toStartOfDay(day);
        toStartOfDay(lastDay);

        Calendar today = Calendar.getInstance();
        toStartOfDay(today);
        Calendar tomorrow = (Calendar) today.clone();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);

        // Locale.CHINA makes EEE give Chinese weekday names.
        SimpleDateFormat dateFormat = new SimpleDateFormat("M月d日 EEE", Locale.CHINA);
        List<String> days = new ArrayList<>();
        // Example: a range from today at 10:30 to two days later at 09:00 gives "今天", "明天" and the
        // dated label of the third day.
        while (!day.after(lastDay)) {
            // Comparing millis works only because every Calendar here has been moved to midnight.
            if (day.getTimeInMillis() == today.getTimeInMillis()) {
                days.add("今天");
            } else if (day.getTimeInMillis() == tomorrow.getTimeInMillis()) {
                days.add("明天");
            } else {
                days.add(dateFormat.format(day.getTime()));
            }
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        return days;
    }

    private static void toStartOfDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
