/*
 * Supplies grid cells for a list of categories, each a background image with the category name.
 * The image height is computed once from the screen width, so all cells share it. getView reuses a
 * passed-in view but looks up its children on every call.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class CategoryBlockAdapter extends BaseAdapter {

	private List<SizedItem> categories;
	private Context context;
	private int itemHeight;
	
	public CategoryBlockAdapter(Context context, List<SizedItem> categories){
		this.categories = categories;
		this.context = context;
		// The height is (screen width minus 24 dp) × 49 / 168 in whole pixels, multiplied before
		// dividing. For example, a width of 1080 px with 24 dp = 72 px gives 1008 × 49 / 168 =
		// 294.
		this.itemHeight = (DisplayUtils.getScreenWidth(this.context) - DisplayUtils.dpToPx(this.context, 24)) * 49 / 168;
	}

	@Override
	public int getCount() {
		return categories == null ? 0 : categories.size();
	}

	@Override
	public Object getItem(int index) {
		return null;
	}

	@Override
	public long getItemId(int index) {
		return 0;
	}

	@Override
	public View getView(int index, View view, ViewGroup parent) {
		if(view == null){
			LayoutInflater inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.category_block_item_layout, null);
		}
		SizedItem item = categories.get(index);
		ImageView imgView = (ImageView) view.findViewById(R.id.img_item_bg);
		// The shared height is written on every bind, so recycled cells get it as well.
		ViewGroup.LayoutParams layoutParams = imgView.getLayoutParams();
        layoutParams.height = this.itemHeight;
        imgView.setLayoutParams(layoutParams);
		// The first block always shows the bundled all_photo image and ignores that item's
		// iconUrl.
		if(index == 0){
			ImageRequestManager.with(this.context)
				.load((Object) R.drawable.all_photo)
		        .diskCacheStrategy(DiskCacheStrategy.ALL)
		        .dontAnimate()
		        .disallowHardwareConfig()
		        .placeholder(0)
		        .into(imgView);
		}
		else{
			ImageRequestManager.with(this.context)
				.load((Object) item.iconUrl)
			    .diskCacheStrategy(DiskCacheStrategy.ALL)
			    .dontAnimate()
			    .disallowHardwareConfig()
			    .placeholder(0)
			    .into(imgView);
		}
		((TextView) view.findViewById(R.id.tv_category_name)).setText(item.name);
		((TextView) view.findViewById(R.id.tv_category_name2)).setText(item.name);
		return view;
	}

}
