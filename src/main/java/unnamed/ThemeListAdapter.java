/*
 * Feeds AdItem rows to a list, where weight 1001 marks an ad row and every other weight a theme
 * card. For an ad row, getView renders the first available source in this order: Facebook native
 * ad, AdMob banner, AdMob native ad. The ad goes into its own container of the shared item layout,
 * and the theme area is hidden. Theme rows load a background image and open EventActivity on tap.
 * One layout holds every area and views are recycled, so each branch hides areas it does not use.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.EventActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

public class ThemeListAdapter extends BaseAdapter {
    private List<AdItem> themes;
    private Context context;

    public ThemeListAdapter(Context context, List<AdItem> themes) {
        this.context = context;
        this.themes = themes;
    }
    
    /**
     * Inflates a new UnifiedNativeAdView on each bind, fills it through AdViewPopulator, and
     * replaces whatever layout_admob held.
     */
    private void inflateAdmobAd(UnifiedNativeAd nativeAd, View convertView) {
    	FrameLayout adContainer = (FrameLayout) convertView.findViewById(R.id.layout_admob);
        UnifiedNativeAdView adView = (UnifiedNativeAdView) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.admob_theme_list_fragment_native_ad, null);
        AdViewPopulator.populateUnifiedNativeAdView(nativeAd, adView);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adContainer.setVisibility(View.VISIBLE);
    }

    @Override
    public int getCount() {
        return themes == null ? 0 : themes.size();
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
    		convertView = LayoutInflater.from(context).inflate(R.layout.item_theme_view, null);
    	}
        final AdItem item = themes.get(position);

        // Ad sources are checked in priority order and the first non-null one is shown.
        if (item.weight == 1001) {
        	//广告
            if (item.facebookNativeAd != null){
            	inflateAd(item.facebookNativeAd, convertView);
            	// The Facebook branch hides only layout_admob, and the AdMob branches hide only
            	// nativeAdContainer. If no ad field is set, both containers keep the recycled
            	// view's visibility.
            	convertView.findViewById(R.id.layout_admob).setVisibility(View.GONE);
            } else if (item.admobBanner != null){
                showAdmobBanner(item.admobBanner, convertView);
                convertView.findViewById(R.id.nativeAdContainer).setVisibility(View.GONE);
            } else if (item.admobNativeAd != null){
            	inflateAdmobAd(item.admobNativeAd, convertView);
            	convertView.findViewById(R.id.nativeAdContainer).setVisibility(View.GONE);
            }
            convertView.findViewById(R.id.theme_layout).setVisibility(View.GONE);
            // The empty listener overrides any theme listener a recycled view carried, so tapping
            // an ad row opens nothing.
            convertView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    });
        } else {
        	//专题
        	ImageView ivBg = (ImageView) convertView.findViewById(R.id.iv_bg);
        	ImageRequestManager.with(context).load(item.bgUrl).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().disallowHardwareConfig().placeholder(0).into(ivBg);
        	// The position is stored on the view and bounds-checked at click time against the
        	// current list size.
        	convertView.setTag(position);
        	convertView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						int pos = (Integer) v.getTag();
						if (pos >= 0 && pos < themes.size()) {
							Intent intent = new Intent(context, EventActivity.class);
							// The AdItem is cast to Serializable for the extra; a non-serializable
							// runtime type throws ClassCastException.
							intent.putExtra("wallpaper_theme", (Serializable) themes.get(pos));
							context.startActivity(intent);
						}
					}
				});
        	convertView.findViewById(R.id.theme_layout).setVisibility(View.VISIBLE);
        	convertView.findViewById(R.id.nativeAdContainer).setVisibility(View.GONE);
			convertView.findViewById(R.id.layout_admob).setVisibility(View.GONE);
        }
        return convertView;
    }

    public void inflateAd(NativeAd nativeAd, View convertView) {
        NativeAdLayout nativeAdLayout = (NativeAdLayout)convertView.findViewById(R.id.nativeAdContainer);
        // Inflated with attachToRoot false so it can be added explicitly after the container is
        // cleared.
        RelativeLayout mAdView = (RelativeLayout) ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.facebook_theme_native_ads, nativeAdLayout, false);
        nativeAd.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && v.getId() != R.id.nativeAdCallToAction){
                }
                // Always returns false, so touches still reach the ad's own handling.
                return false;
            }
        });
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(mAdView);
        nativeAdLayout.setVisibility(View.VISIBLE);

        // Create native UI using the ad metadata.
        ImageView nativeAdIcon = (ImageView) mAdView.findViewById(R.id.nativeAdIcon);
        TextView nativeAdTitle = (TextView) mAdView.findViewById(R.id.nativeAdTitle);
        TextView nativeAdBody = (TextView) mAdView.findViewById(R.id.nativeAdBody);
        MediaView nativeAdMedia = (MediaView) mAdView.findViewById(R.id.nativeAdMedia);
        Button nativeAdCallToAction = (Button) mAdView.findViewById(R.id.nativeAdCallToAction);
        FrameLayout nativeAdLayoutFB = (FrameLayout) mAdView.findViewById(R.id.layout_fb_image);
        TextView nativeHintLabel = (TextView) mAdView.findViewById(R.id.native_ad_sponsored_label);
        
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        nativeAdCallToAction.setVisibility(View.VISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());

        // An empty body is hidden so it takes no space.
        if (TextUtils.isEmpty(nativeAd.getAdBodyText())){
        	nativeAdBody.setVisibility(View.GONE);
        } else {
        	nativeAdBody.setVisibility(View.VISIBLE);
        }
        
        nativeHintLabel.setText(nativeAd.getSponsoredTranslation());

        // Create a AdOptionsView
        LinearLayout adChoicesContainer = (LinearLayout) mAdView.findViewById(R.id.ad_choices_container);
        // A fresh AdOptionsView is built on each bind and placed first in its cleared container.
        AdOptionsView adOptionsView = new AdOptionsView(context, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        // Register the media, icon, CTA button, title and body to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdCallToAction);
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdBody);
        // Only the listed views act as ad clicks; the sponsored label and options view are left
        // out.
        nativeAd.registerViewForInteraction(mAdView, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public void showAdmobBanner(AdView adview, View convertView) {
        FrameLayout adContainer = (FrameLayout) convertView.findViewById(R.id.layout_admob);
        // A View can have only one parent, so the banner is detached first. removeAllViews clears
        // every child of the old parent, not only the banner.
        if (adview.getParent() != null) {
            ((ViewGroup) adview.getParent()).removeAllViews();
        }
        adContainer.removeView(adview);
        adview.setVisibility(View.VISIBLE);
        adContainer.removeAllViews();
        // The banner keeps its own size and is centered in the container.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        adContainer.addView(adview, params);
        adContainer.setVisibility(View.VISIBLE);
    }

}
