/*
 * Backs a grid of wallpaper thumbnails from a list of MediaAdItem using the view-holder pattern.
 * Each newly inflated row stores a GridHolder as its plain tag, and the bound item goes under a
 * separate keyed tag for the click handler. Tapping a row opens a preview screen chosen by the
 * item's compressQuality.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ThridimenPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperPerviewActivity;

import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CategoryDetailAdapter extends BaseAdapter {

	/**
	 * Caches a row's two image views so findViewById runs only once per inflated row.
	 */
	class GridHolder {
    	public ImageView thumbView;
    	public ImageView flagView;
    }

	private Context context;
	private LayoutInflater inflater;
	private List<MediaAdItem> items;
	
	public CategoryDetailAdapter(Context context, List<MediaAdItem> items){
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	public int getCount() {
		// There is no null check here, so items must be non-null.
		return items.size();
	}

	@Override
	public Object getItem(int index) {
		return items.get(index);
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		GridHolder holder;
		// A row is inflated only when no recycled view is passed in. Otherwise the holder saved on
		// the view is reused.
		if (view == null) {
            view = inflater.inflate(R.layout.item_category_detail_newest, null);
            holder = new GridHolder();
            holder.thumbView = (ImageView) view.findViewById(R.id.iv_recommend);
            holder.flagView = (ImageView) view.findViewById(R.id.iv_flag);
            view.setTag(holder);
        } else {
            holder = (GridHolder) view.getTag();
        }
		
		MediaAdItem item = items.get(index);
		Log.d("mira", items.size() + "");
		// A null entry clears the row's image, flag, item tag and click listener.
		if(item!=null){
			// 102, 103, 104 and 105 select a flag drawable. Any other value hides the flag, so a
			// recycled row does not keep the previous one.
			if(item.compressQuality == 102){
				holder.flagView.setImageResource(R.drawable.flag_360);
				holder.flagView.setVisibility(View.VISIBLE);
			}
			else if(item.compressQuality == 103){
				holder.flagView.setImageResource(R.drawable.video);
				holder.flagView.setVisibility(View.VISIBLE);
			}
			else if(item.compressQuality == 104){
				holder.flagView.setImageResource(R.drawable.t3d_icon);
				holder.flagView.setVisibility(View.VISIBLE);
			}
			else if(item.compressQuality == 105){
				holder.flagView.setImageResource(R.drawable.flag_hd);
				holder.flagView.setVisibility(View.VISIBLE);
			}
			else{
				holder.flagView.setVisibility(View.GONE);
			}
			
			ImageRequestManager.with(CategoryDetailAdapter.this.context)
		        .load(item.getThumbPath())
		        .diskCacheStrategy(DiskCacheStrategy.ALL)
		        .dontAnimate()
		        .disallowHardwareConfig()
		        .placeholder(0)
		        .into(holder.thumbView);
			
			// Keyed tags are separate from the plain tag, so this leaves the GridHolder in place
			// for recycling. The listener reads the item back from the view, so a reused row opens
			// the item it currently shows.
			view.setTag(R.xml.device_admin, item);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{
						MediaAdItem wallpaper = (MediaAdItem) v.getTag(R.xml.device_admin);
						// Any failure while opening the preview is logged, and the tap then does
						// nothing.
						if(wallpaper != null){
							Intent intent = new Intent();
							// Type 104 opens the 3D preview, and other types open the standard
							// one, passing the item as wallpaper_info.
							if (wallpaper.compressQuality == 104) {
								intent.setClass(context, ThridimenPreviewActivity.class);
							} else {
								intent.setClass(context, WallpaperPerviewActivity.class);
							}
							intent.putExtra("wallpaper_info", wallpaper);
							context.startActivity(intent);
						}
					}catch(Exception e){
						Log.e("CategoryDetailAdapter", "Could not open wallpaper preview", e);
					}
				}
			});
		} else {
			holder.flagView.setVisibility(View.GONE);
			ImageRequestManager.with(context).clear(holder.thumbView);
			holder.thumbView.setImageDrawable(null);
			view.setTag(R.xml.device_admin, null);
			view.setOnClickListener(null);
		}
		return view;
	}
}
