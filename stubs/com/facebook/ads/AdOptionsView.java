// Stand-in for com.facebook.ads.AdOptionsView (Audience Network SDK, not resolvable here): the small
// "AdChoices" mark shown beside a native ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AdOptionsView extends LinearLayout {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
        TextView label = new TextView(context);
        label.setText("AdChoices");
        label.setTextSize(10);
        label.setTextColor(Color.DKGRAY);
        addView(label);
    }
}
