/*
 * Collects device facts as values and strings: a manufacturer-and-model label, the screen size in
 * pixels, total RAM rounded to a familiar size, and whether this app's DeviceReceiver is an active
 * device administrator, plus a method that asks the user to enable it. Screen size comes from two
 * private helpers that pick a way to read the display by API level, followed by a fallback and a
 * final getRealSize read on API 17 and later. Memory flows from ReadInfo loading /proc/meminfo,
 * through getMemInfoValue extracting one kB figure by regex, to getTotalMemory bucketing it.
 * Methods are static and share no state.
 */
package unnamed;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.receiver.DeviceReceiver;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfo {

    /**
     * Returns the whole text file at the given path with "\n" after every line, including the
     * last, so a file with lines "a" and "b" yields "a\nb\n". A missing file gives "", and an
     * IOException during reading keeps the lines already read. The trailing newline matters to
     * getMemInfoValue, whose pattern needs a line break after "kB".
     */
    public static String ReadInfo(String url) {
        StringBuffer sb = new StringBuffer();
        File file = new File(url);
        if (file.exists()) {
            try {
                BufferedReader br = new BufferedReader(new FileReader(new File(url)));
                String text = null;
                while ((text = br.readLine()) != null) {
                    sb.append(text + "\n");
                }
                br.close();
            } catch (IOException e) { }
        }
        return sb.toString();
    }

    /**
     * On API 17 and later this returns the shorter screen side in pixels, so a real size of 1920
     * by 1080 gives 1080 whatever the orientation. On older levels it returns the width the
     * display reports. It returns 0 whenever the chosen reflective call fails, and getScreenSize
     * treats 0 as the signal to fall back.
     */
    private static int getDisplayWidth(Context context) {
        int width = 0;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = winManager.getDefaultDisplay();
            display.getMetrics(metrics);
            // Below API 13 the value comes from DisplayMetrics, which the getMetrics call above
            // has filled; the later branches do not use those metrics.
            if (Build.VERSION.SDK_INT < 13)
            {
                width = metrics.widthPixels;
            }
            else
            {
                if (Build.VERSION.SDK_INT == 13)
                {
                    try
                    {
                        // getRealWidth is looked up by name at run time. If it is absent, the
                        // exception is printed and width stays 0; API 14 to 16 do the same with
                        // getRawWidth.
                        width = ((Integer) display.getClass().getMethod("getRealWidth").invoke(display))
                                .intValue();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if ((Build.VERSION.SDK_INT > 13) && (Build.VERSION.SDK_INT < 17))
                {
                    try
                    {
                        width = ((Integer) display.getClass().getMethod("getRawWidth").invoke(display))
                                .intValue();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }else if (Build.VERSION.SDK_INT >= 17) {
                    Method mGetRawH = null;
                    @SuppressWarnings("rawtypes")
                    Class[] classParameter = { Point.class };
                    try {
                        // A lookup failure leaves mGetRawH null, which skips the read below and
                        // leaves width at 0.
                        mGetRawH = Display.class.getDeclaredMethod("getRealSize", classParameter);
                    } catch (SecurityException e) {
                    } catch (NoSuchMethodException e) {
                    }
                    if (mGetRawH != null) {
                        Point sizePoint = new Point();
                        try {
                            mGetRawH.invoke(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), sizePoint);
                            // 宽度取较短的一边
                            if (sizePoint.x < sizePoint.y) {
                                width = sizePoint.x;
                            }else {
                                width = sizePoint.y;
                            }
                        } catch (IllegalArgumentException e) {
                        } catch (IllegalAccessException e) {
                        } catch (InvocationTargetException e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return width;
    }

    /**
     * Mirrors getDisplayWidth branch for branch, but on API 17 and later keeps the longer side, so
     * 1080 by 1920 and 1920 by 1080 both give 1920. Any failed reflective call leaves 0.
     */
    private static int getDisplayHeight(Context context) {
        int height = 0;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            WindowManager winManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = winManager.getDefaultDisplay();
            display.getMetrics(metrics);
            if (Build.VERSION.SDK_INT < 13)
            {
                height = metrics.heightPixels;
            }
            else
            {
                if (Build.VERSION.SDK_INT == 13)
                {
                    try
                    {
                        height = ((Integer) display.getClass().getMethod("getRealHeight").invoke(display))
                                .intValue();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
                else if ((Build.VERSION.SDK_INT > 13) && (Build.VERSION.SDK_INT < 17))
                {
                    try
                    {
                        height = ((Integer) display.getClass().getMethod("getRawHeight").invoke(display))
                                .intValue();
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }else if (Build.VERSION.SDK_INT >= 17) {
                    Method mGetRawH = null;
                    @SuppressWarnings("rawtypes")
                    Class[] classParameter = { Point.class };
                    try {
                        mGetRawH = Display.class.getDeclaredMethod("getRealSize", classParameter);
                    } catch (SecurityException e) {
                    } catch (NoSuchMethodException e) {
                    }
                    if (mGetRawH != null) {
                        Point sizePoint = new Point();
                        try {
                            mGetRawH.invoke(((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), sizePoint);
                            // 高度取较长的一边
                            if (sizePoint.x > sizePoint.y) {
                                height = sizePoint.x;
                            }else {
                                height = sizePoint.y;
                            }
                        } catch (IllegalArgumentException e) {
                        } catch (IllegalAccessException e) {
                        } catch (InvocationTargetException e) {
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return height;
    }

    /**
     * Builds "manufacturer model", stripping from the model a repeated manufacturer prefix matched
     * case-insensitively. For example, manufacturer "Maker" with model "MAKER_X1" hits the
     * separator case, and substring(6) leaves "X1", giving "Maker X1". Model "MakerX1" hits the
     * no-separator branch and also ends as "Maker X1".
     */
    public static String getDeviceModel() {
        String model = Build.MODEL;
        String manufacturer = Build.MANUFACTURER;
        if (manufacturer != null) {
            // An empty MANUFACTURER falls back to BRAND, and an empty BRAND to "UNKNOWN", so the
            // label starts with some name when these fields are non-null.
            if (manufacturer.isEmpty()) {
                manufacturer = Build.BRAND;
                if (manufacturer != null && manufacturer.isEmpty()) {
                    manufacturer = "UNKNOWN";
                }
            }
        }
        // The separator cases are tested first so that the space, underscore or hyphen after the
        // prefix is dropped as well, rather than left at the front of the model.
        if (model.toLowerCase().startsWith(manufacturer.toLowerCase() + " ") || model.toLowerCase().startsWith(manufacturer.toLowerCase() + "_") || model.toLowerCase().startsWith(manufacturer.toLowerCase() + "-")) {
            model = model.substring(manufacturer.length()+1);
        } else if (model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            model = model.substring(manufacturer.length());
        }
        return manufacturer + " " + model;
    }


    /**
     * Returns "height*width" in pixels. If either helper value is 0 or less, both are replaced by
     * the deprecated Display getters. On API 17 and later, all of that is overwritten by
     * getRealSize's x and y, which follow the current orientation: a 1080 by 1920 screen gives
     * "1920*1080" in portrait and "1080*1920" in landscape.
     */
    public static String getScreenSize(Context activity) {
        int width = 0;
        int height = 0;

        width = getDisplayWidth(activity);
        height = getDisplayHeight(activity);
        if (width <= 0 || height <= 0) {
            WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            width = windowManager.getDefaultDisplay().getWidth();
            height = windowManager.getDefaultDisplay().getHeight();
        }

        if (android.os.Build.VERSION.SDK_INT >= 17) {
            Method mGetRawH = null;
            @SuppressWarnings("rawtypes")
            Class[] classParameter = { Point.class };
            try {
                mGetRawH = Display.class.getDeclaredMethod("getRealSize", classParameter);
            } catch (SecurityException e) {
            } catch (NoSuchMethodException e) {
            }
            if (mGetRawH != null) {
                Point sizePoint = new Point();
                try {
                    mGetRawH.invoke(((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay(), sizePoint);
                    width = sizePoint.x;
                    height = sizePoint.y;
                } catch (IllegalArgumentException e) {
                } catch (IllegalAccessException e) {
                } catch (InvocationTargetException e) {
                }
            }
        }
        return height + "*" + width;

    }
    /**
     * Finds key in /proc/meminfo, ignoring case, and returns the text between the colon and "kB",
     * trimmed, or "" if there is no match. For example, "MemTotal:  3906432 kB" followed by a
     * newline gives "3906432". The key is inserted into the pattern as regex text.
     */
    private static String getMemInfoValue(String key) {
        String result = "";
        try {
            String memInfo = DeviceInfo.ReadInfo("/proc/meminfo");
            Pattern pattern = Pattern.compile(key + "\\s*:\\s*(.*?)kB(\\n|\\r\\n)", Pattern.CASE_INSENSITIVE);
            Matcher m = pattern.matcher(memInfo);
            if (m.find()) {
                result = m.group(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result.trim();
    }

    /**
     * Converts MemTotal from kB to MB by integer division and maps it to a rounded size label. For
     * example, 3906432 kB gives 3814 MB, which falls under 4096 and returns "4GB". A missing or
     * unparsable value leaves memory at 0, which reaches the first branch.
     */
    public static String getTotalMemory(Context context) {
        int memory = 0;
        try {
            memory = Integer.parseInt(DeviceInfo.getMemInfoValue("MemTotal")) / 1024;
        } catch (Exception e) {
            e.printStackTrace();
        }
        String memStr = "";
        // Below 768 MB the exact figure is shown with two decimals, using the default locale's
        // separator; 512 MB gives "0.50GB" and 0 gives "0.00GB".
        if (memory < 768) {
            memStr = String.format("%.2f", (float)memory/1024.0f) + "GB";
        } else if (memory < 1024) {
            memStr = "1GB";
        } else if (memory < 1536) {
            memStr = "1.5GB";
        } else if (memory < 2048) {
            memStr = "2GB";
        } else if (memory < 2560) {
            memStr = "2.5GB";
        } else if (memory < 3072) {
            memStr = "3GB";
        } else if (memory < 4096) {
            memStr = "4GB";
        } else if (memory < 6144) {
            memStr = "6GB";
        } else if (memory < 8192) {
            memStr = "8GB";
        } else {
            // From 8192 MB on, the value is rounded up to whole GB: 11800 MB gives
            // (11800+1023)/1024 = 12, so the result is "12GB".
            memStr = ((memory + 1023) / 1024) + "GB";
        }
        return memStr;
    }
    /**
     * Asks DevicePolicyManager whether this app's DeviceReceiver component is currently an active
     * device administrator.
     */
    public static boolean isActiveDeviceAdmin(Activity activity) {
        DevicePolicyManager policyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName componentName = new ComponentName(activity, DeviceReceiver.class);
        return policyManager.isAdminActive(componentName);
    }
    /**
     * Opens the system screen asking the user to grant device administration to DeviceReceiver,
     * showing the app's explanation string. Nothing happens if admin is already active or the
     * service is null. The call returns at once and reports no outcome, so callers can learn the
     * user's choice only by calling isActiveDeviceAdmin later.
     */
    public static void activeDeviceAdmin(Activity activity) {
        DevicePolicyManager policyManager = (DevicePolicyManager) activity.getSystemService(Context.DEVICE_POLICY_SERVICE);
        ComponentName componentName = new ComponentName(activity, DeviceReceiver.class);
        if (policyManager != null && !policyManager.isAdminActive(componentName)) {
            Intent activeIntent = new Intent(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            activeIntent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, componentName);
            activeIntent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, activity.getString(R.string.device_admin_explanation));
            activity.startActivity(activeIntent);
        }
    }
}
