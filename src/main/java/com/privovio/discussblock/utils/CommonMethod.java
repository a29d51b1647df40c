/*
 * Static helpers for an Android screen. They keep the screen awake, turn a price change into an
 * arrow drawable or a colour, convert dp to pixels, measure the screen, look for an installed
 * package, show a fixed trading-volume dialog and wrap text in a size span. The time helpers build
 * today's midnight from the device clock. They also turn a past millisecond timestamp into a label
 * that shrinks from a full date to a weekday, then hours, then minutes, then 剛剛 as the gap gets
 * smaller. The class holds no state, so each method depends only on its arguments, the device
 * clock and the platform services it calls.
 */
package com.privovio.discussblock.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;

import com.privovio.discussblock.R;
import com.privovio.discussblock.model.vo.ChipKEnum;
import com.privovio.discussblock.model.vo.ColorCollection;
import com.privovio.discussblock.model.vo.Const;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 一般共用method
 */

public class CommonMethod {

    /**
     * Package name that callers can pass to CheckAppIsExist.
     */
    public final static String LINE_PACKAGE_NAME = "jp.naver.line.android";
    /**
     * Minutes per day, hour and week: 1440 = 24 × 60 and 10080 = 7 × 1440.
     */
    private static final int MINUTE_OF_DAY = 1440;
    private static final int MINUTE_OF_HOUR = 60;
    private static final int MINUTE_OF_WEEK = 10080;

    /**
     * The flag is set on this activity's window only, so each activity that must stay awake calls
     * this itself, and passing false removes it again.
     */
    public static void SetIsScreenAlwaysOn(Activity activity, boolean isScreenAlwaysOn) {
        if (isScreenAlwaysOn) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

    }

    /**
     * Get 取得 網頁的url by 注意事項種類
     *
     * @param precautions 注意事項種類
     * @return 網頁的url
     */
    public static String GetPrecautionsUrl(ChipKEnum.Precautions precautions) {
        // A switch on a null enum throws NullPointerException before any case is tested.
        switch (precautions) {
            case Service:
                return "https://www.vendor.example/member/tos.aspx";
            case Privacy:
                return "https://www.vendor.example/member/privacy.aspx";
            case Copyright:
                return "https://www.vendor.example/member/cr.aspx";
            case NormalQuestion:
                return "http://www.vendor.example/notes/note-detail.aspx?nid=48616";
        }

        // Any value without a case above gets an empty string rather than null.
        return "";
    }

    /**
     * Zero returns 0, meaning no drawable, and NaN fails both comparisons so it gets the down
     * arrow.
     */
    public static int GetQuoteChangeImgResId(double quoteChange) {
        if (quoteChange == 0)
            return 0;
        else if (quoteChange > 0)
            return R.drawable.fa_arrow_up;
        else
            return R.drawable.fa_arrow_down;
    }

    public static int getQuoteChangeColor(double quoteChange) {
        // NaN is tested on its own because NaN > 0 is false, which would otherwise send it to the
        // down colour.
        if (quoteChange == 0 || Double.isNaN(quoteChange)) {
            return -1;
        } else if (quoteChange > 0) {
            return ColorCollection.PRICE_GO_UP;
        } else {
            return ColorCollection.PRICE_GO_DOWN;
        }
    }

    /**
     * Each call returns a new Calendar set to the current time with the time-of-day fields zeroed,
     * so it is midnight starting today in the default time zone and callers may change it freely.
     */
    public static Calendar getTodayStartCalendar() {
        Calendar todayStart = Calendar.getInstance();
        todayStart.set(Calendar.HOUR_OF_DAY, 0);
        todayStart.set(Calendar.MINUTE, 0);
        todayStart.set(Calendar.SECOND, 0);
        todayStart.set(Calendar.MILLISECOND, 0);
        return todayStart;
    }

    public static long getTodayStartUnixTime() {
        return getTodayStartCalendar().getTimeInMillis();
    }

    public static String getTimeText(long createTime) {
        return getTimeText(createTime, "yyyy/MM/dd");
    }

    /**
     * The stamp is converted to milliseconds first, so 1,600,000,000 seconds becomes
     * 1,600,000,000,000 ms.
     */
    public static String getTimeText(long createTime, TimeUnit timeUnit) {
        return getTimeText(timeUnit.toMillis(createTime), "yyyy/MM/dd");
    }

    /**
     * The label is chosen by whole units elapsed, since each TimeUnit conversion truncates. For
     * example, 3 h 20 min ago gives toDays 0 and toHours 3, so "3小時前". A future timestamp makes
     * the difference negative, fails every check and yields 剛剛.
     */
    public static String getTimeText(long timeMills, String format) {
        // format time which must be using, so set default format while the arg is null.
        if (null == format || format.isEmpty()) {
            format = "yyyy/MM/dd";
        }
        String timeString;

        Date past = new Date(timeMills);
        Calendar calendar = Calendar.getInstance();
        Date now = calendar.getTime();
        long different = now.getTime() - past.getTime();

        // timeString judgement.
        long longForDay = TimeUnit.MILLISECONDS.toDays(different);
        if (longForDay >= 7) {
            // > 一週
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format, Const.DEFAULT_LOCALE);
            timeString = simpleDateFormat.format(past);
            return timeString;
        } else if (longForDay >= 1) {
            // > 一天
            timeString = String.format("星期%s", getWeekDay(past));
            return timeString;
        } else {
            long longForHour = TimeUnit.MILLISECONDS.toHours(different);
            if (longForHour >= 1) {
                // > 一小時
                timeString = String.format(Const.DEFAULT_LOCALE, "%d小時前", longForHour);
                return timeString;
            } else {
                long longForMinute = TimeUnit.MILLISECONDS.toMinutes(different);
                if (longForMinute >= 1) {
                    // > 一分
                    timeString = String.format(Const.DEFAULT_LOCALE, "%d分鐘前", longForMinute);
                    return timeString;
                } else {
                    //熱騰騰新鮮文章
                    return "剛剛";
                }
            }
        }
    }

    /**
     * The cast truncates: 10 dp at density 2.75 gives 27.5, which becomes 27 px.
     */
    public static int getPixelFromDp(Context context, float dpValue) {
        return getPixelFromDp(context.getResources(), dpValue);
    }

    public static int getPixelFromDp(Resources resources, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, resources.getDisplayMetrics());
    }

    /**
     * Check app is exist.
     *
     * @param activity    activity
     * @param packageName The package name of the app
     * @return App is exist
     */
    public static boolean CheckAppIsExist(Activity activity, String packageName) {
        List<ApplicationInfo> packages;
        PackageManager packageManager;
        packageManager = activity.getPackageManager();
        // The lookup scans the list returned by getInstalledApplications and stops at the first
        // exact name match. A null packageName returns false because equals is called on each
        // installed name.
        packages = packageManager.getInstalledApplications(0);
        for (ApplicationInfo packageInfo : packages) {
            if (packageInfo.packageName.equals(packageName)) return true;
        }
        return false;
    }

    private static String getWeekDay(Date date) {
        String weekDay = "";

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so each standard value maps to one
        // character and the empty default is not reached for them.
        int nWeek = calendar.get(Calendar.DAY_OF_WEEK);
        switch (nWeek) {
            case 1:
                weekDay = "日";
                break;
            case 2:
                weekDay = "一";
                break;
            case 3:
                weekDay = "二";
                break;
            case 4:
                weekDay = "三";
                break;
            case 5:
                weekDay = "四";
                break;
            case 6:
                weekDay = "五";
                break;
            case 7:
                weekDay = "六";
                break;
        }
        return weekDay;
    }

    /**
     * Get 取得 螢幕的度量
     *
     * @param activity 螢幕的度量
     * @return 螢幕的度量
     */
    public static DisplayMetrics GetScreenMetric(Activity activity) {
        // A new DisplayMetrics is filled for the default display of this activity's window manager
        // on each call.
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = activity.getWindowManager().getDefaultDisplay();
        display.getMetrics(metrics);
        return metrics;
    }

    /**
     * 顯示成交量資訊的提示Dialog
     *
     * @param context 應用程式內容
     */
    public static void showVolumeInformationDialog(Context context) {

        // The null listener means the button only dismisses the dialog. Showing a dialog usually
        // needs an Activity context rather than the application context.
        new AlertDialog.Builder(context)
                .setTitle("成交量")
                .setMessage("統計資料包括：一般交易、鉅額交易、零股交易及盤後定價交易之量值")
                .setPositiveButton("我知道了", null)
                .show();
    }

    public static SpannableStringBuilder getAbsoluteSizeSpan(CharSequence text,
                                                             int size,
                                                             boolean dipSize) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        // The span covers the whole text. A true dipSize treats size as dp, and false treats it as
        // pixels. With EXCLUSIVE_EXCLUSIVE, text inserted later at either end is not resized, and
        // empty text gets a span from 0 to 0.
        builder.setSpan(new AbsoluteSizeSpan(size, dipSize),
                0,
                builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
