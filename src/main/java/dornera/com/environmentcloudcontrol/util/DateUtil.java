/*
 * Static helpers that format, parse and shift java.util.Date values using two shared China-locale
 * patterns, full date-time and hours:minutes.
 */
package dornera.com.environmentcloudcontrol.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具，时间格式 yyyy-MM-dd HH:mm:ss
 */
public class DateUtil {
    public static final SimpleDateFormat datetimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
    private static final SimpleDateFormat timeFormatMM = new SimpleDateFormat("HH:mm", Locale.CHINA);

    public static long currentTimeMillisLong() {
        return System.currentTimeMillis();
    }

    public static String formatDatetime(long millis) {
        return datetimeFormat.format(new Date(millis));
    }

    public static String formatTimeforMM(long millis) {
        return timeFormatMM.format(new Date(millis));
    }

    public static Date timeMillisToDate(long millis) {
        return new Date(millis);
    }

    public static Date DateAddDay(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.add carries over, so the last day of a month plus one day gives the first of
        // the next month; negative values go back.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }

    public static Date DateAddMonth(Date date, int months) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The day is clamped when the target month is shorter: the 31st plus one month into a
        // 30-day month gives the 30th.
        calendar.add(Calendar.MONTH, months);
        return calendar.getTime();
    }

    //"yyyy-MM-dd HH:mm:ss" 转为日期
    public static Date StringDateTime(String datetime) {
        try {
            return datetimeFormat.parse(datetime);
        } catch (ParseException e) {
            // Unparseable text yields Date(0), the epoch, instead of throwing an exception.
            return new Date(0);
        }
    }

    //"HH:mm" 转为当天零点起算的时间
    public static Date StringTime(String time) {
        try {
            // Fields missing from the pattern take epoch defaults, so "08:30" becomes 8 h 30 min
            // after midnight of the epoch day in the default time zone, not today.
            return timeFormatMM.parse(time);
        } catch (ParseException e) {
            return new Date(0);
        }
    }
}
