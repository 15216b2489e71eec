/*
 * Binds a grid of MediaAdItem photos into two-column cells. Each cell picks the full file or the
 * thumbnail by compressQuality, overlays a type flag, and shows either a selection icon or a
 * numeric order badge. carouselMode toggles the select mask and is refreshed at once by
 * changeCarouselMode or changeMode. selectedCountMode is set by setSelectedCount without a
 * refresh, so it appears only on cells bound later.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class DownloadedPhotoAdapter extends BaseAdapter{
	private Activity activity;
	private boolean carouselMode = false;
	private boolean selectedCountMode = false;
	private List<MediaAdItem> photos;
	
	public DownloadedPhotoAdapter(Activity activity, List<MediaAdItem> photos){
		this.activity = activity;
		this.photos = photos;
	}
	
	/**
	 * One-way switch that only turns carousel mode on; changeMode(false) is the way back out.
	 */
	public void changeCarouselMode(){
		carouselMode = true;
		notifyDataSetChanged();
	}
	
	public void changeMode(boolean isCarouselMode){
		carouselMode = isCarouselMode;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null list gives an empty grid instead of throwing.
		return photos == null ? 0 : photos.size();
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
		if (convertView == null){
			LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView=inflater.inflate(R.layout.downloaded_photo_item, null);
			// Cell size is computed only for freshly inflated views, and recycled views keep it.
			// Two columns share the screen width minus a 4dp gap, plus one pixel. For example, a
			// 1080 px screen with a 12 px gap gives (1080 - 12) / 2 + 1 = 535 wide and 535 * 16 /
			// 9 = 951 high.
			int itemWidth = (DisplayUtils.getScreenWidth(activity) - DisplayUtils.dpToPx(activity, 4)) / 2 + 1;
			int itemHeight = itemWidth * 16 / 9;
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(itemWidth, itemHeight);
			// The image and the select mask get identical params so the mask covers the photo
			// exactly.
			convertView.findViewById(R.id.img_photo).setLayoutParams(layoutParams);
			convertView.findViewById(R.id.rl_select_mask).setLayoutParams(layoutParams);
		}
		
		MediaAdItem photo = photos.get(position);
		GlideRequest<Drawable> requestBuilder;
		ImageView iv = (ImageView) convertView.findViewById(R.id.img_photo);
		// Only qualities 100 and 105 load the full-size path; every other value loads the
		// thumbnail.
		if (photo.compressQuality == 100 || photo.compressQuality == 105){
            String path = photo.getPath();
            requestBuilder = ImageRequestManager.with(activity).load(path);
        } else {
        	requestBuilder = ImageRequestManager.with(activity).load(photo.getThumbPath());
        }
        requestBuilder.diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().disallowHardwareConfig().placeholder(0).into(iv);
         
		ImageView wallpaperFlag = (ImageView) convertView.findViewById(R.id.wallpaper_flag);
		wallpaperFlag.setScaleType(ImageView.ScaleType.CENTER_CROP);
		if (photo.compressQuality == 102){
			wallpaperFlag.setImageResource(R.drawable.flag_360);
			wallpaperFlag.setVisibility(View.VISIBLE);
		} else if (photo.compressQuality == 103){
			wallpaperFlag.setImageResource(R.drawable.video);
			wallpaperFlag.setVisibility(View.VISIBLE);
		} else if (photo.compressQuality == 104){
			wallpaperFlag.setImageResource(R.drawable.t3d_icon);
			wallpaperFlag.setVisibility(View.VISIBLE);
		} else if (photo.compressQuality == 105){
			wallpaperFlag.setImageResource(R.drawable.flag_hd);
			wallpaperFlag.setVisibility(View.VISIBLE);
		} else {
			// Any unlisted quality hides the flag, so a recycled cell does not keep the previous
			// item's icon.
			wallpaperFlag.setVisibility(View.GONE);
		}
		
		if (carouselMode){
			convertView.findViewById(R.id.rl_select_mask).setVisibility(View.VISIBLE);
		} else {
			convertView.findViewById(R.id.rl_select_mask).setVisibility(View.GONE);
		}
		
		ImageView selecter = (ImageView) convertView.findViewById(R.id.select_icon);
		
		RelativeLayout rlCount = (RelativeLayout) convertView.findViewById(R.id.rl_carousel_count);
		TextView carouselCount = (TextView) convertView.findViewById(R.id.tv_count);
		
		// In count mode a zero height shows the selector; any other value replaces it with the
		// badge number.
		if (selectedCountMode){
			if (photo.height == 0){
				selecter.setVisibility(View.VISIBLE);
				rlCount.setVisibility(View.GONE);
			} else {
				selecter.setVisibility(View.GONE);
				rlCount.setVisibility(View.VISIBLE);
				carouselCount.setText(photo.height + ""); //height用来表示转动次序
			}
		} else {
			// Outside count mode only the selector image changes; selector and badge visibility
			// stay as the recycled view had them.
			selecter.setImageResource(photo.selected ? R.drawable.select_true_icon_for_download : R.drawable.select_false_icon_for_download);
		}
		
		return convertView;
	}

	/**
	 * Does not call notifyDataSetChanged, so callers must refresh for visible cells to switch.
	 */
	public void setSelectedCount(boolean enabled) {
		this.selectedCountMode = enabled;
	}

}
