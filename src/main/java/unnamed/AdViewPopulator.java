/*
 * Fills a loaded AdMob unified native ad into its layout's views, which are found by id. Each view
 * that is present and of the right type is given its asset and registered on the ad view. Assets
 * run in a fixed order (headline, body, call to action, icon, media), and the ad is attached last.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

/**
 * Fills an AdMob native ad layout. Every admob_*_native_ad layout uses the same ids as the Facebook
 * ones (nativeAdTitle, nativeAdBody, nativeAdCallToAction, nativeAdIcon, nativeAdMedia); a view a
 * layout lacks, or an asset the ad lacks, is left out.
 */
public class AdViewPopulator {

    public static void populateUnifiedNativeAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // A null ad or null view does nothing at all.
        if (nativeAd == null || adView == null) {
            return;
        }
        View title = adView.findViewById(R.id.nativeAdTitle);
        // The instanceof check also skips a missing view, because findViewById then returns null,
        // so that asset is never registered.
        if (title instanceof TextView) {
            ((TextView) title).setText(nativeAd.getHeadline());
            adView.setHeadlineView(title);
        }
        View body = adView.findViewById(R.id.nativeAdBody);
        if (body instanceof TextView) {
            // INVISIBLE keeps the body's space in the layout, so a missing body does not shift the
            // views around it.
            body.setVisibility(nativeAd.getBody() == null ? View.INVISIBLE : View.VISIBLE);
            ((TextView) body).setText(nativeAd.getBody());
            adView.setBodyView(body);
        }
        View action = adView.findViewById(R.id.nativeAdCallToAction);
        if (action instanceof TextView) {
            action.setVisibility(nativeAd.getCallToAction() == null ? View.INVISIBLE : View.VISIBLE);
            ((TextView) action).setText(nativeAd.getCallToAction());
            adView.setCallToActionView(action);
        }
        View icon = adView.findViewById(R.id.nativeAdIcon);
        if (icon instanceof ImageView) {
            NativeAd.Image image = nativeAd.getIcon();
            if (image == null) {
                // The icon uses GONE instead, so a missing icon gives up its space.
                icon.setVisibility(View.GONE);
            } else {
                ((ImageView) icon).setImageDrawable(image.getDrawable());
                icon.setVisibility(View.VISIBLE);
            }
            adView.setIconView(icon);
        }
        View media = adView.findViewById(R.id.nativeAdMedia);
        if (media instanceof MediaView) {
            // Only the media view is registered here; no content is set on it in this method.
            adView.setMediaView((MediaView) media);
        }
        // This comes after every asset view has been registered on adView.
        adView.setNativeAd(nativeAd);
    }
}
