/*
 * Formats a date with a fixed pattern and reads the current year and the 1-based month from the
 * default calendar.
 */
package com.brirolor.code.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class TimeUtil {

    /** 如 2024-05-01 08:30:00 */
    public static String dateToyyyy_MM_dd_HH_mm_ss(Date date) {
        // A new formatter on each call means no SimpleDateFormat is shared, and that class is not
        // thread-safe.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(date);
    }

    /** 当前年份，如 2024 */
    public static int getYear() {
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** 当前月份，1 - 12 */
    public static int getMonth() {
        // Calendar.MONTH counts from 0, so January, which is 0, becomes 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }
}
