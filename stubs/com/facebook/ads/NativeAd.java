// Stand-in for com.facebook.ads.NativeAd (Audience Network SDK, not resolvable here): binds the
// placeholder ad to the app's views; a click on a registered view reports onAdClicked, and the
// registration reports one impression.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * In this stub nothing but the placeholder colours is drawn.
 */
public class NativeAd extends NativeAdBase {
    private final List<View> registered = new ArrayList<View>();
    private View.OnTouchListener touchListener;

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void setOnTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
        for (View v : registered) {
            v.setOnTouchListener(touchListener);
        }
    }

    public void registerViewForInteraction(View view, MediaView mediaView, ImageView adIcon, List<View> clickableViews) {
        unregisterView();
        if (mediaView != null) {
            // The SDK shows the ad's media in this view; this stub only paints it grey.
            mediaView.setBackgroundColor(Color.LTGRAY);
        }
        if (adIcon != null) {
            adIcon.setImageDrawable(new ColorDrawable(Color.GRAY));
        }
        final Ad ad = this;
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAdClicked(ad);
                }
            }
        };
        for (View v : clickableViews) {
            if (v != null) {
                v.setOnClickListener(click);
                v.setOnTouchListener(touchListener);
                registered.add(v);
            }
        }
        // Posted at once, even if the ad never reaches the screen; the SDK logs the impression
        // only once the ad's view is visible.
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !registered.isEmpty()) {
                    listener.onLoggingImpression(ad);
                }
            }
        });
    }

    public void unregisterView() {
        for (View v : registered) {
            v.setOnClickListener(null);
            v.setOnTouchListener(null);
        }
        registered.clear();
    }

    @Override
    public void destroy() {
        unregisterView();
        super.destroy();
    }
}
