package com.talmenix.zedge.wallpaper.maker.themes.module.database;

import java.io.Serializable;

/**
 * A row of the downloaded wallpapers table (DownloadedWallpaperDao). type is the wallpaper's
 * compressQuality (100 image, 102 VR, 103 video, 104 3D, 105 HD; 0 for a cropped photo); path and
 * thumbPath are the server's URLs, localPath and localThumbPath the files on the device
 * (localPath is the layer folder for 3D), blurPath the blurred copy; hasVoice is 1 for a video
 * with sound.
 */
public class DownloadedWallpaperBean implements Serializable {
    /** The table's row id, set by the DAO. */
    public long id;
    public long photoId;
    public int type;
    public String path;
    public String thumbPath;
    public String localPath;
    public String localThumbPath;
    public String blurPath;
    public int hasVoice;
    public long downloadTime;
    public int progress;
}
