/*
 * Queries the media store's external images, newest modified first, and puts each usable photo in
 * two places. One is the all-photos folder, which always comes first in the result. The other is a
 * folder per bucket id, created when that bucket's first photo is read. The LinkedHashMap keeps
 * bucket folders in the order their first photo appeared, so folders are ordered by their newest
 * photo. Each folder's cover is the first photo add puts in it.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the photos of the media store, newest first, into folders: the first folder holds all
 * photos, the others one media-store folder each.
 */
public class PhotoFolderLoader {

    /**
     * Photos whose paths are in excludedPaths (may be null) are left out.
     */
    public static List<PhotoFolder> getAllPhotoFolder(Context context, List<String> excludedPaths) {
        List<PhotoFolder> folders = new ArrayList<>();
        PhotoFolder all = new PhotoFolder(context.getString(R.string.gallery_all_photos));
        all.setPhotoList(new ArrayList<MediaAdItem>());
        folders.add(all);
        Map<String, PhotoFolder> byBucket = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
                null, null, MediaStore.Images.Media.DATE_MODIFIED + " DESC");
        // A null cursor yields a list holding only the empty all-photos folder.
        if (cursor == null) {
            return folders;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                // Rows with no path, whose file is gone from disk, or that are excluded are
                // skipped, so they join no folder and never become a cover.
                if (path == null || !new File(path).exists() || (excludedPaths != null && excludedPaths.contains(path))) {
                    continue;
                }
                MediaAdItem photo = new MediaAdItem();
                photo.setPhotoId(cursor.getLong(0));
                photo.setPath(path);
                // The full image path is also used as the thumbnail path.
                photo.setThumbPath(path);
                add(all, photo);
                String bucketId = cursor.getString(2);
                PhotoFolder folder = byBucket.get(bucketId);
                if (folder == null) {
                    String name = cursor.getString(3);
                    // A bucket without a display name takes the name of the file's parent
                    // directory; e.g. /DCIM/Camera/a.jpg gives Camera.
                    folder = new PhotoFolder(name != null ? name : new File(path).getParentFile().getName());
                    folder.setPhotoList(new ArrayList<MediaAdItem>());
                    byBucket.put(bucketId, folder);
                }
                add(folder, photo);
            }
        } finally {
            // The finally closes the cursor even when reading a row throws.
            cursor.close();
        }
        folders.addAll(byBucket.values());
        return folders;
    }

    private static void add(PhotoFolder folder, MediaAdItem photo) {
        // Only an empty list sets the cover, so the first photo added, which is the newest given
        // the query order, becomes the cover.
        if (folder.getPhotoList().isEmpty()) {
            folder.setCoverPhoto(photo);
        }
        folder.getPhotoList().add(photo);
    }
}
