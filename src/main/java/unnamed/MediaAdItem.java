/*
 * Serializable media entry that keeps a photo id, path, thumbnail and voice flag behind getters
 * and setters. It also has many public display and state fields and optional AdMob banner and
 * native ad objects in the same record. Defaults are empty strings and zeros, with compressQuality
 * 100 and visible true. All other booleans start false, and path and the ad objects start null.
 */
package unnamed;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.Serializable;

public class MediaAdItem implements Serializable {

    private long photoId;
    private String path;
    /**
     * thumbPath starts as an empty string while path has no initializer and starts null;
     * setThumbPath can still store null.
     */
    private String thumbPath = "";
    private boolean hasVoice = false;

    public int mediaType = 0;
    public int position = 0;
    public int compressQuality = 100;
    public boolean selected = false;
    public int width = 0;
    public int height = 0;
    public int state = 0;
    public String name = "";
    public String iconUrl = "";
    public String actionUrl = "";
    public String label = "";
    public int viewType = 0;
    public String tag = "";
    public boolean clicked = false;
    public boolean loaded = false;
    public boolean visible = true;
    public int likes = 0;
    public int downloads = 0;
    public String author = "";
    public boolean locked = false;
    public AdView admobBanner;
    public UnifiedNativeAd admobNativeAd;

    public MediaAdItem() {
    }

    public String getPath() {
        return path;
    }

    public long getPhotoId() {
        return photoId;
    }


    public String getThumbPath() {
        return thumbPath;
    }

    public boolean isHasVoice() {
        return hasVoice;
    }

    public void setHasVoice(boolean hasVoice) {
        this.hasVoice = hasVoice;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setPhotoId(long photoId) {
        this.photoId = photoId;
    }

    public void setThumbPath(String thumbPath) {
        this.thumbPath = thumbPath;
    }
}
