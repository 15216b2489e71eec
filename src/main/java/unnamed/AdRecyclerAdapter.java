/*
 * Feeds a RecyclerView with wallpaper thumbnails, ad slots, a title row and a trailing footer,
 * using each MediaAdItem's compressQuality as its view type. getItemViewType maps positions to
 * those codes, onCreateViewHolder turns a code into one of four holder classes, and
 * onBindViewHolder fills a holder according to its class. With a non-null list the footer is one
 * extra position after the items. The adapter keeps the footer holder it created in footerHolder
 * so onLoading and disableLoadingMore can update it. hasMore is shared state: disableLoadingMore
 * clears it, and later footer binds read it to keep the no-more text.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.ThridimenPreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.WallpaperPerviewActivity;

import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class AdRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	private Context context;
	private List<MediaAdItem> items;
	private boolean hasMore = true;
	/**
	 * Set only by onCreateViewHolder for type 97 or for an empty list, and null until then, so
	 * onLoading and disableLoadingMore need a footer to have been created first.
	 */
	private FooterHolder footerHolder;

	public AdRecyclerAdapter(Context context, List<MediaAdItem> items) {
		this.context = context;
		this.items = items;
	}
	
	/**
	 * Puts the item's native ad into the holder. A new UnifiedNativeAdView is inflated and
	 * populated on every bind and replaces whatever the FrameLayout held, so a recycled holder
	 * does not keep the previous item's ad view. Nothing happens when the layout has no
	 * layout_admob container.
	 */
	private void bindAdmob(MediaAdItem item, AdHolder holder) {
		FrameLayout container = (FrameLayout) holder.containerView.findViewById(R.id.layout_admob);
		if (container != null) {
    		UnifiedNativeAdView adView = (UnifiedNativeAdView) LayoutInflater.from(context).inflate(R.layout.admob_screenlock_native_ad, null);
            AdViewPopulator.populateUnifiedNativeAdView(item.admobNativeAd, adView);
            container.removeAllViews();
            container.addView(adView);
            container.setVisibility(View.VISIBLE);
            
            if(item.admobBanner != null){
                item.admobBanner.setVisibility(View.GONE);
                item.admobBanner.destroy();
                item.admobBanner = null;
            }
    		// The banner slot and the other ad-network layouts are hidden so that only the native
    		// ad shows, even in a recycled ad holder.
    		holder.containerView.findViewById(R.id.layout_admob_banner).setVisibility(View.GONE);
        	
    		holder.containerView.findViewById(R.id.nativeAdContainer).setVisibility(View.GONE);
    		holder.containerView.findViewById(R.id.inneractive_ad_layout).setVisibility(View.GONE);
    		holder.containerView.findViewById(R.id.layout_mopub).setVisibility(View.GONE);
        }
	}

	/**
	 * Updates the current footer at once, and sets hasMore so that a footer bound later also keeps
	 * the no-more text.
	 */
	public void disableLoadingMore() {
		hasMore = false;
		footerHolder.progressBar.setVisibility(View.GONE);
		footerHolder.tipView.setText(context.getString(R.string.footer_tip_no_more));
	}

	/**
	 * Counts the real items only, without the footer row that getItemCount adds.
	 */
	public int getActualCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public int getItemCount() {
		// One extra position for the footer: with 3 items this returns 4, and position 3 is the
		// footer. A null list yields 0, so there is no footer either.
		return items != null ? items.size() + 1 : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// An empty list has only the footer position, so every position maps to type 97.
		if (items.isEmpty()) {
			return 97;
		}
		// Positions past the real items (only index size) report 97, the footer type. Other
		// positions use compressQuality, e.g. 104 for an item shown with the 3D flag.
		return position < getActualCount() ? items.get(position).compressQuality : 97;
	}

	public boolean isHasMore() {
		return hasMore;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The index is clamped to the last item so the footer position does not read past the
		// list: with 3 items, position 3 reads item 2, which the footer branch ignores. For an
		// empty list item is null, and only footers are created then.
		MediaAdItem item = items.isEmpty() ? null : items.get(position >= items.size() ? items.size() - 1 : position);
		if (holder instanceof ItemHolder) {
			ItemHolder itemViewHolder = (ItemHolder) holder;
			
			// compressQuality picks the corner flag. 102, 103, 104 and 105 each have a drawable,
			// and any other value hides the flag, which also clears a flag left on a recycled
			// holder.
			if(item.compressQuality == 102){
				itemViewHolder.flagView.setImageResource(R.drawable.flag_360);
				itemViewHolder.flagView.setVisibility(View.VISIBLE);
			}
			else if(item.compressQuality == 103){
				itemViewHolder.flagView.setImageResource(R.drawable.video);
				itemViewHolder.flagView.setVisibility(View.VISIBLE);
			}
			else if(item.compressQuality == 104){
				itemViewHolder.flagView.setImageResource(R.drawable.t3d_icon);
				itemViewHolder.flagView.setVisibility(View.VISIBLE);
			}
			else if(item.compressQuality == 105){
				itemViewHolder.flagView.setImageResource(R.drawable.flag_hd);
				itemViewHolder.flagView.setVisibility(View.VISIBLE);
			}
			else{
				itemViewHolder.flagView.setVisibility(View.GONE);
			}
			
			ImageRequestManager.with(context)
                    .load(item.getThumbPath())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .disallowHardwareConfig()
                    .placeholder(0)
                    .into(itemViewHolder.thumbView);

			// The item is stored on the view under a resource-id key, not captured, so the
			// listener opens whatever item the recycled view was last bound to.
			holder.itemView.setTag(R.xml.device_admin, item);
			holder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MediaAdItem wallpaper = (MediaAdItem) v.getTag(R.xml.device_admin);
					Intent intent = new Intent();
					// Type 104 opens the 3D preview, and every other type opens the standard
					// preview. Both get the item as the wallpaper_info extra.
					if (wallpaper.compressQuality == 104) {
						intent.setClass(context, ThridimenPreviewActivity.class);
					} else {
						intent.setClass(context, WallpaperPerviewActivity.class);
					}
					intent.putExtra("wallpaper_info", wallpaper);
					context.startActivity(intent);
				}
			});
		} else if (holder instanceof FooterHolder) {
			FooterHolder footerViewHolder = (FooterHolder) holder;
			// Each bind resets the footer to its idle look, with the tip shown and progress
			// hidden. Only onLoading shows the progress bar.
			footerViewHolder.tipView.setVisibility(View.VISIBLE);
			footerViewHolder.progressBar.setVisibility(View.GONE);
			// While more data may come, the tip text is left unchanged.
			if (!isHasMore()) {
				footerViewHolder.tipView.setText(context.getString(R.string.footer_tip_no_more));
			}
			footerViewHolder.tipView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}else if(holder instanceof AdHolder){
			
			// A banner takes precedence over a native ad on the same item.
			if(item.admobBanner != null){
				RelativeLayout bannerLayout = (RelativeLayout) ((AdHolder) holder).containerView.findViewById(R.id.layout_admob_banner);
				bannerLayout.setVisibility(View.VISIBLE);
				// A View can have only one parent, so the banner is detached from the holder it
				// last appeared in before it is added here.
				if(item.admobBanner.getParent()!=null) {  
					((ViewGroup)item.admobBanner.getParent()).removeView(item.admobBanner);  
				}
				bannerLayout.removeAllViews();
				((AdHolder) holder).containerView.findViewById(R.id.layout_admob).setVisibility(View.GONE);
				// The banner fills the slot's width, keeps its own height and is centred.
				RelativeLayout.LayoutParams params1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT); 
				params1.addRule(RelativeLayout.CENTER_IN_PARENT);
				bannerLayout.addView(item.admobBanner, params1);
			}
			else if(item.admobNativeAd != null){
				bindAdmob(item, (AdHolder) holder);
			}
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		LayoutInflater inflater = LayoutInflater.from(context);
		// With no items every holder is a footer, whatever the view type.
		if (items.isEmpty()) {
			holder = new FooterHolder(inflater.inflate(R.layout.footer_swipe_up_for_more, parent, false));
			footerHolder = (FooterHolder) holder;
		} else {
			// 97 is the footer, 101 the ad slot and 98 the title row. 100 and 102 through 105
			// share the thumbnail layout.
			switch (viewType) {
				case 97: {
					holder = new FooterHolder(inflater.inflate(R.layout.footer_swipe_up_for_more, parent, false));
					footerHolder = (FooterHolder) holder;
					break;
				}
				case 101: {
					holder = new AdHolder(inflater.inflate(R.layout.wallpaper_ad_layout, parent, false));
					break;
				}
				case 98: {
					holder = new TitleHolder(inflater.inflate(R.layout.item_category_detail_title, parent, false));
					break;
				}
				case 100:
				case 102:
				case 103:
				case 104:
				case 105: {
					holder = new ItemHolder(inflater.inflate(R.layout.item_category_detail_newest, parent, false));
					break;
				}
				// Unknown types fall back to the footer layout, but footerHolder is not updated
				// for them.
				default:
					holder = new FooterHolder(inflater.inflate(R.layout.footer_swipe_up_for_more, parent, false));
					break;
			}
		}
		return holder;
	}

	/**
	 * Shows the progress bar and loading text on the stored footer, so footerHolder must be
	 * non-null.
	 */
	public void onLoading() {
		footerHolder.progressBar.setVisibility(View.VISIBLE);
		footerHolder.tipView.setText(context.getString(R.string.footer_tip_loading));
	}

	class AdHolder extends RecyclerView.ViewHolder {
		private View containerView;
		public AdHolder(View itemView) {
			super(itemView);
			containerView = itemView;
		}
	}
	
	/**
	 * The title row's image and text are fixed and set once here, because onBindViewHolder has no
	 * branch for this holder.
	 */
	class TitleHolder extends RecyclerView.ViewHolder {
		private ImageView decorView;
		private TextView titleView;
		public TitleHolder(View itemView) {
			super(itemView);
			decorView = (ImageView) itemView.findViewById(R.id.iv_decor);
			decorView.setImageResource(R.drawable.rate_star_on);
			titleView = (TextView) itemView.findViewById(R.id.tv_title_detail);
			titleView.setText(context.getString(R.string.category_detail_newest));
		}
	}

	class ItemHolder extends RecyclerView.ViewHolder {

		public ImageView thumbView;
    	public ImageView flagView;

		public ItemHolder(View itemView) {
			super(itemView);
			thumbView = (ImageView) itemView.findViewById(R.id.iv_recommend);
			flagView = (ImageView) itemView.findViewById(R.id.iv_flag);
		}
    }

	class FooterHolder extends RecyclerView.ViewHolder {

		private ProgressBar progressBar;
		private TextView tipView;

		public FooterHolder(View itemView) {
			super(itemView);
			progressBar = (ProgressBar) itemView.findViewById(R.id.pb_loading_bar);
			// The bar starts hidden. onLoading shows it, and each footer bind hides it again.
			progressBar.setVisibility(View.GONE);
			tipView = (TextView) itemView.findViewById(R.id.tv_footer_tip);
		}
    }
}
