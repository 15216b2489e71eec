/*
 * Holds a folder's name, fixed at construction, plus a cover photo and a photo list that stay null
 * until set. PhotoFolderLoader sets the list when it creates the folder and sets the cover on the
 * first photo added.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * A folder of photos in the media store (or the folder of all photos).
 */
public class PhotoFolder implements Serializable {
    private final String folderName;
    private MediaAdItem coverPhoto;
    /**
     * The setter stores the given list itself, so the caller and this folder share it.
     */
    private List<MediaAdItem> photoList;

    public PhotoFolder(String folderName) {
        this.folderName = folderName;
    }

    public String getFolderName() {
        return folderName;
    }

    public MediaAdItem getCoverPhoto() {
        return coverPhoto;
    }

    public void setCoverPhoto(MediaAdItem coverPhoto) {
        this.coverPhoto = coverPhoto;
    }

    public List<MediaAdItem> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<MediaAdItem> photoList) {
        this.photoList = photoList;
    }
}
