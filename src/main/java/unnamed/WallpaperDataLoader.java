package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talmenix.zedge.wallpaper.maker.themes.module.database.DownloadedWallpaperBean;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * Runs WallpaperApi's blocking calls on worker threads and hands the results to callbacks on the
 * main thread. A null answer from the api is a failure with code 999; a search that finds nothing
 * fails with ERROR_NO_DATA. After destroy() no callback is delivered.
 */
public class WallpaperDataLoader {
    public static final int ERROR_NETWORK = 999;
    public static final int ERROR_NO_DATA = 404;
    /** get_topic_data topics of the home feed's paging and of the custom 3D screen's lists. */
    private static final String TOPIC_RECOMMEND = "recommend";
    private static final String TOPIC_3D_BG = "3d_bg";
    private static final String TOPIC_3D_MATERIAL = "3d_material";

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private volatile boolean destroyed;

    public WallpaperDataLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /** Stops delivering results and lets the worker threads end. */
    public void destroy() {
        destroyed = true;
        executor.shutdown();
    }

    private interface Call<T> {
        T run();
    }

    private <T> void load(final Call<T> call, final DataCallback<T> callback) {
        if (destroyed) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final T result = call.run();
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onFailure(ERROR_NETWORK, "network error");
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    private void deliver(final Runnable runnable) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed) {
                    runnable.run();
                }
            }
        });
    }

    private void background(Runnable runnable) {
        if (!destroyed) {
            executor.execute(runnable);
        }
    }

    /** The home page: banners and the first recommended wallpapers. */
    public void getMainData(DataCallback<MediaAdGroup> callback) {
        load(new Call<MediaAdGroup>() {
            @Override
            public MediaAdGroup run() {
                return WallpaperApi.getMainPageData(context);
            }
        }, callback);
    }

    /** Further pages of the home feed. */
    public void getMainRecommendWallpaper(int page, int pageSize, DataCallback<List<MediaAdItem>> callback) {
        getTopicData(TOPIC_RECOMMEND, page, pageSize, callback);
    }

    /** A topic's wallpapers, a page at a time. */
    public void getTopicData(final String topic, final int page, final int pageSize, DataCallback<List<MediaAdItem>> callback) {
        load(new Call<List<MediaAdItem>>() {
            @Override
            public List<MediaAdItem> run() {
                return WallpaperApi.getTopicData(context, topic, page, pageSize);
            }
        }, callback);
    }

    /** Backgrounds for the custom 3D wallpaper. */
    public void get3DBgData(int page, int pageSize, DataCallback<List<MediaAdItem>> callback) {
        getTopicData(TOPIC_3D_BG, page, pageSize, callback);
    }

    /** Layer materials for the custom 3D wallpaper. */
    public void get3DMaterialData(int page, int pageSize, DataCallback<List<MediaAdItem>> callback) {
        getTopicData(TOPIC_3D_MATERIAL, page, pageSize, callback);
    }

    public void getCategoryList(DataCallback<List<SizedItem>> callback) {
        load(new Call<List<SizedItem>>() {
            @Override
            public List<SizedItem> run() {
                return WallpaperApi.getCategoryList(context);
            }
        }, callback);
    }

    /**
     * A page of a category (categoryId 0: all) for one type. The page object is handed over on
     * failure too; it always carries the type (see WallpaperPage).
     */
    public void getCategoryData(final int page, final int pageSize, final int categoryId, final int type,
                                final DataCallback2<WallpaperPage> callback) {
        if (destroyed) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final WallpaperPage result = WallpaperApi.getCategoryData(context, page, pageSize, categoryId, type, "");
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null || result.wallpapers == null) {
                            callback.onFailure(result, ERROR_NETWORK, "network error");
                        } else {
                            callback.onSuccess(result);
                        }
                    }
                });
            }
        });
    }

    public void searchWallpaper(final String keyword, final int page, final int pageSize,
                                final DataCallback<List<MediaAdItem>> callback) {
        load(new Call<List<MediaAdItem>>() {
            @Override
            public List<MediaAdItem> run() {
                return WallpaperApi.searchWallpaper(context, keyword, page, pageSize);
            }
        }, new DataCallback<List<MediaAdItem>>() {
            @Override
            public void onSuccess(List<MediaAdItem> data) {
                if (data.isEmpty()) {
                    callback.onFailure(ERROR_NO_DATA, "no data");
                } else {
                    callback.onSuccess(data);
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                callback.onFailure(code, msg);
            }
        });
    }

    /** Fetches the hot search keywords into the stat prefs ("hot_keywords"), where search reads them. */
    public void getHotKeys() {
        background(new Runnable() {
            @Override
            public void run() {
                String keys = WallpaperApi.getHotKeys(context);
                if (keys != null) {
                    SharedPrefsKeys.getStatShared(context).edit().putString("hot_keywords", keys).commit();
                }
            }
        });
    }

    /** Records a preview, download or set of a wallpaper on the server. */
    public void wallPaperEvent(final String type, final long id) {
        background(new Runnable() {
            @Override
            public void run() {
                WallpaperApi.wallpaperEvents(context, type, id);
            }
        });
    }

    /** Whether this device has liked the wallpaper (kept locally, "liked_wallpapers"). */
    public boolean isLiked(MediaAdItem wallpaper) {
        return likedIds().contains(String.valueOf(wallpaper.getPhotoId()));
    }

    /** Likes or unlikes as the logged-in user. */
    public void wallPaperLike(final boolean liked, final long id, final String userId) {
        rememberLike(liked, id);
        background(new Runnable() {
            @Override
            public void run() {
                WallpaperApi.wallpaperLike(context, liked, id, "like", userId);
            }
        });
    }

    /**
     * Likes or unlikes without a user yet: logs this device in as a guest first and keeps the
     * user number ("user_id", and {user_id} in "user_info") for later likes.
     */
    public void loginAndLike(final boolean liked, final long id) {
        rememberLike(liked, id);
        background(new Runnable() {
            @Override
            public void run() {
                String userNo = WallpaperApi.login(context, CommonParams.getAndroidID(context), "", "", "guest");
                if (TextUtils.isEmpty(userNo)) {
                    return;
                }
                try {
                    JSONObject userInfo = new JSONObject();
                    userInfo.put("user_id", userNo);
                    SharedPrefsKeys.getStatShared(context).edit()
                            .putString("user_id", userNo)
                            .putString("user_info", userInfo.toString())
                            .commit();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                WallpaperApi.wallpaperLike(context, liked, id, "like", userNo);
            }
        });
    }

    private Set<String> likedIds() {
        return SharedPrefsKeys.getStatShared(context).getStringSet("liked_wallpapers", new HashSet<String>());
    }

    private void rememberLike(boolean liked, long id) {
        Set<String> ids = new HashSet<>(likedIds());
        if (liked) {
            ids.add(String.valueOf(id));
        } else {
            ids.remove(String.valueOf(id));
        }
        SharedPrefsKeys.getStatShared(context).edit().putStringSet("liked_wallpapers", ids).apply();
    }

    /**
     * The downloaded wallpapers whose file is still on the device, newest first, as items that
     * open from the local file.
     */
    public List<MediaAdItem> getAllExistsWallpapersFromDatabase() {
        List<MediaAdItem> items = new ArrayList<>();
        for (DownloadedWallpaperBean bean : DatabaseManager.getInstance().createItemDao(DatabaseManager.DOWNLOADED_WALLPAPERS).findAllItems()) {
            if (TextUtils.isEmpty(bean.localPath) || !new File(bean.localPath).exists()) {
                continue;
            }
            MediaAdItem item = new MediaAdItem();
            item.setPhotoId(bean.photoId);
            item.setPath(bean.localPath);
            item.setThumbPath(!TextUtils.isEmpty(bean.localThumbPath) ? bean.localThumbPath
                    : (bean.thumbPath != null ? bean.thumbPath : ""));
            item.setHasVoice(bean.hasVoice == 1);
            item.compressQuality = bean.type == 0 ? 100 : bean.type;
            items.add(item);
        }
        return items;
    }

    /** The wallpaper carousel ("wallpaper_carousel_data" in the wallpaper prefs); empty when unset. */
    public static List<PhotoItem> getCarouselList(Context context) {
        SharedPreferences wallpaperShared = SharedPrefsKeys.getWallpaperShared(context);
        String json = wallpaperShared.getString("wallpaper_carousel_data", null);
        List<PhotoItem> list = null;
        if (!TextUtils.isEmpty(json)) {
            try {
                list = new Gson().fromJson(json, new TypeToken<List<PhotoItem>>() { }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list != null ? list : new ArrayList<PhotoItem>();
    }
}
