/*
 * Client for a wallpaper JSON API. Most methods start from CommonParams.getBaseParam, add an
 * "action" and their own fields, post them with HttpBitmapLoader.doPost to one endpoint, and, when
 * they read the reply, check isSuccess before mapping "data" into AdItem, MediaAdItem, SizedItem
 * or WallpaperPage objects. Exceptions are caught inside each method, so failures show up as
 * returned defaults such as null, false, 0 or an empty list. getMainPageData also stores the raw
 * home-page payload and its sync time in the stat SharedPreferences. The three download methods
 * fetch bytes through HttpBitmapLoader.getFileByte and publish them under the final name only
 * after writing a temporary file.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class WallpaperApi {
    /**
     * Reads status.code, and only 0 counts as success. A null object, a missing status or a
     * non-numeric code throws inside the try and yields false.
     */
    public static boolean isSuccess(JSONObject jsonObject) {
        try {
            JSONObject jsonObjectChild = jsonObject.getJSONObject("status");
            int code = jsonObjectChild.getInt("code");
            return code == 0;
        } catch (Exception ignore) {

        }
        return false;
    }

    public static Bitmap getBitmapOnline(String urlStr) {
        Bitmap bitmap = null;
        try {
            // Posts with no parameters and returns the bitmap that comes back, or null when the
            // call throws.
            bitmap = HttpBitmapLoader.doPostReturnString(urlStr, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Returns null when the status check fails or anything throws before the group is created.
     * After that point a parse error still returns the group, holding only the sections parsed so
     * far.
     */
    public static MediaAdGroup getMainPageData(Context context) {
        MediaAdGroup group = null;
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "get_homepage_data");
            // A missing first-launch time falls back to the current time, so a user with no stored
            // value is measured from now. is_new is "1" when DisplayUtils.daysBetween reports
            // fewer than 2 days.
            long firstLaunchDate = SharedPrefsKeys.getStatShared(context).getLong("user_first_launch_date", System.currentTimeMillis());
            boolean isNew = DisplayUtils.daysBetween(firstLaunchDate, System.currentTimeMillis()) < 2;
            params.put("is_new", isNew ? "1" : "0");
            // A nonzero status code returns null without touching the stored data.
            JSONObject jsonObject = HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
            if (WallpaperApi.isSuccess(jsonObject)) {
                group = new MediaAdGroup();
                jsonObject = jsonObject.getJSONObject("data");
                // Both edits commit synchronously and happen before the sections are parsed, so
                // the cached payload and sync time are stored even if a later item fails to parse.
                SharedPrefsKeys.getStatShared(context).edit().putLong("last_sync_main_page_data_time_new", System.currentTimeMillis()).commit();
                SharedPrefsKeys.getStatShared(context).edit().putString("main_page_data_new", jsonObject.toString()).commit();
                // Each section is optional; a missing banner or recommend key leaves that list
                // unset on the group.
                if (jsonObject.has("banner")) {
                    List<AdItem> adItems = new ArrayList<>();
                    JSONArray jsonArray = jsonObject.getJSONArray("banner");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                        AdItem adItem = new AdItem();
                        adItem.pxId = jsonObjectItem.getInt("px_id");
                        adItem.bgUrl = jsonObjectItem.getString("bg_url");
                        adItem.iconUrl = jsonObjectItem.getString("icon_url");
                        adItem.title = jsonObjectItem.getString("title");
                        // bg_color holds two values split at the comma, e.g. "#111111,#222222"
                        // gives from "#111111" and to "#222222". An empty value leaves both fields
                        // untouched. A value without a comma throws on colors[1], which ends
                        // parsing and returns the group with neither list set.
                        String strColors = jsonObjectItem.getString("bg_color");
                        if (!TextUtils.isEmpty(strColors)) {
                            String[] colors = strColors.split(",");
                            adItem.bgColorFrom = colors[0];
                            adItem.bgColorTo = colors[1];
                        }
                        adItems.add(adItem);
                    }
                    group.adItems = adItems;
                }
                // Recommend entries map to MediaAdItem. is_sound counts only when it is exactly 1,
                // while any nonzero is_lock marks the item locked.
                if (jsonObject.has("recommend")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("recommend");
                    List<MediaAdItem> adItems = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                        MediaAdItem adItem = new MediaAdItem();
                        adItem.setPhotoId(jsonObjectItem.getInt("id"));
                        adItem.setThumbPath(jsonObjectItem.getString("img_v"));
                        adItem.setPath(jsonObjectItem.getString("url"));
                        adItem.compressQuality = jsonObjectItem.getInt("type");
                        adItem.setHasVoice(jsonObjectItem.getInt("is_sound") == 1);
                        adItem.likes = jsonObjectItem.getInt("num_of_likes");
                        adItem.width = jsonObjectItem.getInt("width");
                        adItem.height = jsonObjectItem.getInt("height");
                        adItem.downloads = jsonObjectItem.getInt("download");
                        adItem.author = jsonObjectItem.getString("author");
                        adItem.locked = jsonObjectItem.getInt("is_lock") != 0;
                        adItems.add(adItem);
                    }
                    // Assigned only after the loop, so a bad recommend entry leaves mediaItems
                    // unset while banners already parsed remain.
                    group.mediaItems = adItems;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return group;
    }

    public static WallpaperPage getCategoryData(Context context, int pg, int ps, int pxId, int type, String search_keyword) {
        WallpaperPage page = null;
        try {
            // The page is created before the request, so a failed request, a nonzero status or a
            // parse error still returns a page (unless constructing it throws), with wallpapers
            // left unassigned.
            page = new WallpaperPage();
            page.page = type;
            page.pageCount = pg;
            Map<String, String> params = CommonParams.getBaseParam(context);
            // obj_id carries pxId and obj_type carries search_keyword; pg and ps go out as decimal
            // strings.
            params.put("obj_id", String.valueOf(pxId));
            params.put("type", String.valueOf(type));
            params.put("pg", String.valueOf(pg));
            params.put("ps", String.valueOf(ps));
            params.put("obj_type", search_keyword);
            params.put("action", "get_page_data");
            JSONObject jsonObject = HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
            if (WallpaperApi.isSuccess(jsonObject)) {
                List<MediaAdItem> media = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                    MediaAdItem adItem = new MediaAdItem();
                    adItem.setPhotoId(jsonObjectItem.getInt("id"));
                    adItem.setPath(jsonObjectItem.getString("url"));
                    adItem.setThumbPath(jsonObjectItem.getString("img_v"));
                    adItem.compressQuality = jsonObjectItem.getInt("type");
                    adItem.setHasVoice(jsonObjectItem.getInt("is_sound") == 1);
                    adItem.likes = jsonObjectItem.getInt("num_of_likes");
                    adItem.width = jsonObjectItem.getInt("width");
                    adItem.height = jsonObjectItem.getInt("height");
                    adItem.downloads = jsonObjectItem.getInt("download");
                    adItem.author = jsonObjectItem.getString("author");
                    adItem.locked = jsonObjectItem.getInt("is_lock") != 0;
                    media.add(adItem);
                }
                // The list is assigned only after every entry has parsed, so one bad entry drops
                // all of the page's items.
                page.wallpapers = media;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return page;
    }

    public static List<SizedItem> getCategoryList(Context context) {
        List<SizedItem> items = null;
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "get_category_list");
            JSONObject jsonObject = HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
            if (WallpaperApi.isSuccess(jsonObject)) {
                // items becomes non-null only on success and before the loop. A parse error
                // mid-array therefore returns the entries read so far, while a failed request
                // returns null.
                items = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                    SizedItem item = new SizedItem();
                    item.width = jsonObjectItem.getInt("px_id");
                    item.parentId = jsonObjectItem.getInt("parent_id");
                    item.name = jsonObjectItem.getString("title");
                    item.thumbPath = jsonObjectItem.getString("type_list");
                    item.iconUrl = jsonObjectItem.getString("icon_url");
                    items.add(item);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public static String getHotKeys(Context context) {
        String keys = null;
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "get_hot_keys");
            JSONObject jsonObject = HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
            if (WallpaperApi.isSuccess(jsonObject)) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                // The data array is returned as its JSON text, such as ["a","b"]. An empty array
                // gives null, just like a failed request.
                if (jsonArray != null && jsonArray.length() > 0) {
                    keys = jsonArray.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keys;
    }

    public static AdItem getNewTopic(Context context, String topic_list) {
        AdItem adItem = null;
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "get_new_topic");
            params.put("topic_list", topic_list);
            JSONObject jsonObject = HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
            if (WallpaperApi.isSuccess(jsonObject)) {
                JSONObject jsonObjectItem = jsonObject.getJSONObject("data");
                AdItem item = new AdItem();
                item.pxId = jsonObjectItem.getInt("px_id");
                item.title = jsonObjectItem.getString("title");
                item.intro = jsonObjectItem.getString("intro");
                item.bgUrl = jsonObjectItem.getString("bg_url");
                item.iconUrl = jsonObjectItem.getString("icon_url");
                // Colors are split as for the home-page banners. A value without a comma throws,
                // and the method then returns null.
                String strColors = jsonObjectItem.getString("bg_color");
                if (!TextUtils.isEmpty(strColors)) {
                    String[] colors = strColors.split(",");
                    item.bgColorFrom = colors[0];
                    item.bgColorTo = colors[1];
                }
                // only hand out the topic once it has been parsed completely
                adItem = item;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adItem;
    }

    public static List<MediaAdItem> getRecommendWallpaper(Context context, String id_list, String ignore_id_list) {
        // Starts as an empty list, so this method never returns null. On failure the list stays
        // empty, and on a mid-array parse error it keeps the items already added.
        List<MediaAdItem> media = new ArrayList<>();
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "get_recommend_data");
            params.put("id_list", id_list);
            params.put("ignore_id_list", ignore_id_list);
            params.put("ps", "1");
            JSONObject jsonObject = HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
            if (WallpaperApi.isSuccess(jsonObject)) {
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                if (jsonArray != null && jsonArray.length() > 0) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                        MediaAdItem adItem = new MediaAdItem();
                        adItem.setPhotoId(jsonObjectItem.getInt("id"));
                        adItem.setPath(jsonObjectItem.getString("url"));
                        adItem.setThumbPath(jsonObjectItem.getString("img_v"));
                        // is_lock is not read here, so recommended items leave locked unset.
                        adItem.compressQuality = jsonObjectItem.getInt("type");
                        adItem.setHasVoice(jsonObjectItem.getInt("is_sound") == 1);
                        adItem.likes = jsonObjectItem.getInt("num_of_likes");
                        adItem.width = jsonObjectItem.getInt("width");
                        adItem.height = jsonObjectItem.getInt("height");
                        adItem.downloads = jsonObjectItem.getInt("download");
                        adItem.author = jsonObjectItem.getString("author");
                        media.add(adItem);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return media;
    }

    public static List<MediaAdItem> getTopicData(Context context, String topic, int pg, int ps) {
        List<MediaAdItem> items = null;
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "get_topic_data");
            // Packs topic, page and page size into one comma list, e.g. topic "sky", pg 2 and ps
            // 20 send "sky,2,20".
            params.put("topic_list", topic + "," + pg + "," + ps);
            JSONObject jsonObject = HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
            if (WallpaperApi.isSuccess(jsonObject)) {
                items = new ArrayList<>();
                // The data object is keyed by topic name, and the array under that same topic
                // string is read. items is created just before, so a missing key returns an empty
                // list rather than null.
                JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray(topic);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                    MediaAdItem adItem = new MediaAdItem();
                    adItem.setPhotoId(jsonObjectItem.getInt("id"));
                    adItem.setPath(jsonObjectItem.getString("url"));
                    adItem.setThumbPath(jsonObjectItem.getString("img_v"));
                    adItem.compressQuality = jsonObjectItem.getInt("type");
                    adItem.setHasVoice(jsonObjectItem.getInt("is_sound") == 1);
                    adItem.likes = jsonObjectItem.getInt("num_of_likes");
                    adItem.width = jsonObjectItem.getInt("width");
                    adItem.height = jsonObjectItem.getInt("height");
                    adItem.downloads = jsonObjectItem.getInt("download");
                    adItem.author = jsonObjectItem.getString("author");
                    adItem.locked = jsonObjectItem.getInt("is_lock") != 0;
                    items.add(adItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    public static List<MediaAdItem> searchWallpaper(Context context, String keyword, int pg, int ps) {
        List<MediaAdItem> items = null;
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "search");
            params.put("keyword", keyword);
            params.put("pg", String.valueOf(pg));
            params.put("ps", String.valueOf(ps));
            // Search always sends type "0". Unlike the other list calls, author and is_lock are
            // not read, so those fields are not set here.
            params.put("type", "0");
            JSONObject jsonObject = HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
            if (WallpaperApi.isSuccess(jsonObject)) {
                items = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObjectItem = jsonArray.getJSONObject(i);
                    MediaAdItem adItem = new MediaAdItem();
                    adItem.setPhotoId(jsonObjectItem.getInt("id"));
                    adItem.setPath(jsonObjectItem.getString("url"));
                    adItem.setThumbPath(jsonObjectItem.getString("img_v"));
                    adItem.compressQuality = jsonObjectItem.getInt("type");
                    adItem.setHasVoice(jsonObjectItem.getInt("is_sound") == 1);
                    adItem.likes = jsonObjectItem.getInt("num_of_likes");
                    adItem.width = jsonObjectItem.getInt("width");
                    adItem.height = jsonObjectItem.getInt("height");
                    adItem.downloads = jsonObjectItem.getInt("download");
                    items.add(adItem);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return items;
    }

    /**
     * The reply is not inspected, so the caller cannot learn whether the like was recorded; errors
     * only print a stack trace.
     */
    public static void wallpaperLike(Context context, boolean isLike, long id, String type, String user_no) {
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "just_like");
            params.put("is_like", isLike ? "1" : "0");
            params.put("obj_id", String.valueOf(id));
            params.put("type", type);
            params.put("user_no", user_no);
            HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Like wallpaperLike, this posts the event and ignores the reply.
     */
    public static void wallpaperEvents(Context context, String type, long id) {
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "event_statistics");
            params.put("type", type);
            params.put("obj_id", String.valueOf(id));
            HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String login(Context context, String plat_id, String plat_name, String plat_head, String plat_type) {
        String user_no = null;
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "login");
            params.put("plat_id", plat_id);
            params.put("plat_name", plat_name);
            // HashMap stores null values, so a null platform argument reaches doPost as it is.
            params.put("plat_head", plat_head);
            params.put("plat_type", plat_type);
            JSONObject jsonObject = HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
            if (WallpaperApi.isSuccess(jsonObject)) {
                jsonObject = jsonObject.getJSONObject("data");
                // Returns data.no from a successful login, or null on any failure.
                user_no = jsonObject.getString("no");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return user_no;
    }

    public static long getAuditTime(Context context, String user_no) {
        // 0 doubles as the failure value, so callers cannot tell a failed request from a datetime
        // of 0.
        long time = 0;
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "get_audit_time");
            params.put("user_no", user_no);
            JSONObject jsonObject = HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
            if (WallpaperApi.isSuccess(jsonObject)) {
                jsonObject = jsonObject.getJSONObject("data");
                time = jsonObject.getLong("datetime");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return time;
    }

    public static boolean removeUploadWallpaper(Context context, String user_no, long id) {
        boolean isOk = false;
        try {
            Map<String, String> params = CommonParams.getBaseParam(context);
            params.put("action", "retrieve_upload");
            params.put("user_no", user_no);
            params.put("id", String.valueOf(id));
            JSONObject jsonObject = HttpBitmapLoader.doPost("https://api.wallpaper.example/api.php", params);
            // true only when the status code is 0; network or parse errors return false.
            if (WallpaperApi.isSuccess(jsonObject)) {
                isOk = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isOk;
    }

    public static boolean downloadVideo(String url, String destPath, Handler handler) {
        boolean success = false;
        try {
            // The file name is the text after the last "/", so url "a/b/clip.mp4" with destPath
            // "dir/" gives "dir/clip.mp4" and temp "dir/clip.mp4.tmp". destPath is joined without
            // adding a separator, and a url with no "/" uses the whole url as the name.
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String tempFileName = fileName + ".tmp";
            String destFilePath = destPath + fileName;
            String tempFilePath = destPath + tempFileName;
            File destFile = new File(destFilePath);
            // Returns true without fetching or messaging the handler, so an existing file counts
            // as success.
            if (destFile.exists()) {// already downloaded
                return true;
            }
            File tempFile = new File(tempFilePath);
            // A leftover temporary file from an earlier attempt is removed before writing anew.
            if (tempFile.exists()) {
                tempFile.delete();
            }
            File dir = new File(destPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The handler is also passed to getFileByte. A null result means nothing is written
            // and false is returned.
            byte[] data = HttpBitmapLoader.getFileByte(url, handler);
            if (data != null) {
                // Bytes go to the temporary name first and are renamed afterwards, so a partial
                // write never sits under the final name that the exists check above treats as
                // finished.
                try (FileOutputStream fileOutputStream = new FileOutputStream(tempFilePath)) {
                    fileOutputStream.write(data);
                }
                new File(tempFilePath).renameTo(destFile);
                // Message 100 is sent only after the rename, and only when bytes were fetched.
                handler.sendEmptyMessage(100);
                success = true;
            }
        } catch (Throwable ignore) {

        }
        // Any Throwable from the steps above, errors included, is swallowed and leaves success
        // false.
        return success;
    }

    /**
     * Follows the same flow as downloadVideo but sends no completion message; the handler reaches
     * only getFileByte.
     */
    public static boolean downloadVrImg(String url, String destPath, Handler handler) {
        boolean success = false;
        try {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String tempFileName = fileName + ".tmp";
            // destPath must already end with a separator, as in downloadVideo, for these joined
            // paths to land inside it.
            String destFilePath = destPath + fileName;
            String tempFilePath = destPath + tempFileName;
            File destFile = new File(destFilePath);
            if (destFile.exists()) {// already downloaded
                return true;
            }
            File tempFile = new File(tempFilePath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            File dir = new File(destPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            byte[] data = HttpBitmapLoader.getFileByte(url, handler);
            if (data != null) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(tempFilePath)) {
                    fileOutputStream.write(data);
                }
                new File(tempFilePath).renameTo(destFile);
                success = true;
            }
        } catch (Throwable ignore) {

        }
        return success;
    }

    /**
     * Repeats downloadVideo step for step, including message 100 after the rename.
     */
    public static boolean downloadImg(String url, String destPath, Handler handler) {
        boolean success = false;
        try {
            String fileName = url.substring(url.lastIndexOf("/") + 1);
            String tempFileName = fileName + ".tmp";
            String destFilePath = destPath + fileName;
            String tempFilePath = destPath + tempFileName;
            File destFile = new File(destFilePath);
            if (destFile.exists()) {// already downloaded
                return true;
            }
            File tempFile = new File(tempFilePath);
            if (tempFile.exists()) {
                tempFile.delete();
            }
            File dir = new File(destPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // When getFileByte returns null, no file or message is produced and false is returned.
            byte[] data = HttpBitmapLoader.getFileByte(url, handler);
            if (data != null) {
                try (FileOutputStream fileOutputStream = new FileOutputStream(tempFilePath)) {
                    fileOutputStream.write(data);
                }
                new File(tempFilePath).renameTo(destFile);
                handler.sendEmptyMessage(100);
                success = true;
            }
        } catch (Throwable ignore) {

        }
        return success;
    }
}
