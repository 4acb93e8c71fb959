/*
 * Converts a "yyyy-MM-dd HH:mm:ss" string to seconds since the epoch, and builds the default start
 * or end string for a custom time range. Both go through DateUtil's parse and format helpers.
 */
package dornera.com.environmentcloudcontrol.util;

import java.util.Calendar;

/**
 * 时间选择相关
 */
public class TimeUtil {
    //"yyyy-MM-dd HH:mm:ss" 对应的秒数
    public static long getDateSeconds(String datetime) {
        // Integer division of the milliseconds by 1000 drops the sub-second part, so 1500 ms
        // becomes 1.
        return DateUtil.StringDateTime(datetime).getTime() / 1000;
    }

    /**
     * 自定义时间段的默认值：0 为今天零点，1 为当前时间
     */
    public static String getStartOrEndTime(int type) {
        Calendar calendar = Calendar.getInstance();
        // Any type other than 0 keeps the current time. Only hour, minute and second are zeroed;
        // milliseconds are left as they are.
        if (type == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            calendar.set(Calendar.SECOND, 0);
        }
        return DateUtil.formatDatetime(calendar.getTimeInMillis());
    }
}
