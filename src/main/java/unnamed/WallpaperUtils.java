/*
 * Gathers static helpers: storage paths under the internal files directory, wallpaper paths, flags
 * and counters kept in two SharedPreferences stores reached through SharedPrefsKeys, pattern and
 * PIN preview bitmaps, PNG export of bitmaps and views, ad unit selection, and gallery, shortcut
 * and share intents. The class holds no state of its own. Counters such as launch and preview
 * times persist only in the stores, so matching get, update and clear helpers must share keys. The
 * preview renderers chain translatorTo, getRestPoint and getRoundBitmap. The gallery path runs
 * initGalleryInfo before openPhotoPicker.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.DailyWallpaperRecommend;
import com.talmenix.zedge.wallpaper.maker.themes.activity.SplashActivity;
import com.talmenix.zedge.wallpaper.maker.themes.imagecrop.PhotoPickUpActivity;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

public class WallpaperUtils {

    /**
     * Parses a 12-hour timestamp with an AM/PM marker. Given a ParsePosition, SimpleDateFormat
     * returns null instead of throwing when the text does not match, so callers must handle null.
     */
    public static Date DateUtils(String dateStr) {
        ParsePosition parsePosition = new ParsePosition(0);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss a");
        return dateFormat.parse(dateStr, parsePosition);
    }

    /**
     * Path helpers like this one do not create the directory. A null ctx makes getFilesDir return
     * an empty string, so the result is just the suffix, such as /onlineImages.
     */
    public static String OnlineImagesDir(Context ctx) {
        return getFilesDir(ctx) + "/onlineImages";
    }

    public static String OnlineVRImagesDir(Context ctx) {
        return getFilesDir(ctx) + "/onlineVRImages";
    }

    /**
     * Validates the config, publishes it through GalleryLauncher and starts the picker for a
     * result. ctx must be an Activity because of the cast, and the caller's onActivityResult has
     * to expect request code 1002.
     */
    private static void openPhotoPicker(Context ctx, GalleryConfig gConfig,
                                        String cropAction) {
        // Each failed check ends the call, silently or with a toast, and nothing is stored in
        // GalleryLauncher unless all three checks pass.
        if (gConfig == null) {
            return;
        } else if (gConfig.getImageLoader() == null) {
            Toast.makeText(gConfig.getActivity(), R.string.open_gallery_fail,
                    Toast.LENGTH_SHORT).show();
            return;
        } else if (!DeviceUtils.existSDCard()) {
            Toast.makeText(gConfig.getActivity(), R.string.empty_sdcard,
                    Toast.LENGTH_SHORT).show();
            return;
        }

        // Stored statically before startActivityForResult, so the config is already in place when
        // the picker activity is launched.
        GalleryLauncher.setmGalleryConfig(gConfig);

        // The crop action string and two fixed marker extras travel on the picker intent;
        // openGalleryCus passes crop_photo_action as the action.
        Intent intent = new Intent(ctx, PhotoPickUpActivity.class);
        intent.putExtra("crop_photo_action", true);
        intent.putExtra("photocropactivity.crop_action", cropAction);
        intent.putExtra("action", "pick_up_image"); // 标识从PhotoPick相册进入的

        ((Activity) ctx)
                .startActivityForResult(intent, 1002);

    }

    /**
     * Scans /system/build.prop line by line, case-insensitively, for a version-name property.
     * Returns false when the property is absent or the file cannot be read, since the IOException
     * is only logged.
     */
    private static boolean isMiuiRom() {
        File propFile = new File("/system/build.prop");
        FileReader fread = null;
        try {
            fread = new FileReader(propFile);
            BufferedReader buf = new BufferedReader(fread);
            String temp;
            while ((temp = buf.readLine()) != null) {
                if (temp.toLowerCase().contains("ro.miui.ui.version.name")) {
                    buf.close();
                    return true;
                }
            }
            buf.close();
            return false;
        } catch (IOException e) {
            e.printStackTrace();

        }
        return false;
    }

    /**
     * Creates the directory and any missing parents; the mkdirs result is not passed back to the
     * caller.
     */
    public static void checkFolderExist(String path) {
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Resets the counter that updatePreviewTimes increments and shouldShowBackInterstitial
     * compares against 3.
     */
    public static void clearPreviewTimes(Context ctx) {
        SharedPrefsKeys.getStatShared(ctx).edit()
                .putInt("wallpaper_preview_times", 0).commit();
    }

    /**
     * Crops bm to the aspect ratio bwidth:bheight without scaling and returns a sub-bitmap of the
     * source. Only the ratio of bwidth to bheight matters, not their size.
     */
    public static Bitmap cropBitmapUp(Bitmap bm, float bwidth, float bheight) {
        float bili = (float) bm.getHeight() / (float) bm.getWidth();
        float sbili = bheight / bwidth;
        Bitmap rbm;
        // Source taller than the target ratio: keep full width and cut height. Example: 1000x2000
        // against 1080x1920 gives ratios 2.0 versus about 1.78, a kept height of 1000/1080*1920 ≈
        // 1777 and a top offset of 2000-1777 = 223, so the bottom part is kept.
        if (bili > sbili) {
            float width1 = bm.getWidth() / bwidth * bheight;
            rbm = Bitmap.createBitmap(bm, 0, bm.getHeight() - (int) width1,
                    bm.getWidth(), (int) width1);
        } else {
            /* 以设定高度，独定目标宽度 */
            float width1 = bm.getHeight() / bheight * bwidth;
            // Otherwise keep full height and centre the width. Example: 2000x1000 against
            // 1080x1920 keeps 1000/1920*1080 = 562.5 columns, truncated to 562, starting at
            // (2000-562.5)/2 = 718.75, truncated to 718.
            int offset = (int) ((bm.getWidth() - width1) / 2);
            rbm = Bitmap.createBitmap(bm, offset, 0, (int) width1,
                    bm.getHeight());
        }
        return rbm;
    }

    /**
     * Multiplies dp by the display density and truncates toward zero. At density 1.5, 10dp gives
     * 15 and 1.3dp gives 1, since 1.95 is truncated.
     */
    public static int dpToPx(float dp, Resources resources) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                resources.getDisplayMetrics());
    }

    /**
     * Renders a pattern-lock preview. Points 0..11 sit in a three-column grid, at column i%3 and
     * row i/3. Points outside the pattern get rightBitmap. Pattern points are joined in entry
     * order by lineColor segments and then covered with wrongBitmap. The square drawing is centred
     * on a translucent dark panel that is 100px wider than winwidth and has a 3:4 width-to-height
     * ratio, and the corners are rounded with a 14px radius.
     */
    public static Bitmap drawPatternView(String[] passcodeArray, int winwidth,
                                         Bitmap rightBitmap, Bitmap wrongBitmap, int lineColor) {
        List<Integer> passwords = translatorTo(passcodeArray);
        List<Integer> restPointList = getRestPoint(passwords);
        // Panel size: for winwidth 540, lensN = 640 and lensM = (int)(4*640/3.0) = 853.
        int lensN = winwidth + 100;
        int lensM = (int) (4 * lensN / 3.0);
        int len = lensM * lensN;
        int ta[] = new int[len];
        // Offset in px added to both the left and the top of every point's icon cell.
        int lineTopAndBottomMargin = 25;

        // Fills the whole panel with one semi-transparent black; this array becomes the backing
        // bitmap drawn first, under the pattern.
        for (int i = 0; i < len; i++) {
            ta[i] = Color.parseColor("#66000000");
        }
        Bitmap lockBitmap = Bitmap.createBitmap(winwidth, winwidth,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(lockBitmap);
        Paint linePaint = new Paint();
        linePaint.setColor(lineColor);
        int lineW = winwidth / 18;
        linePaint.setStrokeWidth(lineW / 3);
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        int lastX = 0;
        int lastY = 0;
        for (Integer integer : restPointList) {
            // The arithmetic is integer and runs left to right: (i%3)*winwidth/3 + 25. For
            // winwidth 540 and point 4 (column 1, row 1), the icon spans 205..325 on both axes.
            int left = integer % 3 * winwidth / 3 + lineTopAndBottomMargin;
            int top = integer / 3 * winwidth / 3 + lineTopAndBottomMargin;
            int right = left + lineW * 4;
            int bottom = top + lineW * 4;
            Rect rect = new Rect(left, top, right, bottom);

            Rect mRectSrc = new Rect();
            Rect mRectDst = new Rect();
            mRectSrc.top = 0;
            mRectSrc.left = 0;
            mRectSrc.right = rightBitmap.getWidth();
            mRectSrc.bottom = rightBitmap.getHeight();
            mRectDst.top = rect.top;
            mRectDst.left = rect.left;
            mRectDst.right = rect.right;
            mRectDst.bottom = rect.bottom;
            canvas.drawBitmap(rightBitmap, mRectSrc, mRectDst, mPaint);
        }
        int tag = 1;

        // The second pass draws the connecting segments. tag starts at 1, so the first point only
        // records its centre, and each later point draws from the previous centre to its own.
        for (Integer integer : passwords) {
            int left = integer % 3 * winwidth / 3 + lineTopAndBottomMargin;
            int top = integer / 3 * winwidth / 3 + lineTopAndBottomMargin;
            int right = left + lineW * 4;
            int bottom = top + lineW * 4;
            Rect rect = new Rect(left, top, right, bottom);
            if (tag > 1) {
                canvas.drawLine(lastX, lastY, rect.centerX(), rect.centerY(),
                        linePaint);
            }
            lastX = rect.centerX();
            lastY = rect.centerY();
            tag++;

        }
        // The third pass runs after the lines so that the pattern icons are painted on top of
        // them.
        for (Integer integer : passwords) {
            int left = integer % 3 * winwidth / 3 + lineTopAndBottomMargin;
            int top = integer / 3 * winwidth / 3 + lineTopAndBottomMargin;
            int right = left + lineW * 4;
            int bottom = top + lineW * 4;
            Rect rect = new Rect(left, top, right, bottom);

            Rect mRectSrc = new Rect();
            Rect mRectDst = new Rect();
            mRectSrc.top = 0;
            mRectSrc.left = 0;
            mRectSrc.right = wrongBitmap.getWidth();
            mRectSrc.bottom = wrongBitmap.getHeight();
            mRectDst.top = rect.top;
            mRectDst.left = rect.left;
            mRectDst.right = rect.right;
            mRectDst.bottom = rect.bottom;
            canvas.drawBitmap(wrongBitmap, mRectSrc, mRectDst, mPaint);

        }
        canvas.save();
        canvas.restore();

        // Composes the final panel. The dark backing goes first, then the pattern square at x = 50
        // (half of the extra 100px), centred vertically: y = (853-540)/2 = 156 for winwidth 540.
        // Intermediate bitmaps are recycled once drawn.
        Bitmap newBm = Bitmap.createBitmap(lensN, lensM, Bitmap.Config.ARGB_4444);
        Canvas newCanvas = new Canvas(newBm);
        Bitmap bitmap = Bitmap.createBitmap(ta, lensN, lensM, Bitmap.Config.ARGB_4444);
        newCanvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        newCanvas.drawBitmap(lockBitmap,
                50.0F, (int) ((double) (lensM - winwidth) / 2), null);
        lockBitmap.recycle();
        newCanvas.save();
        newCanvas.restore();
        // getRoundBitmap draws newBm into a separate ARGB_8888 bitmap with transparent corners.
        Bitmap roundBitmap = getRoundBitmap(newBm, 14);
        return roundBitmap;
    }

    /**
     * Renders a PIN-pad preview on the same 3:4 dark panel as drawPatternView. Grid indices 0..8
     * map to digits index+1, index 10 maps to 0, and indices 9 and 11 are never drawn. Keys not in
     * passcodeArray get a plain white digit. Keys in it get rightBitmap with the digit centred
     * over it.
     */
    public static Bitmap drawPwView(String[] passcodeArray, int winwidth,
                                    Bitmap rightBitmap, int lineColor) {
        List<Integer> passwords = translatorTo(passcodeArray);
        List<Integer> restPointList = getRestPoint(passwords);
        // Height of the four-row key area. For winwidth 540 this is 720, and it is placed on the
        // panel at y = (853-720)/2 = 66.
        int lensN2 = (int) ((winwidth / 3.0) * 4);
        int lensN = winwidth + 100;
        int lensM = (int) (4 * lensN / 3.0);
        int len = lensM * lensN;
        int ta[] = new int[len];
        int lineTopAndBottomMargin = 25;

        for (int i = 0; i < len; i++) {
            ta[i] = Color.parseColor("#66000000");
        }
        Bitmap lockBitmap = Bitmap.createBitmap(winwidth, lensN2,
                Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(lockBitmap);
        Paint linePaint = new Paint();
        linePaint.setAntiAlias(true);
        // Digit size is a ninth of winwidth, 60px for 540. With CENTER alignment, the x passed to
        // drawText is the digit's centre.
        linePaint.setTextSize(winwidth / 9);
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(Color.parseColor("#ffffff"));
        Paint mPaint = new Paint();
        mPaint.setAntiAlias(true);
        Paint textPaint = new Paint();
        textPaint.setColor(Color.parseColor("#ffffff"));
        textPaint.setAntiAlias(true);
        int lineW = winwidth / 18;
        int tag = 0;
        for (Integer integer : restPointList) {
            // txtGap is half a cell, so left and top are the cell centre, and top is used directly
            // as the text baseline. For index 4 at winwidth 540, that is (270, 270).
            int txtGap = winwidth / 3 / 2;
            int left = integer % 3 * winwidth / 3 + txtGap;
            int top = integer / 3 * winwidth / 3 + txtGap;

            // Labels each point outside the password with its key digit, centred in its cell.
            if (integer != 9 && integer != 11) {
                // Index 10 yields the digit 0 and every other drawn index i yields i+1, so 0 gives
                // 1 and 8 gives 9.
                tag = integer == 10 ? 0 : integer + 1;
                canvas.drawText(String.valueOf(tag), left, top, linePaint);
            }
        }

        Paint.FontMetricsInt fontMetrics = linePaint.getFontMetricsInt();

        for (Integer integer : passwords) {
            if (integer == 9 || integer == 11) {
                continue;
            }
            int left = integer % 3 * winwidth / 3 + lineTopAndBottomMargin;
            // Here rows are compressed by 0.8 and shifted down half a cell: row = i/3 in integer
            // division, then row*0.8*winwidth/3 + winwidth/6. For winwidth 540 and index 4 this is
            // 144 + 90 = 234, with left = 205, so the icon spans 205..325 by 234..354.
            int top = (int) (integer / 3 * 0.8 * winwidth / 3.0 + winwidth / 3
                    / 2);
            int right = left + lineW * 4;
            int bottom = top + lineW * 4;
            Rect rect = new Rect(left, top, right, bottom);
            // Centres the text vertically in rect. The glyph box runs from baseline+top to
            // baseline+bottom, so this baseline puts the box's midpoint on the rect's centre line.
            int baseline = (rect.bottom + rect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            Rect mRectSrc = new Rect();
            Rect mRectDst = new Rect();
            mRectSrc.top = 0;
            mRectSrc.left = 0;
            mRectSrc.right = rightBitmap.getWidth();
            mRectSrc.bottom = rightBitmap.getHeight();
            mRectDst.top = rect.top;
            mRectDst.left = rect.left;
            mRectDst.right = rect.right;
            mRectDst.bottom = rect.bottom;
            canvas.drawBitmap(rightBitmap, mRectSrc, mRectDst, mPaint);
            // Same digit mapping as the label loop: index 10 yields 11, which is reset to 0.
            tag = integer + 1;
            if (tag == 11) {
                tag = 0;
            }
            canvas.drawText(String.valueOf(tag), rect.centerX(), baseline, linePaint);
        }
        canvas.save();
        canvas.restore();
        // Unlike drawPatternView, the final panel and its backing use ARGB_8888.
        Bitmap newBm = Bitmap.createBitmap(lensN, lensM, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(newBm);
        Bitmap bitmap = Bitmap.createBitmap(ta, lensN, lensM, Bitmap.Config.ARGB_8888);
        newCanvas.drawBitmap(bitmap, 0, 0, null);
        bitmap.recycle();
        newCanvas.drawBitmap(lockBitmap,
                50.0F, (lensM - lensN2) / 2, null);
        lockBitmap.recycle();
        newCanvas.save();
        newCanvas.restore();
        Bitmap roundBitmap = getRoundBitmap(newBm, 14);
        return roundBitmap;
    }

    /**
     * Returns an empty string rather than a bare suffix when there is no files directory, so
     * callers can test for it. encodeSelfieDir does the same; encodeCurrBgDir does not.
     */
    public static String encodeAllStyleDir(Context ctx) {
        String dir = getFilesDir(ctx);
        if (null == dir || "".equals(dir)) {
            return "";
        }
        return getFilesDir(ctx) + "/allstyles";
    }

    public static String encodeCurrBgDir(Context ctx) {
        return getFilesDir(ctx) + "/currbg";
    }

    public static String encodeSelfieDir(Context ctx) {
        String dir = getFilesDir(ctx);
        if (null == dir || "".equals(dir)) {
            return "";
        }
        return getFilesDir(ctx) + "/selfie";
    }

    public static String get3dWallpaperPath(Context ctx) {
        return SharedPrefsKeys.getSettingShared(ctx).getString("settings_3d_path", "");
    }

    /**
     * Picks a uniformly random banner unit id for slotId. The group from AdConfigUtils is used
     * when non-empty, otherwise the secondaryAdUnits entry for the slot. Returns an empty string
     * when neither yields ids.
     */
    public static String getAdmobBannerRandomAdId(String slotId) {
        String result = "";
        List<String> list = AdConfigUtils.getBannerAdGroup(slotId);
        if (null == list || list.size() == 0) {
            list = AdUnitIds.secondaryAdUnits.get(slotId);
        }
        if (null != list && list.size() > 0) {
            int len = list.size();
            Random rand = new Random();
            int index = rand.nextInt(len);
            result = list.get(index);
        }
        return result;
    }

    /**
     * Same selection as the banner variant, but the fallback list comes from primaryAdUnits.
     */
    public static String getAdmobNativeRandomAdId(String slotId) {
        String result = "";
        List<String> list = AdConfigUtils.getNativeAdGroup(slotId);
        if (null == list || list.size() == 0) {
            list = AdUnitIds.primaryAdUnits.get(slotId);
        }
        if (null != list && list.size() > 0) {
            int len = list.size();
            Random rand = new Random();
            int index = rand.nextInt(len);
            result = list.get(index);
        }
        return result;
    }

    public static String getAllBlackPaperPath(Context mContext) {
        return getFilesDir(mContext) + "/onlineThumbs/";
    }

    public static String getBrokenBgPath(Context mContext) {
        return getFilesDir(mContext) + "/brokenScreen.png";
    }

    public static boolean getBrokenState(Context ctx) {
        return SharedPrefsKeys.getSettingShared(ctx).getBoolean("broken_state", false);
    }

    public static boolean getChangeLayoutClickState(Context ctx) {
        return SharedPrefsKeys.getStatShared(ctx).getBoolean(SharedPrefsKeys.changeLayoutClickKey, false);
    }

    public static boolean getCurrentVideoHasVoiceStat(Context ctx) {
        return SharedPrefsKeys.getStatShared(ctx).getBoolean("current_video_hasvoice", false);
    }

    /**
     * Absolute path of the app's internal files directory, or an empty string for a null ctx; the
     * path helpers here build on it.
     */
    public static String getFilesDir(Context ctx) {
        if (ctx != null) {
            return ctx.getFilesDir().getAbsolutePath();
        }
        return "";
    }

    /**
     * Returns the package's firstInstallTime in epoch milliseconds, or 0 when pm cannot find the
     * package; ctx is not consulted.
     */
    public static long getInstallTimeByPackageName(Context ctx,
                                                   String appPackageName, PackageManager pm) {
        long firstInstallTime = 0;
        try {
            PackageInfo packageInfo = pm.getPackageInfo(appPackageName,
                    PackageManager.GET_META_DATA);
            firstInstallTime = packageInfo.firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return firstInstallTime;
    }

    public static int getLaunchTimes(Context ctx) {
        return SharedPrefsKeys.getStatShared(ctx).getInt(SharedPrefsKeys.launchTimesKey, 0);
    }

    public static String getLiveWallpaperBlurPath(Context ctx) {
        return SharedPrefsKeys.getSettingShared(ctx).getString("current_wallpaper_live_blur_path", "");
    }

    public static String getLiveWallpaperPath(Context ctx) {
        return SharedPrefsKeys.getSettingShared(ctx).getString("settings_live_path", "");
    }

    public static boolean getLiveWallpaperVoice(Context ctx) {
        return SharedPrefsKeys.getSettingShared(ctx).getBoolean("settings_live_voice_state", false);
    }

    /**
     * Reads user_id from the JSON stored under user_info. Returns null when nothing is stored, the
     * JSON is malformed or the key is absent; JSONObject.getString throws in that last case, and
     * the exception is logged. getUserId instead defaults to an empty string.
     */
    public static String getLoginUserId(Context ctx) {
        String userInfo = SharedPrefsKeys.getStatShared(ctx).getString("user_info", "");
        String userId = null;
        if (!TextUtils.isEmpty(userInfo)) {
            try {
                JSONObject userJson = new JSONObject(userInfo);
                userId = userJson.getString("user_id");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return userId;
    }

    /**
     * Returns a number in 0..99 that stays the same for the whole day. The value is cached as JSON
     * together with today's date string and is redrawn when the stored date differs. If reading or
     * parsing throws before a value is chosen, -1 is returned.
     */
    public static int getOutInterstitialAdRandom(Context context) {
        int random = -1;
        try {
            SharedPreferences statShared = SharedPrefsKeys.getStatShared(context);
            String info = statShared.getString("out_interstitial_ad_percent_info", "");
            if (!TextUtils.isEmpty(info)) {
                JSONObject jsonObject = new JSONObject(info);
                boolean random_get = DisplayUtils.getDateStringForToday().equals(jsonObject.getString("date"));
                if (random_get) {
                    random = jsonObject.getInt("random");
                } else {
                    random = -1;
                }
            } else {
                random = -1;
            }

            // -1 marks a missing or stale entry. The fresh draw is committed, so later calls on
            // the same day return it.
            if (random == -1) {
                random = (new Random()).nextInt(100);
                JSONObject jsonObject1 = new JSONObject();
                jsonObject1.put("date", DisplayUtils.getDateStringForToday());
                jsonObject1.put("random", random);
                statShared.edit().putString("out_interstitial_ad_percent_info", jsonObject1.toString()).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return random;
    }

    /**
     * Returns the app's icon, or null for an empty package name or any failure, since every
     * Throwable from the lookup or icon load is swallowed.
     */
    public static Drawable getPackageIcon(Context _Context, String _PackageName) {
        if (TextUtils.isEmpty(_PackageName)) {
            return null;
        } else {
            Drawable drawIcon = null;

            try {
                PackageManager packageManager = _Context.getPackageManager();
                ApplicationInfo info = packageManager.getApplicationInfo(_PackageName, PackageManager.GET_UNINSTALLED_PACKAGES);
                if (null == info) {
                    return null;
                }

                drawIcon = info.loadIcon(packageManager);
            } catch (Throwable ignored) {
            }

            return drawIcon;

        }
    }

    /**
     * Returns the online images directory path ending in a separator, not a file name, and creates
     * the directory first.
     */
    public static String getPhotoAfterCropImgName(Context ctx) {
        String fileFullName = "";
        fileFullName = OnlineImagesDir(ctx) + File.separator;
        File folder = new File(fileFullName);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return fileFullName;
    }

    /**
     * Returns, in ascending order, each index from 0 to 11 that does not occur in the password
     * list; the renderers draw these as unselected points. For [0, 4, 8] the result is 1, 2, 3, 5,
     * 6, 7, 9, 10, 11.
     */
    public static List<Integer> getRestPoint(List<Integer> pwdLiwIntegers) {
        List<Integer> result = new ArrayList<Integer>();
        for (int i = 0; i < 12; i++) {
            if (!pwdLiwIntegers.contains(i) && (i != 9 || i != 11)) {
                result.add(i);
            }
        }
        return result;
    }

    /**
     * Reads the same settings_3d_path key as get3dWallpaperPath, which set3dWallpaperPath and
     * setScreenLockRippleWallpaper write.
     */
    public static String getRippleWallpaperPath(Context ctx) {
        return SharedPrefsKeys.getSettingShared(ctx).getString("settings_3d_path", "");
    }

    /**
     * Clips bitmap to a rounded rectangle with corner radius pixels and returns a new ARGB_8888
     * bitmap of the same size, drawn without modifying the source.
     */
    public static Bitmap getRoundBitmap(Bitmap bitmap, int pixels) {

        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);


        final Paint paint = new Paint();

        final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        final RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clears to fully transparent so that the corners outside the mask stay see-through.
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(0xff424242);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        // SRC_IN keeps source pixels only where the opaque rounded rectangle was drawn, so the
        // mask colour itself never shows.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Fills fresh DisplayMetrics from the activity's default display; initGalleryInfo uses
     * DeviceUtils.getScreenPix instead.
     */
    public static DisplayMetrics getScreenPix(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics;
    }

    public static Intent getShortCutIntent(Context context, int iconResource, int AppNameId, Class<?> _class, boolean disableIter) {
        // Resolves the name resource and delegates to the String overload.
        return getShortCutIntent(context, iconResource, context.getString(AppNameId), _class, disableIter);
    }

    /**
     * Builds a launcher INSTALL_SHORTCUT intent, which the caller must broadcast. The wrapped
     * intent opens _class as a main entry with a from extra, in a new task that clears activities
     * above it.
     */
    public static Intent getShortCutIntent(Context context, int iconResource, String name, Class<?> _class, boolean disableIter) {
        Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(context, iconResource);
        shortcut.putExtra("android.intent.extra.shortcut.ICON_RESOURCE", iconRes);
        shortcut.putExtra("android.intent.extra.shortcut.NAME", name);
        shortcut.putExtra("duplicate", false);

        Intent shortcutIntent = new Intent(context, _class);
        shortcutIntent.putExtra("from", "hot_notification");
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        shortcutIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);

        return shortcut;
    }

    /**
     * Ends in a slash; saveThumbBitmapAsFile appends file names directly to it.
     */
    public static String getThumbFolderPath(Context ctx) {
        return getFilesDir(ctx) + "/onlineVRImages/thumb/";
    }

    public static String getUserId(Context ctx) {
        return SharedPrefsKeys.getStatShared(ctx).getString("user_id", "");
    }

    public static String getVRWallpaperBlurPath(Context ctx) {
        return SharedPrefsKeys.getSettingShared(ctx).getString("current_wallpaper_vr_blur_path", "");
    }

    public static String getVRWallpaperPath(Context ctx) {
        return SharedPrefsKeys.getSettingShared(ctx).getString("settings_vr_path", "");
    }

    /**
     * Ends in a slash, so isWallPaperExist appends file names without a separator.
     */
    public static String getVideoFolderPath(Context ctx) {
        String folderPath = getFilesDir(ctx) + "/onlineVideos/";
        return folderPath;
    }

    /**
     * Falls back to common_type when no type has been stored.
     */
    public static String getWallpaperType(Context ctx) {
        return SharedPrefsKeys.getSettingShared(ctx).getString("settings_wallpaper_type", "common_type");
    }

    /**
     * Classifies the device into a code from manufacturer and model strings, tested in order so
     * that the first match wins. The codes are 1 for the first brand check, 2 when either string
     * contains the second brand, 3 and 4 for two further brands, 5 when build.prop carries the
     * version-name property, and 0 otherwise. build.prop is read only when no string test matched.
     */
    public static int identifyDeviceBrand() {
        String brand = Build.MANUFACTURER;
        int sdkVersion = Build.VERSION.SDK_INT;
        String model = Build.MODEL;
        // Code 1 also requires SDK 9 or higher and a model, if present, containing neither of two
        // excluded words. A matching brand that fails these checks falls through to the later
        // tests.
        if (brand != null && brand.trim().toLowerCase().contains("samsung") && sdkVersion >= 9 && (model == null || !model.trim().toLowerCase().contains("google") && !model.trim().toLowerCase().contains("nexus"))) {
            return 1;
        } else if ((brand == null || !brand.toLowerCase().contains("zte")) && (model == null || !model.toLowerCase().contains("zte"))) {
            if (brand != null && brand.toLowerCase().contains("huawei") && model != null && !model.toLowerCase().contains("nexus")) {
                return 3;
            } else if (brand != null && brand.toLowerCase().contains("asus") && model != null && model.toLowerCase().contains("asus")) {
                return 4;
            } else {
                return isMiuiRom() ? 5 : 0;
            }
        } else {
            return 2;
        }
    }

    /**
     * Measures the screen and builds a gallery config whose crop size equals the full screen in
     * pixels, passing the application context rather than the activity.
     */
    public static GalleryConfig initGalleryInfo(Activity ctx) {
        DisplayMetrics screenSize = DeviceUtils.getScreenPix(ctx);
        int screenWidth = screenSize.widthPixels;
        int screenHeight = screenSize.heightPixels;
        return initGalleryInfo(ctx.getApplicationContext(), screenWidth, screenHeight);
    }

    /**
     * Registers a fixed theme through GalleryLauncher.init. It then builds a single-select config
     * with editing, camera and mandatory cropping to screenWidth x screenHeight.
     */
    public static GalleryConfig initGalleryInfo(Context ctx, int screenWidth, int screenHeight) {
        GalleryThemeConfig themeConfig = null;
        GalleryConfig galleryConfig = null;

        int color1 = Color.rgb(255, 87, 34);
        int color2 = Color.rgb(0, 0, 0);
        themeConfig = new GalleryThemeConfig.GalleryThemeBuilder()
                .setTitleBarBgColor(color1)
                .setTitleBarTextColor(color2)
                .setTitleBarIconColor(color2)
                .setFabNornalColor(Color.RED)
                .setFabPressedColor(Color.BLUE)
                .setCheckNornalColor(Color.WHITE)
                .setCheckSelectedColor(color2)
                .setIconBack(R.drawable.ic_action_previous_item)
                .setIconRotate(R.drawable.ic_action_repeat)
                .setIconCrop(R.drawable.ic_action_crop)
                .setIconCamera(R.drawable.ic_action_camera).build();
        GalleryLauncher.init(themeConfig);
        GalleryConfig.GalleryConfigBuilder builder = new GalleryConfig.GalleryConfigBuilder(ctx);
        builder.imageloader(new ImageLoaderImpl());
        builder.singleSelect();
        builder.enableEdit();
        builder.enableCrop();
        builder.cropWidth(screenWidth);
        builder.cropHeight(screenHeight);
        builder.cropReplaceSource(false);
        builder.forceCrop(true);
        builder.forceCropEdit(true);
        builder.showCamera();
        galleryConfig = builder.build();

        return galleryConfig;
    }

    /**
     * Returns false for a null ctx or for a package the PackageManager does not find, otherwise
     * true.
     */
    public static boolean isAppInstalled(Context ctx, String packageName) {
        if (null == ctx) {
            return false;
        }

        PackageInfo packageInfo = null;

        try {
            PackageManager packageManager = ctx.getPackageManager();
            packageInfo = packageManager.getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return packageInfo != null;
    }

    /**
     * Creates only the last path segment with mkdir, so the parent must already exist; unlike
     * checkFolderExist, it makes no missing parents. Null or empty paths are ignored.
     */
    public static void isDirExists(String path) {
        if (null == path || "".equals(path)) {
            return;
        }
        File file = new File(path);
        // When a regular file occupies the path, mkdir returns false and the path stays as it is.
        if (!file.exists() || !file.isDirectory()) {
            file.mkdir();
        }
    }

    /**
     * Compares today's 0..99 draw with the server's maxAdsPerDay value. With 30, the check passes
     * on days whose draw is 0..29. A -1 failure result passes whenever the threshold is 0 or more.
     */
    public static boolean isLoadInterstitialWhenClose(Context ctx) {
        GlobalAdConfig config = AdConfigUtils.getServerExternalMagicSetting();
        return getOutInterstitialAdRandom(ctx) < config.maxAdsPerDay;
    }

    /**
     * True until updateLaunchTimes has run once.
     */
    public static boolean isNewUser(Context ctx) {
        return getLaunchTimes(ctx) == 0;
    }

    public static boolean isVipForWallpaper(Context ctx) {
        return true;
    }

    /**
     * Maps a remote media item to its expected local file, using the last path segment and the
     * compressQuality code. Codes 100 and 105 look in the online images dir, 102 in the VR images
     * dir, 103 in the videos dir, and 104 in a per-item folder under 3d_resource. Any other code
     * returns false.
     */
    public static boolean isWallPaperExist(Context ctx, MediaAdItem mediaItem) {
        boolean result = false;
        String path = mediaItem.getPath();
        int dotIndex = mediaItem.getPath().lastIndexOf("/");
        String fileName = path.substring(dotIndex + 1, mediaItem.getPath()
                .length());
        String fileFullName = "";
        if (mediaItem.compressQuality == 100
                || mediaItem.compressQuality == 105) {
            fileFullName = OnlineImagesDir(ctx) + File.separator + fileName;
        } else if (mediaItem.compressQuality == 102) {
            fileFullName = OnlineVRImagesDir(ctx) + File.separator + fileName;
        } else if (mediaItem.compressQuality == 103) {
            fileFullName = getVideoFolderPath(ctx) + fileName;
        } else if (mediaItem.compressQuality == 104) {
            String baseResDir = ctx.getFilesDir().getAbsolutePath()
                    + "/3d_resource/";
            String shortPath = mediaItem.getPath().substring(
                    mediaItem.getPath().lastIndexOf("/") + 1);
            // Drops the final four characters, so 'dir/scene.zip' maps to the folder
            // 3d_resource/scene/.
            String targetPath = shortPath.substring(0, shortPath.length() - 4);
            fileFullName = baseResDir + targetPath + "/";
        } else {
            fileFullName = null;
        }

        // A 104 item only needs its folder to exist. The others must be regular files, so a
        // directory with the same name does not count.
        if (!TextUtils.isEmpty(fileFullName)) {
            if (mediaItem.compressQuality == 104) {
                File f = new File(fileFullName);
                return f.exists();
            } else {
                File file = new File(fileFullName);
                return file.exists() && file.isFile();
            }
        } else {
            return result;
        }

    }

    /**
     * Logs an analytics event, builds the gallery config from the screen size and opens the
     * picker; context must be an Activity.
     */
    public static void openGalleryCus(Context context) {
        FlurryAgent.logEvent("pick_local_wallpaper");
        GalleryConfig galleryConfig = initGalleryInfo((Activity) context);
        openPhotoPicker(context, galleryConfig, "crop_photo_action");
    }

    /**
     * Broadcasts a launcher UNINSTALL_SHORTCUT intent naming a shortcut that opens
     * AppEntryActivity with the MAIN action under the given label.
     */
    public static void removeShortcut(Context context, Class<?> AppEntryActivity, int AppNameID) {
        Intent shortcut = new Intent(context.getApplicationContext(), AppEntryActivity);
        shortcut.setAction("android.intent.action.MAIN");
        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcut);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(AppNameID));
        intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        context.getApplicationContext().sendBroadcast(intent);
    }

    /**
     * Writes bm as PNG, replacing any existing file; PNG is lossless, so the quality value 100 has
     * no effect. Returns false, after logging, on any exception.
     */
    public static boolean saveBitmapAsFile(Bitmap bm, String fileNameWithPath) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileNameWithPath, false));
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes a version of bm blurred with radius 24 through BlurUtil instead of bm itself;
     * otherwise it works like saveBitmapAsFile.
     */
    public static boolean saveBlurBitmapAsFile(Context context, Bitmap bm, String fileNameWithPath) {
        try {
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(fileNameWithPath, false));
            Bitmap blurBitmap = BlurUtil.blurBitmap(context, bm, 24.0F);
            blurBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Appends id and a comma to the stored list without checking for duplicates, so saving a, then
     * b, then a gives 'a,b,a,'.
     */
    public static void saveClickedBannerID(Context ctx, String id) {
        SharedPreferences sharedPreferences = SharedPrefsKeys.getStatShared(ctx);
        String clickedBannerIDs = sharedPreferences.getString("clicked_banner_id", "");
        clickedBannerIDs = new StringBuffer(clickedBannerIDs).append(id).append(",").toString();
        sharedPreferences.edit().putString("clicked_banner_id", clickedBannerIDs).commit();
    }

    /**
     * Same append rule as saveClickedBannerID, kept under its own key.
     */
    public static void saveClickedNativeID(Context ctx, String id) {
        SharedPreferences sharedPreferences = SharedPrefsKeys.getStatShared(ctx);
        String clickedBannerIDs = sharedPreferences.getString("clicked_native_id", "");
        clickedBannerIDs = new StringBuffer(clickedBannerIDs).append(id).append(",").toString();
        sharedPreferences.edit().putString("clicked_native_id", clickedBannerIDs).commit();
    }

    public static boolean saveLastRipplePath(Context ctx, String path) {
        return SharedPrefsKeys.getSettingShared(ctx).edit().putString("settings_ripple_path", path).commit();
    }

    /**
     * Writes a PNG into the VR thumbnail folder and creates the folder on demand; fileName follows
     * the folder's trailing slash directly.
     */
    public static boolean saveThumbBitmapAsFile(Context ctx, Bitmap bm, String fileName) {
        try {
            String folderPath = getThumbFolderPath(ctx);
            File folder = new File(folderPath);
            if (!folder.exists()) {
                folder.mkdirs();
            }

            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(folderPath + fileName, false));
            bm.compress(Bitmap.CompressFormat.PNG, 100, bos);
            bos.flush();
            bos.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Renders view at its natural, unconstrained size through the drawing cache. Returns null,
     * after logging, if any step throws.
     */
    public static Bitmap saveViewAsBitmap(View view) {
        try {
            view.setDrawingCacheEnabled(true);
            // UNSPECIFIED specs let the view report its natural size, and the layout at the origin
            // gives it those bounds before the cache is built.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            // Forces the cache background to transparent. A previously non-zero colour means an
            // existing cache may hold that colour, so that cache is destroyed and rebuilt.
            int color = view.getDrawingCacheBackgroundColor();
            view.setDrawingCacheBackgroundColor(0);
            if (color != 0) {
                view.destroyDrawingCache();
            }

            view.buildDrawingCache();
            // Builds the result from the cache before caching is switched off, because disabling
            // the drawing cache releases it.
            Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache());
            view.setDrawingCacheEnabled(false);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Snapshots view and writes it as fileName.png in the allstyles directory, but only while
     * external storage reports mounted; the file itself goes to internal storage. Returns the view
     * it was given, whether or not writing succeeded.
     */
    public static View saveViewAsFile(Context ctx, View view, String fileName) {
        Bitmap bitmap = saveViewAsBitmap(view);
        if (Environment.getExternalStorageState().equals("mounted")) {
            FileOutputStream out = null;

            try {
                File file = new File(encodeAllStyleDir(ctx) + File.separator + fileName + ".png");
                out = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return view;
    }

    public static boolean set3dWallpaperPath(Context ctx, String path) {
        return SharedPrefsKeys.getSettingShared(ctx).edit().putString("settings_3d_path", path).commit();
    }

    public static boolean setBrokenState(Context ctx, boolean isCheck) {
        return SharedPrefsKeys.getSettingShared(ctx).edit().putBoolean("broken_state", isCheck).commit();
    }

    public static boolean setCurrentVideoHasVoice(Context ctx, boolean hasVoice) {
        return SharedPrefsKeys.getStatShared(ctx).edit().putBoolean("current_video_hasvoice", hasVoice).commit();
    }

    public static boolean setCurtom3dWallpaperJson(Context ctx, String path) {
        return SharedPrefsKeys.getSettingShared(ctx).edit().putString("settings_custom_3d_json", path).commit();
    }

    /**
     * Clears the stored blur path, then stores the live path, with two separate commits. The
     * non-short-circuit & reports true only if both succeeded.
     */
    public static boolean setLiveWallpaperPath(Context ctx, String path) {
        boolean result1 = SharedPrefsKeys.getSettingShared(ctx).edit().putString("current_wallpaper_live_blur_path", "").commit();
        boolean result2 = SharedPrefsKeys.getSettingShared(ctx).edit().putString("settings_live_path", path).commit();
        return result1 & result2;
    }

    /**
     * Makes the same two commits, but stores bluePath instead of clearing it.
     */
    public static boolean setLiveWallpaperPath(Context ctx, String path,
                                               String bluePath) {
        boolean result1 = SharedPrefsKeys.getSettingShared(ctx).edit().putString("current_wallpaper_live_blur_path", bluePath).commit();
        boolean result2 = SharedPrefsKeys.getSettingShared(ctx).edit().putString("settings_live_path", path).commit();
        return result1 & result2;
    }

    public static boolean setLiveWallpaperVoice(Context ctx, boolean status) {
        return SharedPrefsKeys.getSettingShared(ctx).edit().putBoolean("settings_live_voice_state", status).commit();
    }

    /**
     * Stores the ripple image under settings_3d_path, so get3dWallpaperPath and
     * getRippleWallpaperPath both return it. Its blur path goes into the same single commit.
     */
    public static boolean setScreenLockRippleWallpaper(Context ctx, String filePath, String bluePath) {
        return SharedPrefsKeys.getSettingShared(ctx).edit().putString("settings_3d_path", filePath).putString("settings_ripple_blur_path", bluePath).commit();
    }

    /**
     * Unlike most setters here, writes to the stat store rather than the settings store, in a
     * single commit.
     */
    public static boolean setScreenLockWallpaper(Context ctx, String filePath,
                                                 String bluePath) {
        return SharedPrefsKeys.getStatShared(ctx).edit().putString("current_wallpaper_normal_path", filePath).putString("current_wallpaper_blur_path", bluePath).commit();
    }

    /**
     * Installs the daily-recommend launcher shortcut once, unless forced; passing true as the
     * first vararg reinstalls it. Old shortcuts for both entry classes are removed first. Then the
     * new one, pointing at SplashActivity, is broadcast and the done flag is committed.
     */
    public static void setUpDailyRecommendShortCut(Context ctx, boolean... param) {
        // With no argument, a null array or false, a previous run recorded in settings ends the
        // call.
        if (param == null || param.length < 1 || !param[0]) {
            boolean exists = SharedPrefsKeys.getSettingShared(ctx).getBoolean(
                    "shortcut_of_daily_recommend", false);
            if (exists) {
                return;
            }
        }
        removeShortcut(ctx, DailyWallpaperRecommend.class, R.string.daily_recommend);
        removeShortcut(ctx, SplashActivity.class, R.string.daily_recommend);
        Intent shortcut_2 = getShortCutIntent(ctx,
                R.drawable.daily_recommend_img_for_sc,
                R.string.daily_recommend, SplashActivity.class, true);
        ctx.sendBroadcast(shortcut_2);
        SharedPrefsKeys.getSettingShared(ctx).edit().putBoolean(
                "shortcut_of_daily_recommend", true).commit();
    }

    /**
     * Mirrors setLiveWallpaperPath: clears the VR blur path, then stores the VR path.
     */
    public static boolean setVRWallpaperPath(Context ctx, String path) {
        boolean result1 = SharedPrefsKeys.getSettingShared(ctx).edit().putString("current_wallpaper_vr_blur_path", "").commit();
        boolean result2 = SharedPrefsKeys.getSettingShared(ctx).edit().putString("settings_vr_path", path).commit();
        return result1 & result2;
    }

    /**
     * Stores the path first and bluePath second; the order differs from the single-path overload,
     * but the stored result is the same when both commits succeed.
     */
    public static boolean setVRWallpaperPath(Context ctx, String path,
                                             String bluePath) {
        boolean result1 = SharedPrefsKeys.getSettingShared(ctx).edit().putString("settings_vr_path", path).commit();
        boolean result2 = SharedPrefsKeys.getSettingShared(ctx).edit().putString("current_wallpaper_vr_blur_path", bluePath).commit();
        return result1 & result2;
    }

    public static boolean setWallpaperType(Context ctx, String type) {
        return SharedPrefsKeys.getSettingShared(ctx).edit().putString("settings_wallpaper_type", type).commit();
    }

    /**
     * Builds a toast whose body is the inflated guide layout; the caller still has to call show.
     */
    public static Toast settingGuildToast(Context context) {
        Toast toast = new Toast(context);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflate.inflate(R.layout.item_close_system_pwd_guide, null);
        toast.setView(view);
        toast.setGravity(55, 0, 0);
        toast.setDuration(1);
        return toast;
    }

    /**
     * Shares only the text resource, through a chooser titled Share.
     */
    public static void shareByURL(Context context) {
        Intent intent = new Intent("android.intent.action.SEND");
        intent.putExtra("android.intent.extra.TEXT", context.getString(R.string.share_text_des));
        intent.setType("text/plain");
        context.startActivity(Intent.createChooser(intent, "Share"));
    }

    /**
     * True once updatePreviewTimes has run three times since the last clearPreviewTimes. Counts 0,
     * 1 and 2 give false; 3 or more give true.
     */
    public static boolean shouldShowBackInterstitial(Context ctx) {
        SharedPreferences sp = SharedPrefsKeys.getStatShared(ctx);
        int previewTimes = sp.getInt("wallpaper_preview_times", 0);
        return previewTimes >= 3;
    }

    /**
     * Launches the package's default entry activity in a new task. Any exception is logged and
     * gives false, including the one raised when getLaunchIntentForPackage returns null for a
     * package without a launch intent.
     */
    public static boolean startAppWithPackageName(Context _Context,
                                                  String _PackageName) {
        try {
            PackageManager pm = _Context.getPackageManager();
            Intent i = pm.getLaunchIntentForPackage(_PackageName);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            _Context.startActivity(i);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Parses each string as a decimal int and keeps the order, so {"0","4","8"} gives [0, 4, 8]. A
     * non-numeric element throws NumberFormatException to the caller.
     */
    public static List<Integer> translatorTo(String[] pwd) {
        List<Integer> result = new ArrayList<Integer>();
        for (String tag : pwd) {
            result.add(Integer.parseInt(String.valueOf(tag)));
        }
        return result;
    }

    /**
     * Read-increment-write on the launch counter. The first call stores 1, which ends isNewUser.
     */
    public static void updateLaunchTimes(Context ctx) {
        SharedPreferences spf = SharedPrefsKeys.getStatShared(ctx);
        int launchTimes = spf.getInt(SharedPrefsKeys.launchTimesKey, 0);
        spf.edit().putInt(SharedPrefsKeys.launchTimesKey, ++launchTimes).commit();
    }

    /**
     * Same read-increment-write for the preview counter that shouldShowBackInterstitial reads.
     */
    public static void updatePreviewTimes(Context ctx) {
        SharedPreferences sp = SharedPrefsKeys.getStatShared(ctx);
        int previewTimes = sp.getInt("wallpaper_preview_times", 0);
        sp.edit().putInt("wallpaper_preview_times", ++previewTimes).commit();
    }

    /**
     * Records the first launch time in epoch milliseconds. 0 means not yet set, so later calls
     * leave the stored time unchanged.
     */
    public static void updateUserFirstLaunchTime(Context ctx) {
        SharedPreferences sp = SharedPrefsKeys.getStatShared(ctx);
        long launchTimes = sp.getLong("user_first_launch_date", 0);
        if (launchTimes == 0) {
            sp.edit().putLong("user_first_launch_date", System.currentTimeMillis()).commit();
        }
    }
}
