/*
 * Serializable photo record holding an id, path, thumbnail and voice flag behind getters and
 * setters. Public type, position, quality, selection, size and failed fields sit alongside them.
 * No constructor is declared, so thumbPath starts empty, path starts null, quality starts at 100
 * and failed starts false.
 */
package unnamed;

import java.io.Serializable;

public class PhotoItem implements Serializable {
    private long photoId;
    private String path;
    /**
     * Unlike path, thumbPath is never null on a new item, but the setter accepts null.
     */
    private String thumbPath = "";
    private boolean hasVoice = false;

    public int mediaType = 0;
    public int position = 0;
    public int compressQuality = 100;
    public boolean selected = false;
    public int width = 0;
    public int height = 0;
    public boolean failed = false;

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
