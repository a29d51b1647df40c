/*
 * Parses and formats the date strings used by chart and report data: yyyyMMdd, yyyyMM and a year
 * followed by a quarter digit. It also tests Calendars for the same day, month or year. Each
 * shared static SimpleDateFormat is used through getThreadSafeFormatter, which returns the shared
 * object on the main thread and a clone on other threads. Parsers give a Calendar in the default
 * zone, or null for null or unparsable input, and formatters give "" for a null Calendar.
 * Inventory timestamps are shown with the year reduced by 1911.
 */
package com.privovio.discussblock.utils;

import android.os.Looper;

import com.privovio.discussblock.model.vo.Const;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 *
 * 時間格式 utils
 */

public class TimeUtils {


    /**
     * These public formatters are mutable shared objects, so code off the main thread should reach
     * them through getThreadSafeFormatter.
     */
    public static SimpleDateFormat K_CHART_DATE_FORMAT =
            new SimpleDateFormat("yyyy/MM/dd", Const.DEFAULT_LOCALE);

    public static SimpleDateFormat DTNO_DATE_FORMAT =
            new SimpleDateFormat("yyyyMMdd", Const.DEFAULT_LOCALE);

    public static SimpleDateFormat DTNO_MONTH_DATE_FORMAT =
            new SimpleDateFormat("yyyyMM", Const.DEFAULT_LOCALE);

    /**
     * Parses only the four-digit year at the start of a quarter string.
     */
    private static SimpleDateFormat DTNO_YEAR_QUARTER_DATE_FORMAT =
            new SimpleDateFormat("yyyy", Const.DEFAULT_LOCALE);

    // "yyyy/MM/dd HH:mm"
    private static SimpleDateFormat INVENTORY_DATE_FORMAT =
            new SimpleDateFormat("yyyy/MM/dd HH:mm", Const.DEFAULT_LOCALE);

    /**
     * The private constructor keeps the class static-only.
     */
    private TimeUtils() {

    }

    public static Calendar getCalendarFromUnixTime(long unixTime, TimeUnit timeUnit) {
        return getCalendar(timeUnit.toMillis(unixTime));
    }

    /**
     * Both year and day-of-year are compared because a day-of-year number repeats every year.
     */
    public static boolean isToday(long unixTimeInMillis) {
        Calendar dataTime = Calendar.getInstance();
        dataTime.setTimeInMillis(unixTimeInMillis);

        Calendar todayLiveCalendar = Calendar.getInstance();
        return todayLiveCalendar.get(Calendar.DAY_OF_YEAR) == dataTime.get(Calendar.DAY_OF_YEAR) &&
                todayLiveCalendar.get(Calendar.YEAR) == dataTime.get(Calendar.YEAR);
    }

    public static boolean isNotToday(long unixTimeInMillis) {
        return !isToday(unixTimeInMillis);
    }

    /**
     * 將字串轉換成此類庫的日期格式
     * @param dt 輸入進來的字串資訊
     * @return 若有轉換成功將回傳Calendar否則回傳Null
     */
    public static Calendar getDtnoTime(String dt) {
        // Null or empty input returns null without parsing.
        if (null == dt || dt.isEmpty()) {
            return null;
        }
        try {
            Date time = getThreadSafeFormatter(DTNO_DATE_FORMAT).parse(dt);
            Calendar output = Calendar.getInstance();
            output.setTime(time);
            return output;
        }catch (ParseException exp){
            return null;
        }
    }

    /**
     * 將字串轉換成此類庫的日期格式
     * @param dt 輸入進來的字串資訊
     * @return 若有轉換成功將回傳Calendar否則回傳Null
     */
    public static Calendar getDtnoYearQuarterTime(String dt) {
        if (null == dt) {
            return null;
        }
        try {
            // dt needs at least four characters. The first four are the year and the last one is
            // the quarter digit. For "2020Q4" the year is 2020 and MONTH becomes 4 × 3 − 1 = 11,
            // December, the quarter's last month, while the day stays 1 from the parse.
            Date time = getThreadSafeFormatter(DTNO_YEAR_QUARTER_DATE_FORMAT).parse(dt.substring(0,4));
            Calendar output = Calendar.getInstance();
            output.setTime(time);
            output.set(Calendar.MONTH, Integer.parseInt(dt.substring(dt.length()-1))*3 -1);
            return output;
        }catch (ParseException exp){
            return null;
        }catch (NumberFormatException exp){
            return null;
        }
    }

    /**
     * 取得季財報的時間文字
     * @param calendar 日期Instance
     * @return 回傳此季財報的時間 比如 2020Q4
     */
    public static String getDtnoYearQuarterTimeText(Calendar calendar) {
        if (calendar == null) {
            return "";
        } else {
            // A Calendar in November 2020 gives "2020Q4".
            return calendar.get(Calendar.YEAR) + "Q" + getQuarter(calendar);
        }
    }

    /**
     * 取得季的數字 Q1~Q4
     * @param calendar 日期
     * @return 回傳季的數字
     */
    public static int getQuarter(Calendar calendar) {
        if (calendar == null) {
            return 0;
        }
        // MONTH starts at 0, so January to March (0–2) give 1, and October to December (9–11) give
        // 4, for example (11 + 3) / 3 = 4.
        return (calendar.get(Calendar.MONTH) + 3) / 3;
    }

    /**
     * 判斷time 1與time2是否為同月
     * @param time1 日期1
     * @param time2 日期2
     * @return 比較time1與time2兩者是否為同月
     */
    public static boolean isSameMonth(Calendar time1, Calendar time2) {
        // The year must also match, or the same month in different years would count as equal.
        return time1.get(Calendar.MONTH) == time2.get(Calendar.MONTH) &&
                time1.get(Calendar.YEAR) == time2.get(Calendar.YEAR);
    }

    /**
     * 判斷time 1與time2是否不為同月
     * @param time1 日期1
     * @param time2 日期2
     * @return 比較time1與time2兩者是否不為同月
     */
    public static boolean isNotSameMonth(Calendar time1, Calendar time2) {
        return !isSameMonth(time1, time2);
    }

    /**
     * 判斷time 1與time2是否為同年
     * @param time1 日期1
     * @param time2 日期2
     * @return 比較time1與time2兩者是否為同年
     */
    public static boolean isSameYear(Calendar time1, Calendar time2) {
        return time1.get(Calendar.YEAR) == time2.get(Calendar.YEAR);
    }

    /**
     * 判斷time 1與time2是否為不同年
     * @param time1 日期1
     * @param time2 日期2
     * @return 比較time1與time2兩者是否為為不同年
     */
    public static boolean isNotSameYear(Calendar time1, Calendar time2) {
        return !isSameYear(time1, time2);
    }

    /**
     * 將字串轉換成此類庫的月份格式
     * @param input 輸入進來的字串資訊
     * @return 若有轉換成功將回傳Calendar否則回傳Null
     */
    public static Calendar getDtnoMonthTime(String input) {
        if (input == null) {
            return null;
        }
        try {
            // For example, "202012" parses to 1 December 2020 at midnight.
            Date time = getThreadSafeFormatter(DTNO_MONTH_DATE_FORMAT).parse(input);
            Calendar output = Calendar.getInstance();
            output.setTime(time);
            return output;
        } catch (ParseException e) {
            return null;
        }

    }

    /**
     * 給予月份的calendar取得格式化的資訊
     * @param calendar 輸入進來的calendar
     * @return 回傳月份格式
     */
    public static String getDtnoMonthString(Calendar calendar) {
        if (calendar == null) {
            return "";
        } else {
            // The inverse of getDtnoMonthTime: it writes the month back as yyyyMM.
            return getThreadSafeFormatter(DTNO_MONTH_DATE_FORMAT).format(calendar.getTime());
        }
    }

    /**
     * 取得庫存報告範圍的日期格式
     * @param millisecondTime 毫秒的時間資訊
     * @return 回傳 "yyyy/MM/dd HH:mm" 所轉換成中華民國的格式
     */
    public static String getInventoryDateFormat(Long millisecondTime) {
        // The Long is unboxed here, and -1 returns a dash placeholder instead of a date.
        if (millisecondTime == -1) {
            return "---/--/-- --:--";
        }
        // The date is formatted twice. The first four characters are read as the year minus 1911
        // and the remainder is appended, so 2021/05/03 14:30 becomes "110/05/03 14:30".
        return String.valueOf(Integer.parseInt(getThreadSafeFormatter(INVENTORY_DATE_FORMAT).format(new Date(millisecondTime.longValue())).substring(0, 4))
                - 1911) +
                getThreadSafeFormatter(INVENTORY_DATE_FORMAT).format(new Date(millisecondTime.longValue())).substring(4);
    }

    public static SimpleDateFormat getThreadSafeFormatter(SimpleDateFormat formatter) {
        // Threads off the main thread get a clone, so concurrent parse and format calls don't
        // share one formatter's internal calendar, while the main thread reuses the shared
        // instance.
        return isOnMainThread() ? formatter: (SimpleDateFormat) formatter.clone();
    }

    private static boolean isOnMainThread() {
        // A thread without a looper gets null, which never equals the main looper.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * The Long is unboxed when passed to setTimeInMillis.
     */
    public static Calendar getCalendar(Long timeInMillis) {
        Calendar output = Calendar.getInstance();
        output.setTimeInMillis(timeInMillis);
        return  output;
    }

}
