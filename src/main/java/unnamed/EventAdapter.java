/*
 * Renders EventRow entries as either a title header (type 1) or a two-thumbnail info row (type 2),
 * caching holders as view tags keyed by resource ids. getView puts the holder into the shared
 * headerHolder or infoHolder field and then calls the matching bind method, which reads that
 * field. The holder therefore has to be set directly before each bind. Tapping a thumbnail opens a
 * preview activity chosen by the item's compressQuality, with the item passed as the
 * "wallpaper_info" extra.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ThridimenPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperPerviewActivity;

import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class EventAdapter extends BaseAdapter {

	private List<EventRow> items;
	private Context context;
	private EventInfoHolder infoHolder;
	private EventHeaderHolder headerHolder;

	public EventAdapter(Context context, List<EventRow> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getItemViewType(int position) {
		// The row type doubles as the view type and must stay below getViewTypeCount (3). ListView
		// then only passes back a convertView that was inflated for the same type.
		return items.get(position).type;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final EventRow row = items.get(position);
		if (null == convertView) {
			// A type other than 1 or 2 with no convertView leaves it null, and null is returned.
			switch (row.type) {
			case 1:
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.event_item_header_layout, null);
				headerHolder = new EventHeaderHolder(convertView);
				convertView.setTag(R.id.tag_event_header, headerHolder);
				bindHeaderItem(position);
				break;
			case 2:
				convertView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.event_item_layout, null);
				infoHolder = new EventInfoHolder(convertView);
				convertView.setTag(R.id.tag_event_info, infoHolder);
				bindInfoItem(position);
				break;
			}
		} else {
			switch (row.type) {
			case 1:
				// The holder comes back from the tag set at inflation, so binding a recycled row
				// needs no findViewById calls.
				headerHolder = (EventHeaderHolder) convertView.getTag(R.id.tag_event_header);
				bindHeaderItem(position);
				break;
			case 2:
				infoHolder = (EventInfoHolder) convertView.getTag(R.id.tag_event_info);
				bindInfoItem(position);
				break;
			}
		}
		return convertView;
	}

	/**
	 * Both leftItem and rightItem must be non-null. Each thumbnail loads from its thumb path with
	 * full disk caching and no placeholder.
	 */
	private void bindInfoItem(int position) {
		final EventRow row = items.get(position);
		ImageRequestManager.with(context)
				.load(row.leftItem.getThumbPath())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.dontAnimate()
				.disallowHardwareConfig()
				.placeholder(0)
				.into(infoHolder.leftImage);

		ImageRequestManager.with(context)
				.load(row.rightItem.getThumbPath())
				.diskCacheStrategy(DiskCacheStrategy.ALL)
				.dontAnimate()
				.disallowHardwareConfig()
				.placeholder(0)
				.into(infoHolder.rightImage);

		// The item is stored on the view and read back on click. A recycled row therefore opens
		// the item it currently shows, not the one bound when the listener was created.
		infoHolder.leftImage.setTag(R.id.tag_info_left, row.leftItem);
		// Qualities 104, 103, 102 and 105 each select a flag icon. Any other value clears the
		// drawable so a recycled row drops the old flag.
		if (104 == row.leftItem.compressQuality) {
			infoHolder.leftFlag.setImageResource(R.drawable.t3d_icon);
		} else if (103 == row.leftItem.compressQuality) {
			infoHolder.leftFlag.setImageResource(R.drawable.video);
		} else if (102 == row.leftItem.compressQuality) {
			infoHolder.leftFlag.setImageResource(R.drawable.flag_360);
		} else if (105 == row.leftItem.compressQuality) {
			infoHolder.leftFlag.setImageResource(R.drawable.flag_hd);
		} else {
			infoHolder.leftFlag.setImageDrawable(null);
		}
		// On the left the tap target is the image itself; the right side below uses
		// rightBackground instead.
		infoHolder.leftImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaAdItem w = (MediaAdItem) v.getTag(R.id.tag_info_left);
				try {
					Intent intent = new Intent();
					// 104 opens ThridimenPreviewActivity; every other value opens
					// WallpaperPerviewActivity.
					if (w.compressQuality == 104) {
						intent.setClass(context, ThridimenPreviewActivity.class);
					} else {
						intent.setClass(context, WallpaperPerviewActivity.class);
					}
					intent.putExtra("wallpaper_info", w);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Same store-then-read-on-click pattern as the left side, keyed by tag_info_right.
		infoHolder.rightBackground.setTag(R.id.tag_info_right, row.rightItem);
		if (104 == row.rightItem.compressQuality) {
			infoHolder.rightFlag.setImageResource(R.drawable.t3d_icon);
		} else if (103 == row.rightItem.compressQuality) {
			infoHolder.rightFlag.setImageResource(R.drawable.video);
		} else if (102 == row.rightItem.compressQuality) {
			infoHolder.rightFlag.setImageResource(R.drawable.flag_360);
		} else if (105 == row.rightItem.compressQuality) {
			infoHolder.rightFlag.setImageResource(R.drawable.flag_hd);
		} else {
			infoHolder.rightFlag.setImageDrawable(null);
		}
		infoHolder.rightBackground.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MediaAdItem w = (MediaAdItem) v.getTag(R.id.tag_info_right);
				try {
					Intent intent = new Intent();
					if (w.compressQuality == 104) {
						intent.setClass(context, ThridimenPreviewActivity.class);
					} else {
						intent.setClass(context, WallpaperPerviewActivity.class);
					}
					intent.putExtra("wallpaper_info", w);
					context.startActivity(intent);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Depends on getView having just assigned headerHolder for this row's view.
	 */
	private void bindHeaderItem(int position) {
		EventRow row = items.get(position);
		headerHolder.titleView.setText(row.title);
	}

	@Override
	public int getCount() {
		// A null list yields zero rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Caches the six child views of an info row so rebinding skips lookups.
	 */
	public class EventInfoHolder {
		public View rootView;
		public ImageView leftImage;
		public ImageView rightImage;
		public View leftLayout;
		public View rightBackground;
		public ImageView leftFlag;
		public ImageView rightFlag;

		public EventInfoHolder(View rootView) {
			this.rootView = rootView;
			leftImage = (ImageView) rootView.findViewById(R.id.img_left);
			rightImage = (ImageView) rootView.findViewById(R.id.img_right);
			leftLayout = rootView.findViewById(R.id.rl_left);
			rightBackground = rootView.findViewById(R.id.rl_right_bg);
			leftFlag = (ImageView) rootView.findViewById(R.id.wallpaper_flag_left);
			rightFlag = (ImageView) rootView.findViewById(R.id.wallpaper_flag_right);
		}
	}

	public class EventHeaderHolder {
		public View rootView;
		public TextView titleView;

		public EventHeaderHolder(View rootView) {
			this.rootView = rootView;
			titleView = (TextView) rootView.findViewById(R.id.tv_event_header);
		}
	}
}
