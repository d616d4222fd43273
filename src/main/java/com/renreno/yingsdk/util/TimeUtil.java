/*
 * Compares the year and day-of-year of both instants in the given zone; 23:30 and 00:30 the next
 * day in that zone give false.
 */
package com.renreno.yingsdk.util;

import java.util.Calendar;
import java.util.TimeZone;

public class TimeUtil {

    /**
     * 两个时间戳(毫秒)在该时区是否为同一天
     */
    public static boolean isSameDay(long millis1, long millis2, TimeZone timeZone) {
        Calendar c1 = Calendar.getInstance(timeZone);
        c1.setTimeInMillis(millis1);
        Calendar c2 = Calendar.getInstance(timeZone);
        c2.setTimeInMillis(millis2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }
}
