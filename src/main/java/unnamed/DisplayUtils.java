package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Screen sizes and the date and time texts used by the lock screens and the daily counters.
 */
public class DisplayUtils {
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Rounded to the nearest pixel: 8 dp on a 3.0 density screen gives 24. */
    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** Whole days elapsed from start to end; 47 hours gives 1. */
    public static int daysBetween(long start, long end) {
        return (int) ((end - start) / DAY_MILLIS);
    }

    /** Whole days since the app was first installed; 0 when the install time is unknown. */
    public static int getInstallDateBetweenNow(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return daysBetween(info.firstInstallTime, System.currentTimeMillis());
        } catch (Exception e) {
            return 0;
        }
    }

    /** Today as yyyy-MM-dd, the date stored with the daily counters. */
    public static String getDateStringForToday() {
        return getTimeString(System.currentTimeMillis(), "yyyy-MM-dd");
    }

    /** 0 to 23. */
    public static int getHourInDay() {
        return Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
    }

    /** 1 to 366. */
    public static int getTodayDayInYear() {
        return Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
    }

    public static String getTimeString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** The weekday in the language the app's resources are shown in. */
    @SuppressWarnings("deprecation")
    public static String getWeekString(long time, String pattern, Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return new SimpleDateFormat(pattern, locale != null ? locale : Locale.getDefault()).format(new Date(time));
    }

    /** The lock screen texts: weekday "EEE", date "MM/dd", time "HH:mm". */
    public static String getWeek(Date date) {
        return getTimeString(date.getTime(), "EEE");
    }

    public static String getDate(Date date) {
        return getTimeString(date.getTime(), "MM/dd");
    }

    public static String getTime(Date date) {
        return getTimeString(date.getTime(), "HH:mm");
    }
}
