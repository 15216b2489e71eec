/*
 * Each cell shows one MediaAdItem's picture, loaded by Glide, and the list that the adapter is
 * given is read directly on every call. Cells are made square when the grid reports its column
 * width.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.List;

/**
 * Grid of 3D backgrounds or layer materials to choose from, by their thumbnails.
 */
public class MaterialGridAdapter extends BaseAdapter {
    private final Context context;
    private final List<MediaAdItem> materials;

    public MaterialGridAdapter(Context context, List<MediaAdItem> materials) {
        this.context = context;
        this.materials = materials;
    }

    @Override
    public int getCount() {
        return materials.size();
    }

    @Override
    public Object getItem(int position) {
        return materials.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so ids shift if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_3d_material, parent, false);
            // Before the grid is laid out, the column width is 0, and the layout's own size is
            // used; a recycled cell keeps the size it was given when it was created.
            if (parent instanceof GridView && ((GridView) parent).getColumnWidth() > 0) {
                int size = ((GridView) parent).getColumnWidth();
                convertView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            }
        }
        MediaAdItem material = materials.get(position);
        ImageView image = (ImageView) convertView.findViewById(R.id.iv_material);
        // Falls back to the full-size file when there is no thumbnail.
        String thumb = TextUtils.isEmpty(material.getThumbPath()) ? material.getPath() : material.getThumbPath();
        // centerCrop fills the square, and dontAnimate turns off the fade-in, so a recycled cell
        // shows its new image at once.
        Glide.with(context).load(thumb).apply(new RequestOptions().centerCrop().dontAnimate()).into(image);
        return convertView;
    }
}
