/*
 * Feeds a grid view one square cell per photo, drawing each photo through the image loader of the
 * gallery config. A cell shows a check mark when the photo's path is a key of the selection map.
 * Each cell's side is the screen width divided by the grid's column count, so a row of cells fills
 * the width.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.List;
import java.util.Map;

/**
 * The photo picker's grid of square photos; photos in selectedPhotos (by path, may be null) are
 * checked.
 */
public class PhotoAdapter extends BaseAdapter {
    private final Activity activity;
    private final List<MediaAdItem> photos;
    private final Map<String, MediaAdItem> selectedPhotos;
    private final int screenWidth;

    public PhotoAdapter(Activity activity, List<MediaAdItem> photos, Map<String, MediaAdItem> selectedPhotos, int screenWidth) {
        this.activity = activity;
        this.photos = photos;
        this.selectedPhotos = selectedPhotos;
        this.screenWidth = screenWidth;
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Math.max keeps the divisor at least 1, and a parent that is not a GridView counts as one
        // column; e.g. a width of 1080 over 3 columns gives 360-pixel cells.
        int columns = parent instanceof GridView ? Math.max(1, ((GridView) parent).getNumColumns()) : 1;
        int size = screenWidth / columns;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.item_photo_grid, parent, false);
            // Layout params are set only on a freshly inflated cell, so a recycled convertView
            // keeps the size it was given when it was first inflated.
            convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
        }
        MediaAdItem photo = photos.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_grid_photo);
        GalleryConfig config = GalleryLauncher.getGalleryConfig();
        if (config != null && config.getImageLoader() != null) {
            // With no config or no image loader, no image is requested for this cell.
            config.getImageLoader().displayImage(activity, photo.getPath(), image, size, size);
        }
        // The check mark is set on every call, not only on inflate, because a recycled cell may
        // still show the state of another photo.
        boolean selected = selectedPhotos != null && selectedPhotos.containsKey(photo.getPath());
        convertView.findViewById(R.id.iv_grid_photo_check).setVisibility(selected ? View.VISIBLE : View.GONE);
        return convertView;
    }
}
