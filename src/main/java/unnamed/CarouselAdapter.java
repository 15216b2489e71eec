/*
 * Shows a list of PhotoItem entries as a RecyclerView grid inside WallpaperCarouselActivity, and
 * uses each item's compressQuality value as its view type. Only the types 100, 102, 103 and 104
 * get a CarouselViewHolder, whose ImageView receives the item's thumbnail. Tapping a cell opens
 * CarouselThridimenPreviewActivity for type 104 and CarouselReplaceActivity for the other three.
 * The whole list and the tapped position are passed along as extras.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.CarouselReplaceActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.CarouselThridimenPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperCarouselActivity;

import java.io.Serializable;
import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CarouselAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private WallpaperCarouselActivity activity;
    private List<PhotoItem> items;

    public CarouselAdapter(List<PhotoItem> items, WallpaperCarouselActivity activity) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as an empty grid rather than throwing.
        return items != null ? items.size() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the raw compressQuality value, so onCreateViewHolder receives this same
        // number and must recognise it.
        return items.get(position).compressQuality;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final PhotoItem item = items.get(position);
        // This set of values must match the one in onCreateViewHolder, because the cast below only
        // holds for holders created there.
        if (item.compressQuality == 100 || item.compressQuality == 102 || item.compressQuality == 104 || item.compressQuality == 103) {
            CarouselViewHolder carouselViewHolder = (CarouselViewHolder) holder;
            // The thumbnail is loaded with automatic disk caching, no fade animation and a
            // non-hardware bitmap config, and placeholder resource id 0 sets no placeholder
            // drawable.
            ImageRequestManager.with(activity)
                    .load(item.getThumbPath())
                    .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
                    .dontAnimate()
                    .disallowHardwareConfig()
                    .placeholder(0)
                    .into(carouselViewHolder.imageView);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = null;
                    if (item.compressQuality == 104) {
                        intent = new Intent(activity, CarouselThridimenPreviewActivity.class);
                    } else {
                        intent = new Intent(activity, CarouselReplaceActivity.class);
                    }
                    // The cast needs the runtime list to be Serializable, such as an ArrayList of
                    // serializable PhotoItem objects; otherwise putExtra fails when the intent is
                    // written.
                    intent.putExtra("CarouselAdapterListInfo", (Serializable) items);
                    // The receiving screen gets the final position captured at bind time, together
                    // with the full list under the key above.
                    intent.putExtra("CarouselAdapterPosition", position);
                    activity.startActivity(intent);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        RecyclerView.ViewHolder viewHolder = null;
        View view = null;
        if (100 == viewType || 102 == viewType || 104 == viewType || 103 == viewType) {
            view = inflater.inflate(R.layout.item_wallpaper_carousel_grid, null);
            viewHolder = new CarouselViewHolder(view);
        }
        return viewHolder;
    }

    class CarouselViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private CarouselViewHolder(View itemView) {
            super(itemView);
            // carousel_img is the view that onBindViewHolder loads the thumbnail into.
            imageView = (ImageView) itemView.findViewById(R.id.carousel_img);
        }
    }
}
