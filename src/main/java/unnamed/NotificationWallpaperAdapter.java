/*
 * Shows wallpaper thumbnails in a RecyclerView, plus a loading footer represented by a list entry
 * whose compressQuality is 97. That code doubles as the view type. getItemViewType returns it,
 * onCreateViewHolder picks the thumbnail or footer layout from it, and WallpaperHolder looks up
 * only the views that layout has. A tap on a thumbnail finds the item by its current adapter
 * position and opens a preview marked as coming from the notification.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ThridimenPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperPerviewActivity;

import java.util.ArrayList;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class NotificationWallpaperAdapter extends RecyclerView.Adapter<NotificationWallpaperAdapter.WallpaperHolder> {
    private Context context;
    private ArrayList<MediaAdItem> wallpapers;
    private ClickListener listener;

    public NotificationWallpaperAdapter(ArrayList<MediaAdItem> wallpapers, 
    		Context context, ClickListener listener){
        this.context = context;
        this.wallpapers = wallpapers;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return wallpapers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Out-of-range positions report -1, a type for which onCreateViewHolder makes no holder.
        if (position >= 0 && position < wallpapers.size()) {
            return wallpapers.get(position).compressQuality;
        } else {
            return -1;
        }
    }

    @Override
    public void onBindViewHolder(final WallpaperHolder holder, int position) {
        if (position == -1) {
            return;
        }
        MediaAdItem info = wallpapers.get(position);
        // Types 100, 102, 103 and 104 all load the thumbnail the same way and differ only in the
        // flag: none for 100, then the 360, video and 3D drawables. Other types skip thumbnail
        // loading.
        if(info.compressQuality == 100){
        	ImageRequestManager.with(context)
  	        .load(info.getThumbPath())
  	        .diskCacheStrategy(DiskCacheStrategy.ALL)
  	        .dontAnimate()
  	        .disallowHardwareConfig()
  	        .placeholder(0)
  	        .into(holder.thumbView);
        	holder.flagView.setVisibility(View.GONE);
        }
        else if(info.compressQuality == 102){
        	ImageRequestManager.with(context)
  	        .load(info.getThumbPath())
  	        .diskCacheStrategy(DiskCacheStrategy.ALL)
  	        .dontAnimate()
  	        .disallowHardwareConfig()
  	        .placeholder(0)
  	        .into(holder.thumbView);
        	holder.flagView.setVisibility(View.VISIBLE);
        	holder.flagView.setImageResource(R.drawable.flag_360);
        }
        else if(info.compressQuality == 103){
        	ImageRequestManager.with(context)
  	        .load(info.getThumbPath())
  	        .diskCacheStrategy(DiskCacheStrategy.ALL)
  	        .dontAnimate()
  	        .disallowHardwareConfig()
  	        .placeholder(0)
  	        .into(holder.thumbView);
        	holder.flagView.setVisibility(View.VISIBLE);
        	holder.flagView.setImageResource(R.drawable.video);
        }
        else if(info.compressQuality == 104){
        	ImageRequestManager.with(context)
  	        .load(info.getThumbPath())
  	        .diskCacheStrategy(DiskCacheStrategy.ALL)
  	        .dontAnimate()
  	        .disallowHardwareConfig()
  	        .placeholder(0)
  	        .into(holder.thumbView);
        	holder.flagView.setVisibility(View.VISIBLE);
        	holder.flagView.setImageResource(R.drawable.t3d_icon);
        }
        // Only thumbnail types get a click listener, and it is attached to the image view rather
        // than the whole row.
        if(info.compressQuality == 103 || info.compressQuality == 102 
        		|| info.compressQuality == 104 || info.compressQuality == 100){
        	holder.thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The position is read at click time, so inserts or removals made after
                	// binding still map to the right item. NO_POSITION means the holder is no
                	// longer tied to data, and the tap is ignored.
                	int pos = holder.getAdapterPosition();
                	if (pos == RecyclerView.NO_POSITION) {
                		return;
                	}
                    MediaAdItem wallpaper = wallpapers.get(pos);
                    Intent intent = new Intent();
                    // Type 104 opens the 3D preview and the rest open the standard preview. Along
                    // with the item, a from extra set to notification is passed.
                    if (wallpaper.compressQuality == 104) {
        				intent.setClass(NotificationWallpaperAdapter.this.context, ThridimenPreviewActivity.class);
        			} else {
        				intent.setClass(NotificationWallpaperAdapter.this.context, WallpaperPerviewActivity.class);
        			}
                    intent.putExtra("wallpaper_info", wallpaper);
                    intent.putExtra("from", "notification");
                    context.startActivity(intent);
                }
            });
        }
        // The footer entry's visible flag picks its state. True shows the loading view and hides
        // the tip, and false does the reverse.
        if(info.compressQuality == 97){
        	if(info.visible){
        		holder.tipView.setVisibility(View.GONE);
        		holder.loadingView.setVisibility(View.VISIBLE);
        	}
        	else{
        		holder.tipView.setVisibility(View.VISIBLE);
        		holder.loadingView.setVisibility(View.GONE);
        	}
        }
    }

    @Override
    public WallpaperHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        WallpaperHolder holder = null;
        // Only types 100, 102, 103, 104 and 97 get a holder. For any other type, holder stays
        // null.
        if(viewType == 100 || viewType == 103 || viewType == 104 || viewType == 102){
        	View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category, parent, false);
            holder = new WallpaperHolder(view, viewType);
        }
        else if (viewType == 97){
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_footview_loading, parent, false);
            holder = new WallpaperHolder(v, viewType);
        }
        return holder;
    }

    /**
     * Holds the views of one of two layouts. The fields of the other layout stay null, so code
     * must use only those matching viewType; for type 97, thumbView and flagView are null.
     */
    class WallpaperHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ImageView flagView;
        private TextView tipView;
        private View loadingView;
        private int viewType;

        public WallpaperHolder(View itemView, int viewType) {
            super(itemView);
            this.viewType = viewType;
            if (viewType == 100 || viewType == 103 || viewType == 104 || viewType == 102) {
                thumbView = (ImageView) itemView.findViewById(R.id.iv_recommend);
                flagView = (ImageView) itemView.findViewById(R.id.iv_flag);
            }
            else if (viewType == 97) {
                tipView = (TextView) itemView.findViewById(R.id.tv_click);
                loadingView = itemView.findViewById(R.id.ll_loading);
            }
        }
    }

    public interface ClickListener {
    }
}
