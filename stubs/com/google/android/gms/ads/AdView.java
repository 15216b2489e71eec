// Stand-in for com.google.android.gms.ads.AdView (play-services-ads, not served here): a banner that,
// for a non-empty unit id, shows a plain placeholder and reports onAdLoaded; an empty id reports
// no fill. While paused, a finished load is delivered on resume().
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize = AdSize.BANNER;
    private String adUnitId;
    private AdListener adListener;
    private boolean paused;
    private boolean destroyed;
    private Runnable pending;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * An unset unit id only reports no fill here; the SDK throws IllegalStateException if loadAd
     * runs without one.
     */
    public void loadAd(AdRequest request) {
        final String unit = adUnitId;
        StandIn.post(new Runnable() {
            @Override
            public void run() {
                deliver(new Runnable() {
                    @Override
                    public void run() {
                        finishLoad(unit);
                    }
                });
            }
        });
    }

    private void deliver(Runnable result) {
        if (destroyed) {
            return;
        }
        if (paused) {
            pending = result;
        } else {
            result.run();
        }
    }

    private void finishLoad(String unit) {
        AdListener listener = adListener;
        if (!StandIn.fills(unit)) {
            if (listener != null) {
                listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
            }
            return;
        }
        float dp = getResources().getDisplayMetrics().density;
        int w = adSize.getWidth() < 0 ? ViewGroup.LayoutParams.MATCH_PARENT : Math.round(adSize.getWidth() * dp);
        // A negative height always gives 50 dp here; the SDK sizes a smart banner from the screen,
        // at 32, 50 or 90 dp.
        int h = Math.round((adSize.getHeight() < 0 ? 50 : adSize.getHeight()) * dp);
        removeAllViews();
        addView(StandIn.placeholder(getContext()), new LayoutParams(w, h));
        if (listener != null) {
            listener.onAdLoaded();
        }
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        Runnable r = pending;
        pending = null;
        if (r != null) {
            deliver(r);
        }
    }

    public void destroy() {
        destroyed = true;
        pending = null;
        adListener = null;
        removeAllViews();
    }
}
