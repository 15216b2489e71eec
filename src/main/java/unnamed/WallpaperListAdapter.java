/*
 * Backs an AdapterView list of wallpaper thumbnails and also acts as its item-click listener, so
 * one object both renders the rows and opens the tapped wallpaper. getView reuses rows through a
 * ListItemHolder stored as the view tag and picks each row's flag from compressQuality.
 * onItemClick looks up the item by position in the same list and starts a preview screen.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ThridimenPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperPerviewActivity;

import java.util.ArrayList;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class WallpaperListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	
    /**
     * This context is used for inflating rows, loading thumbnails and starting the preview
     * activities.
     */
    public Context context;
    private ArrayList<MediaAdItem> wallpapers;
    
    class ListItemHolder {
    	private ImageView thumbView;
    	private ImageView flagView;

    	private ListItemHolder() {}
    }

	public WallpaperListAdapter(Context ctx, ArrayList<MediaAdItem> list) {
    	this.context = ctx;
    	this.wallpapers = list;
    }    
    
    @Override
    public int getCount() {
        return wallpapers.size();
    }

    @Override
    public Object getItem(int pos) {
        return wallpapers.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        ListItemHolder holder;
        // Inflating with the parent but attachToRoot false applies the row's XML layout parameters
        // without adding the row yet; the list attaches it itself.
        if (v == null) {
        	LayoutInflater inflater = LayoutInflater.from(context);
            v = inflater.inflate(R.layout.item_category_new, parent, false);
            holder = new ListItemHolder();
            holder.thumbView = (ImageView) v.findViewById(R.id.iv_recommend);
            holder.flagView = (ImageView) v.findViewById(R.id.iv_flag);
            v.setTag(holder);
        } else {
            holder = (ListItemHolder) v.getTag();
        }

        MediaAdItem item = wallpapers.get(position);
        // Every branch loads the thumbnail identically, and only the flag differs. It is hidden
        // for 100 and unknown codes, and shows 360 for 102, video for 103 and 3D for 104. Unlike
        // the other grids, 105 gets no flag here.
        if(item.compressQuality == 100){
        	ImageRequestManager.with(context)
                .load(item.getThumbPath())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .dontAnimate()
                .disallowHardwareConfig()
                .placeholder(0)
                .into(holder.thumbView);
        	holder.flagView.setVisibility(View.GONE);
        }
        else
        {
        	if(item.compressQuality == 102){
        		ImageRequestManager.with(context)
                    .load(item.getThumbPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .disallowHardwareConfig()
                    .placeholder(0)
                    .into(holder.thumbView);
        		holder.flagView.setVisibility(View.VISIBLE);
        		holder.flagView.setImageResource(R.drawable.flag_360);
        	}
        	else if(item.compressQuality == 103){
        		ImageRequestManager.with(context)
                    .load(item.getThumbPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .disallowHardwareConfig()
                    .placeholder(0)
                    .into(holder.thumbView);
        		holder.flagView.setVisibility(View.VISIBLE);
        		holder.flagView.setImageResource(R.drawable.video);
        	}
        	else if(item.compressQuality == 104){
        		ImageRequestManager.with(context)
                    .load(item.getThumbPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .disallowHardwareConfig()
                    .placeholder(0)
                    .into(holder.thumbView);
        		holder.flagView.setVisibility(View.VISIBLE);
        		holder.flagView.setImageResource(R.drawable.t3d_icon);
        	}
        	else {
        		ImageRequestManager.with(context)
                    .load(item.getThumbPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .disallowHardwareConfig()
                    .placeholder(0)
                    .into(holder.thumbView);
        		holder.flagView.setVisibility(View.GONE);
        	}
        }
        

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
    	try{
    		// The position is checked against the current list, so an out-of-range position does
    		// nothing.
    		if(wallpapers != null && pos >= 0 && pos < wallpapers.size()) {
        		MediaAdItem wallpaper = wallpapers.get(pos);
        		Intent intent = new Intent();
        		// Type 104 opens the 3D preview and anything else opens the standard preview, with
        		// the item passed in wallpaper_info.
        		if (wallpaper.compressQuality == 104) {
    				intent.setClass(context, ThridimenPreviewActivity.class);
    			} else {
    				intent.setClass(context, WallpaperPerviewActivity.class);
    			}
        		intent.putExtra("wallpaper_info", wallpaper);
        		context.startActivity(intent);
        	}
    	}catch(Exception e){
    		// Any exception thrown while building or starting the intent is logged, and the tap
    		// then has no effect.
    		Log.e("WallpaperListAdapter", "Could not open wallpaper preview", e);
    	}
    }
}
