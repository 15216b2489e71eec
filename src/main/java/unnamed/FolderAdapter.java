/*
 * Turns each PhotoFolder of the given list into a row, reusing recycled rows. The list is held by
 * reference, so changes to it and to the selection show only after notifyDataSetChanged. Covers
 * come from the image loader in GalleryLauncher's config; with no config set the cover stays
 * empty.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.List;

/**
 * The photo picker's folder list: cover, name and photo count; the shown folder is checked
 * (the first, all photos, until one is chosen).
 */
public class FolderAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<PhotoFolder> folders;
    private PhotoFolder selectFolder;

    public FolderAdapter(Activity activity, List<PhotoFolder> folders) {
        this.activity = activity;
        this.folders = folders;
    }

    public PhotoFolder getSelectFolder() {
        return selectFolder;
    }

    public void setSelectFolder(PhotoFolder selectFolder) {
        this.selectFolder = selectFolder;
    }

    @Override
    public int getCount() {
        return folders.size();
    }

    @Override
    public Object getItem(int position) {
        return folders.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_folder, parent, false);
        }
        PhotoFolder folder = folders.get(position);
        // A folder with a null photo list shows a count of 0.
        List<MediaAdItem> photos = folder.getPhotoList();
        ((TextView) convertView.findViewById(R.id.tv_folder_name)).setText(folder.getFolderName());
        ((TextView) convertView.findViewById(R.id.tv_folder_count)).setText(String.valueOf(photos == null ? 0 : photos.size()));
        ImageView cover = (ImageView) convertView.findViewById(R.id.iv_folder_cover);
        GalleryConfig config = GalleryLauncher.getGalleryConfig();
        if (folder.getCoverPhoto() != null && config != null && config.getImageLoader() != null) {
            // One dimension is used for both sides, so the cover is decoded into a square.
            int size = activity.getResources().getDimensionPixelSize(R.dimen.photo_folder_cover_size);
            config.getImageLoader().displayImage(activity, folder.getCoverPhoto().getPath(), cover, size, size);
        } else {
            // Clearing matters for a recycled row, which would otherwise keep another folder's
            // cover.
            cover.setImageDrawable(null);
        }
        ImageView check = (ImageView) convertView.findViewById(R.id.iv_folder_check);
        // Selection compares by identity, so an equal but different PhotoFolder object is not
        // checked; with no selection the row at position 0 is.
        boolean selected = selectFolder != null ? selectFolder == folder : position == 0;
        // INVISIBLE rather than GONE keeps the check's space, so the rows stay aligned.
        check.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
