/*
 * Date and time helpers based on "yyyy-MM-dd HH:mm:ss" style strings, epoch milliseconds and
 * "HH:mm" clock times. One static formatter, mFormat, is shared by getDurationTime and the
 * no-argument getCurrentTime. The other methods build a formatter per call, picking "/" or "-"
 * patterns from the input. Parse failures give defaults: "00:00", 0 or false.
 */
package com.welmelor.common.util;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 时间工具类
 */
public class TimeUtil {

    private static SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * Gives whole minutes and seconds as mm:ss, and minutes are not folded into hours. From
     * 10:00:00 to 10:05:07 is 307000 ms, so duration is 5, duration_s is 7, and the result is
     * "05:07". Empty, equal or unparseable inputs give "00:00".
     */
    public static String getDurationTime(String beginPicTime, String endPicTime) {
        String time = "00:00";
        if (!TextUtils.isEmpty(beginPicTime) && !TextUtils.isEmpty(endPicTime) && !beginPicTime.equals(endPicTime)) {
            try {
                Date startDate = mFormat.parse(beginPicTime);
                Date endDate = mFormat.parse(endPicTime);
                long durationMillis = endDate.getTime() - startDate.getTime();
                int duration = (int) (durationMillis / 60L / 1000L);
                int duration_s = (int) (durationMillis / 1000L % 60L);
                if (duration < 10) {
                    time = "0" + duration + ":";
                } else {
                    time = duration + ":";
                }
                time = duration_s < 10 ? time + 0 + duration_s : time + duration_s;
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return time;
    }

    /*获取时间戳之间的差距,小于指定延时时间返回延时差距，大于指定时间返回0，即不进行延迟*/
    public static long getDelayDifference(long timeStampOld, long netDelayTime) {
        long timeStampNew = System.currentTimeMillis();
        long timeDifference = timeStampNew - timeStampOld;
        return timeDifference < netDelayTime ? netDelayTime - timeDifference : 0;
    }

    // 获取当前日期
    public static String getCurrentTime() {
        Date date = new Date();
        return mFormat.format(date);
    }
    // 获取当前日期
    public static String getCurrentTime(String format) {
        Date date = new Date();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
        return simpleDateFormat.format(date);
    }

    /**
     * The format is chosen by whether the string contains "/". A parse failure returns 0.
     */
    public static long strToLong(String data) {
        String formatData = "yyyy-MM-dd HH:mm:ss";
        if ((data.indexOf("/") != -1)) {
            formatData = "yyyy/MM/dd HH:mm:ss";
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(formatData);
        Date date = null;
        try {
            date = simpleDateFormat.parse(data);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (date == null) {
            return 0;
        } else {
            return date.getTime();
        }
    }

    /**
     * 判断是否今天
     * @param time
     * @return true是，false否
     */
    public static boolean isToday(String time) {
        // Matches the string's prefix against today's date. If the string has both separators, "/"
        // wins because it is checked second. A string with neither separator returns false.
        String data = null;
        if ((time.indexOf("-") != -1)) {
            data = getCurrentTime("yyyy-MM-dd");
        }
        if ((time.indexOf("/") != -1)) {
            data = getCurrentTime("yyyy/MM/dd");
        }
        return data == null ? false : time.startsWith(data);
    }

    /**
     * 判断两个时间是否是同一天
     * @param time1
     * @param time2
     * @return true是 false不是
     */
    public static boolean isSameDay(long time1, long time2) {
        // Compares by year and day-of-year in the default time zone.
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time1);
        int y1 = cal.get(Calendar.YEAR);
        int d1 = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTimeInMillis(time2);
        int y2 = cal.get(Calendar.YEAR);
        int d2 = cal.get(Calendar.DAY_OF_YEAR);
        return y1 == y2 && d1 == d2;
    }

    /**
     * 判断当前时间是否在开始时间和结束时间范围
     * @param beginTimeStr 开始时间
     * @param endTimeStr   结束时间
     * @return true在，false不在
     */
    public static boolean isCurTimeIn(String beginTimeStr, String endTimeStr) {
        // Expects "HH:mm" strings and reads hours at positions 0-2 and minutes at 3-5. Equal
        // bounds return false.
        if (beginTimeStr.equals(endTimeStr)) {
            return false;
        }
        // 获取当前时间minute数
        int curTime = 0;
        Calendar c = Calendar.getInstance();
        curTime += c.get(Calendar.HOUR_OF_DAY) * 60;
        curTime += c.get(Calendar.MINUTE);

        //获取开始时间minute数
        int beginTime = Integer.valueOf(beginTimeStr.substring(0, 2)) * 60;
        beginTime += Integer.valueOf(beginTimeStr.substring(3, 5));

        //获取结束时间minute数
        int endTime = Integer.valueOf(endTimeStr.substring(0, 2)) * 60;
        endTime += Integer.valueOf(endTimeStr.substring(3, 5));

        // The end minute is exclusive. When begin is not before end, the window crosses midnight.
        // For example, 22:00 to 06:00 gives 1320 to 360, and a current time of 23:30 (1410) is
        // inside because 1410 >= 1320.
        if (beginTime < endTime) {
            return curTime >= beginTime && curTime < endTime;
        } else {
            return curTime >= beginTime || curTime < endTime;
        }
    }

    /**
     * 判断当前日期是否在开始日期和结束日期范围内
     *
     * @param startDate 开始日期
     * @param endDate   结束日期
     * @return true在，false不在
     */
    public static boolean isTodayIn(String startDate, String endDate) {
        try {
            SimpleDateFormat simpleDateFormat;
            //根据传入日期的分隔符选择格式
            if (startDate.contains("/")) {
                simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");
            } else {
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            }
            Date startTime = simpleDateFormat.parse(startDate);
            Date endTime = simpleDateFormat.parse(endDate);
            Date curTime = new Date();
            //开始日期或结束日期等于当前日期
            if (simpleDateFormat.format(startTime).equals(simpleDateFormat.format(curTime)) || simpleDateFormat.format(endTime).equals(simpleDateFormat.format(curTime))) {
                return true;
            }
            //开始时间早于当前时间，并且结束时间晚于当前时间
            return startTime.before(curTime) && endTime.after(curTime);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

}
