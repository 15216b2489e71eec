/*
 * Turns app actions into named analytics events, each carrying at most one string parameter. Every
 * public method builds a one-entry map, or none, and calls logEvent, which inside this class
 * resolves to the private nested FlurryAgent rather than the imported library class. That wrapper
 * sends each event to the Flurry SDK and then to ManagerHolder.onEvent. Each call is wrapped in a
 * try/catch, so a logging failure never reaches the caller; all methods but flurrySetWallpaperType
 * print the stack trace.
 */
package unnamed;

import com.flurry.android.FlurryAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds no state, so the methods can be called in any order.
 */
public class FlurryStats {
    /***锁屏壁纸统计***/
    public static void flurryScreenLockWallPaperTypeAllStat(String stat) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            // The string is sent exactly as given; a null stat goes into the map as a null value.
            param.put("wallpaper_type", stat);
            // Several methods log under this same event name, "screen_lock_stat", each with its
            // own single parameter key, so the parameters differ from one call to the next rather
            // than being merged.
            FlurryAgent.logEvent("screen_lock_stat", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***锁屏碎屏统计***/
    public static void flurryScreenLockBrokenScreenTypeAllStat(boolean isButterfly) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            // Appending "" turns the flag into "true" or "false"; most of the boolean stats below
            // use the same idiom.
            param.put("broken_screen", isButterfly+"");
            FlurryAgent.logEvent("screen_lock_stat", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***锁屏指纹统计***/
    public static void flurryScreenLockFingerprintStat(boolean open) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            // Reported under "fingerprint_open", while flurryScreenLockFingerprintSupportStat
            // below sends a similar flag under "fingerprint_support" in the same event.
            param.put("fingerprint_open", open + "");
            FlurryAgent.logEvent("screen_lock_stat", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /***锁屏支持指纹统计***/
    public static void flurryScreenLockFingerprintSupportStat(boolean open) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("fingerprint_support", open + "");
            FlurryAgent.logEvent("screen_lock_stat", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***锁屏绘制在应用之上统计***/
    public static void flurryScreenLockDrawOverAllStat(boolean open) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("draw_over_all", open + "");
            FlurryAgent.logEvent("screen_lock_stat", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***锁屏设备管理器统计***/
    public static void flurryScreenLockDeviceAdminStat(boolean open) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("device_admin", open + "");
            FlurryAgent.logEvent("screen_lock_stat", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /***锁屏显示通知栏统计***/
    public static void flurryScreenLockNotificationStat(boolean show) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("notification_open", show + "");
            FlurryAgent.logEvent("screen_lock_stat", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***锁屏解锁密码类型统计***/
    public static void flurryScreenLockPasswordStat(String type) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("password_type", type);
            FlurryAgent.logEvent("screen_lock_stat", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 锁屏展示页统计
     * @param page
     */
    public static void flurryScreenLockPage(String page) {
        try {
            Map<String, String> param = new HashMap<>();
            param.put("page_show", page);
            FlurryAgent.logEvent("screenlock_page", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置壁纸为
     * @param type
     */
    public static void flurrySetWallpaperType(String type) {
        // This catch prints nothing, so a failure here passes without any output.
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("set_as_type", type);
            FlurryAgent.logEvent("wallpaper_set_as_type", param);
        } catch (Exception e) {
        }
    }

    // 类别加载更多统计
    public static void flurryCategory() {
        try {
            FlurryAgent.logEvent("category_loading_more");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 类别id加载量统计
    public static void flurryCategoryId(long id) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            // The long id is sent as its decimal string, so 42 becomes "42".
            param.put("id", String.valueOf(id));
            FlurryAgent.logEvent("category_id", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 类别详情加载更多统计
    public static void flurryCategoryDetail() {
        try {
            FlurryAgent.logEvent("category_detail_loading_more");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 解锁统计
    public static void flurryUnlockStat(String stat) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("unlock_type", stat);
            FlurryAgent.logEvent("security_unlock", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 消除统计
    public static void flurryDismissStat(String dis) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("dismiss_type", dis);
            // Uses the event "dismiss_unlock", separate from the "security_unlock" event used by
            // flurryUnlockStat, so dismissals and unlocks are counted apart.
            FlurryAgent.logEvent("dismiss_unlock", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 屏幕布局统计
    public static void flurryLayoutStat(int layout) {
        // Only a layout of 1 counts as "single"; 0, 2 or any other value is reported as "double".
        String stat = layout == 1 ? "single" : "double";
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("wallpaper_layout_type", stat);
            FlurryAgent.logEvent("interface_layout", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***开关点击统计***/
    public static void flurryToggleClick(String toggleType) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("toggle_type", toggleType);
            FlurryAgent.logEvent("toggle_click", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** 保存3D素材开关统计 ***/
    public static void flurry3dMaterialDownloadStat(boolean dis) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("material_download", dis + "");
            // The four download-toggle methods share this event name and differ only in their
            // parameter key.
            FlurryAgent.logEvent("wallpaper_settings_download", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*** 保存壁纸开关统计 ***/
    public static void flurryWallpaperDownloadStat(boolean dis) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("wallpaper_download", dis + "");
            FlurryAgent.logEvent("wallpaper_settings_download", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*** 保存VR开关统计 ***/
    public static void flurryVRDownloadStat(boolean dis) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("vr_download", dis + "");
            FlurryAgent.logEvent("wallpaper_settings_download", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /*** 保存视频壁纸开关统计 ***/
    public static void flurryVideoDownloadStat(boolean dis) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("video_download", dis + "");
            FlurryAgent.logEvent("wallpaper_settings_download", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***壁纸喜欢统计***/
    public static void flurryWallpaperSelectedLike(int collectionType) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            String type = "Normal";
            // 102 maps to "VR" and 103 to "Video"; every other collection type, including unknown
            // ones, stays "Normal".
            if(102 == collectionType){
                type = "VR";
            } else if(103 == collectionType) {
                type = "Video";
            }
            param.put("like_type", type);
            FlurryAgent.logEvent("wallpaper_selected_info", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** 消息推送分类统计***/
    public static void flurryRecommendNotification(String category) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("type", category);
            FlurryAgent.logEvent("recommend_notification", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Logs under "guide_start_permission", the same event name as the next method, but with the
     * fixed key "popup_window_permission".
     */
    public static void flurryGuideStartPopupWindowPermission(String permission) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            param.put("popup_window_permission", permission);
            FlurryAgent.logEvent("guide_start_permission", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void flurryGuideStartOptPermissionPermission(String permission, Boolean result) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            // The permission string itself becomes the parameter key, and the boxed result is
            // appended to "", so a null result is sent as "null".
            param.put(permission, "" + result);
            FlurryAgent.logEvent("guide_start_permission", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*** 开启壁纸提醒统计***/
    public static void flurryAutoSaverStat(boolean isOpen) {
        try {
            Map<String, String> param = new HashMap<String, String>();
            // Sent as "open" or "cancel" rather than as "true" or "false".
            param.put("isOpen", isOpen ? "open" : "cancel");
            FlurryAgent.logEvent("auto_saver_remind", param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    public static void flurryRecommend() {
        try {
            FlurryAgent.logEvent("recommend_loading_more");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The stats above call FlurryAgent.logEvent, which inside this class names this nested class:
     * it passes every stat to Flurry and to the app's own event upload (ManagerHolder).
     */
    private static class FlurryAgent {
        /**
         * Both overloads call the SDK first and ManagerHolder second. If the SDK call throws,
         * ManagerHolder is not reached and the exception goes to the calling method's catch.
         */
        static void logEvent(String name, Map<String, String> param) {
            com.flurry.android.FlurryAgent.logEvent(name, param);
            ManagerHolder.onEvent(name, param);
        }

        /**
         * Used by flurryCategory, flurryCategoryDetail and flurryRecommend, the only stats in this
         * class logged without a map; ManagerHolder then receives null in place of the map.
         */
        static void logEvent(String name) {
            com.flurry.android.FlurryAgent.logEvent(name);
            ManagerHolder.onEvent(name, null);
        }
    }
}
