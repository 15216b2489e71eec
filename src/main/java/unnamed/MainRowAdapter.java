/*
 * Shows rows of three recommended wallpapers, each MediaItemList row supplying the items at
 * indexes 0, 1 and 2. getView inflates or reuses the row layout and passes each slot's image, flag
 * and root views to bindRecommendItem. That method loads the thumbnail, sets the flag icon and
 * wires a tap that opens a preview activity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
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

public class MainRowAdapter extends BaseAdapter{
	private List<MediaItemList> recommendGroups;
	private Context context ;
	
	/**
	 * Leaves context and data null; getCount then reports zero rows.
	 */
	public MainRowAdapter() {

	}

	public MainRowAdapter(Context context, List<MediaItemList> data) {
		this.context = context;
		this.recommendGroups= data;
	}
	
	/**
	 * Only qualities 100, 102, 103 and 104 load a thumbnail and set the flag. For any other value,
	 * the image and flag keep whatever the recycled view last showed.
	 */
	private void bindRecommendItem(ImageView iv, ImageView flag, View v, MediaAdItem w){
		if (w.compressQuality == 100){
			ImageRequestManager.with(context).load(w.getThumbPath()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().disallowHardwareConfig().placeholder(0).into(iv);
             
            // 100 hides the flag; 102, 103 and 104 show flag_360, video and t3d_icon respectively.
            flag.setVisibility(View.GONE);
        } else if (w.compressQuality == 102){
        	ImageRequestManager.with(context).load(w.getThumbPath()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().disallowHardwareConfig().placeholder(0).into(iv);
             
            flag.setVisibility(View.VISIBLE);
            flag.setImageResource(R.drawable.flag_360);
        } else if (w.compressQuality == 103){
        	ImageRequestManager.with(context).load(w.getThumbPath()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().disallowHardwareConfig().placeholder(0).into(iv);
             
            flag.setVisibility(View.VISIBLE);
            flag.setImageResource(R.drawable.video);
        } else if (w.compressQuality == 104){
        	ImageRequestManager.with(context).load(w.getThumbPath()).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().disallowHardwareConfig().placeholder(0).into(iv);
             
            flag.setVisibility(View.VISIBLE);
            flag.setImageResource(R.drawable.t3d_icon);
        }
		// The item is stored as the root view's tag so the click handler reads the currently bound
		// item on recycled rows.
		v.setTag(w);
		v.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MediaAdItem info = (MediaAdItem) v.getTag();
				try {
					Intent intent = new Intent();
					// 104 opens ThridimenPreviewActivity and anything else opens
					// WallpaperPerviewActivity; both receive the item as "wallpaper_info".
					if (info.compressQuality == 104){
						intent.setClass(context, ThridimenPreviewActivity.class);
					} else {
						intent.setClass(context, WallpaperPerviewActivity.class);
					}
					
					intent.putExtra("wallpaper_info", info);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	@Override
	public int getCount() {
		// A null list yields zero rows.
		return recommendGroups ==null ? 0 : recommendGroups.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			// The inflater comes from the parent's context, while image loads and clicks use the
			// constructor's context.
			LayoutInflater inflater = (LayoutInflater) parent.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.item_main_for_listview, null);
			
		}
		MediaItemList row = recommendGroups.get(position);
		
		// Each row must hold at least three items; a shorter list throws IndexOutOfBoundsException
		// here or at one of the next two gets.
		MediaAdItem w1 = row.items.get(0);
		ImageView iv_recommend1 = (ImageView) convertView.findViewById(R.id.iv_recommend1);
		ImageView iv_flag1 = (ImageView) convertView.findViewById(R.id.iv_flag1);
		View rl_item1 = convertView.findViewById(R.id.rl_root1);
		bindRecommendItem(iv_recommend1,iv_flag1, rl_item1, w1);
			
		
		MediaAdItem w2 = row.items.get(1);
		ImageView iv_recommend2 = (ImageView) convertView.findViewById(R.id.iv_recommend2);
		ImageView iv_flag2 = (ImageView) convertView.findViewById(R.id.iv_flag2);
		View rl_item2 = convertView.findViewById(R.id.rl_root2);
		bindRecommendItem(iv_recommend2,iv_flag2, rl_item2, w2);
		
		MediaAdItem w3 = row.items.get(2);
		ImageView iv_recommend3 = (ImageView) convertView.findViewById(R.id.iv_recommend3);
		ImageView iv_flag3 = (ImageView) convertView.findViewById(R.id.iv_flag3);
		View rl_item3 = convertView.findViewById(R.id.rl_root3);
		bindRecommendItem(iv_recommend3,iv_flag3, rl_item3, w3);
		
		
		return convertView;
	}

}
