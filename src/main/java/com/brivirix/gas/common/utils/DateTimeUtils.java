/*
 * Converts between millisecond timestamps and pattern-formatted date strings, and counts the
 * calendar days between two dates. Formatting fixes the time zone to Asia/Chongqing, but parsing
 * uses the device's default zone. A round trip can therefore shift by the offset between those two
 * zones.
 */
package com.brivirix.gas.common.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/**
 * 处理时间戳转时间/日期的工具类
 */

public class DateTimeUtils {

    /**
     * 时间戳转时间
     * @param timeStamp 要转换的时间戳
     * @param pattern 要转换成的时间格式
     * @return
     */
    public static String stampToDateString(long timeStamp, String pattern) {
        SimpleDateFormat sdf = new SimpleDateFormat(pattern);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Chongqing"));
        return sdf.format(new Date(timeStamp));
    }

    /**
     * 时间转时间戳
     * @param dateString 需要转换的日期形式的字符串
     * @param pattern 字符串当前的格式
     * @return
     * @throws ParseException
     */
    public static long dateStringToStamp(String dateString, String pattern) throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        // A string that does not match the pattern makes parse throw ParseException, which passes
        // straight to the caller.
        return simpleDateFormat.parse(dateString).getTime();
    }

    /**
     * 两个日期之间差多少天（注意：只差时分秒天数是相同的，不做处理；只有加了年月日才相差天数）
     * @param date1
     * @param date2
     */
    public static int diffBetweenTwoDate(Date date1, Date date2) {
        int day1, day2, year1, year2, timeDistance;
        Calendar cal = Calendar.getInstance();
        cal.setTime(date1);
        Calendar cal2 = Calendar.getInstance();
        cal2.setTime(date2);
        day1 = cal.get(Calendar.DAY_OF_YEAR);
        day2 = cal2.get(Calendar.DAY_OF_YEAR);
        year1 = cal.get(Calendar.YEAR);
        year2 = cal2.get(Calendar.YEAR);
        if (year1 != year2) {//不同年
            timeDistance = 0;
            // The whole years between the two, counted from the earlier year.
            for (int i = Math.min(year1, year2); i < Math.max(year1, year2); i++) {
                // This is the Gregorian leap-year rule: 2000 adds 366 days, while 1900 adds 365.
                if (i % 4 == 0 && i % 100 != 0 || i % 400 == 0) {//闰年
                    timeDistance += 366;
                } else {//不是闰年
                    timeDistance += 365;
                }
            }

            if (year1 > year2) {//date1在后，差值为负
                timeDistance = -timeDistance;
            }
            // Example: date1 is day 365 of 2023 and date2 is day 1 of 2024. The loop adds 365 for
            // 2023, giving 365 + (1 - 365) = 1. With the dates swapped, the result is -365 + (365
            // - 1) = -1.
            return timeDistance + (day2 - day1);
        } else {
            System.out.println("判断day2 - day1 : " + (day2 - day1));
            // Within one year, the result is just the difference in day of year, positive when
            // date2 is later.
            return day2 - day1;
        }
    }
}
