// Stand-in for com.google.vr.sdk.widgets.pano.VrPanoramaView (Google VR SDK panowidget, not served
// here): there is no GL renderer, so the loaded panorama is shown flat, scaled to fill the view (of
// an over-under stereo image, the top half). It reports onLoadSuccess / onLoadError on the main
// looper and onClick on a tap. While rendering is paused, a newly loaded image waits for resume.
// The view draws no buttons, so the button setters only record the choice.
package com.google.vr.sdk.widgets.pano;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class VrPanoramaView extends FrameLayout {
    public static class Options {
        public static final int TYPE_STEREO_OVER_UNDER = 2;

        public int inputType;
    }

    private final ImageView image;
    private final Handler main = new Handler(Looper.getMainLooper());
    private VrPanoramaEventListener listener;
    private boolean paused;
    private boolean shutDown;
    private Bitmap waiting;
    private boolean fullscreenButtonEnabled = true;
    private boolean infoButtonEnabled = true;
    private boolean stereoModeButtonEnabled = true;

    public VrPanoramaView(Context context) {
        this(context, null);
    }

    public VrPanoramaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick();
                }
            }
        });
    }

    public void setEventListener(VrPanoramaEventListener listener) {
        this.listener = listener;
    }

    public void loadImageFromBitmap(final Bitmap bitmap, final Options options) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (shutDown) {
                    return;
                }
                if (bitmap == null || bitmap.isRecycled()) {
                    if (listener != null) {
                        listener.onLoadError("No image to load");
                    }
                    return;
                }
                Bitmap flat = bitmap;
                if (options != null && options.inputType == Options.TYPE_STEREO_OVER_UNDER && bitmap.getHeight() >= 2) {
                    flat = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight() / 2);
                }
                if (paused) {
                    waiting = flat;
                } else {
                    image.setImageBitmap(flat);
                }
                if (listener != null) {
                    listener.onLoadSuccess();
                }
            }
        });
    }

    public void pauseRendering() {
        paused = true;
    }

    public void resumeRendering() {
        paused = false;
        if (waiting != null) {
            image.setImageBitmap(waiting);
            waiting = null;
        }
    }

    public void shutdown() {
        shutDown = true;
        listener = null;
        waiting = null;
        image.setImageDrawable(null);
    }

    public void setFullscreenButtonEnabled(boolean enabled) {
        fullscreenButtonEnabled = enabled;
    }

    public void setInfoButtonEnabled(boolean enabled) {
        infoButtonEnabled = enabled;
    }

    public void setStereoModeButtonEnabled(boolean enabled) {
        stereoModeButtonEnabled = enabled;
    }
}
