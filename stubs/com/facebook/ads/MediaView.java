// Stand-in for com.facebook.ads.MediaView (Audience Network SDK, not resolvable here): the frame a
// native ad's media goes in; NativeAd.registerViewForInteraction colours it as a placeholder.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
