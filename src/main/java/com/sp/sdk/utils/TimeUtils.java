package com.sp.sdk.utils;

import android.text.TextUtils;

import java.util.Calendar;

public class TimeUtils {

    /**
     * Whether now lies in [start, end), both "HH:mm". A start after the end is a window across
     * midnight, e.g. 22:00-08:00. An empty bound means no window.
     */
    public static boolean isCurrentInTimeScope(String start, String end) {
        if (TextUtils.isEmpty(start) || TextUtils.isEmpty(end)) {
            return false;
        }
        int from = minutes(start);
        int to = minutes(end);
        Calendar calendar = Calendar.getInstance();
        int now = calendar.get(Calendar.HOUR_OF_DAY) * 60 + calendar.get(Calendar.MINUTE);
        if (from <= to) {
            return now >= from && now < to;
        }
        return now >= from || now < to;
    }

    private static int minutes(String time) {
        String[] parts = time.trim().split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
