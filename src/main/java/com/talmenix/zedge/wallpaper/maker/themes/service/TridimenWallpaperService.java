/*
 * Runs a libGDX live wallpaper whose scene comes from the preferences that
 * WallLibGdxChangePathService writes. "custom_3d_type" builds the layers from stored JSON, and any
 * other type builds them from a resource folder path. An ACTION_UPDATE_WALLPAPER broadcast makes
 * the running scene read those preferences again. Each frame the inner renderer sums gyroscope
 * rates into a clamped tilt, smooths it, and offsets each layer by its parallax factor. It also
 * answers preview screens over EventBus and posts WallpaperChangedEvent when the engine stops
 * being a preview.
 */
package com.talmenix.zedge.wallpaper.maker.themes.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

import de.greenrobot.event.EventBus;
import unnamed.PreviewOpenEvent;
import unnamed.Scene3dRenderer;
import unnamed.ServiceConnectedEvent;
import unnamed.SrcListBackground;
import unnamed.TridimenFileHelper;
import unnamed.WallpaperChangedEvent;

/**
 * The 3D live wallpaper: shows the scene handed over through WallLibGdxChangePathService and
 * moves its layers with the gyroscope.
 */
public class TridimenWallpaperService extends AndroidLiveWallpaperService {
    /**
     * In-app broadcast that makes a running wallpaper reload its scene from the stored
     * preferences.
     */
    public static final String ACTION_UPDATE_WALLPAPER = "com.talmenix.zedge.wallpaper.maker.themes.action.UPDATE_3D_WALLPAPER";

    /** Parallax per layer, top layer first, as on the preview screens. */
    private static final float[] LAYER_FACTORS = {2.6f, 2.2f, 1.8f, 1.4f, 1.0f, 0.6f};
    /**
     * Turns smoothed tilt times layer factor into the offset passed to setThisPosition; a full 4.5
     * tilt on the top layer gives 4.5 × 2.6 × 10 = 117.
     */
    private static final float TILT_SCALE = 10f;
    /**
     * Share of the previous smoothed value kept each frame; a sudden tilt change is about 89%
     * reached after ten frames (1 − 0.8^10 ≈ 0.89).
     */
    private static final float SMOOTHING = 0.8f;

    /**
     * Null until onCreateApplication, so the update receiver has to check it before use.
     */
    private WallpaperScene scene;

    private final BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (scene != null) {
                scene.setScene(readScene());
            }
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(ACTION_UPDATE_WALLPAPER);
        if (Build.VERSION.SDK_INT >= 33) {
            // From API 33 the export flag is passed; not exported limits delivery to this app's
            // own broadcasts.
            registerReceiver(updateReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(updateReceiver, filter);
        }
        // Needed for onEvent(PreviewOpenEvent); onDestroy undoes both registrations.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateApplication() {
        super.onCreateApplication();
        AndroidApplicationConfiguration config = new AndroidApplicationConfiguration();
        // Only the gyroscope feeds render; the other sensors and audio are turned off.
        config.useGyroscope = true;
        config.useAccelerometer = false;
        config.useCompass = false;
        config.disableAudio = true;
        // The constructor reads the stored scene, so the preferences must be written before the
        // wallpaper starts.
        scene = new WallpaperScene();
        initialize(scene, config);
    }

    private SrcListBackground readScene() {
        SharedPreferences prefs = WallLibGdxChangePathService.prefs(this);
        // Any other type, including a missing one (""), falls through to the resource folder path.
        if ("custom_3d_type".equals(prefs.getString(WallLibGdxChangePathService.KEY_TYPE, ""))) {
            return new SrcListBackground(TridimenFileHelper.createSrcListFromJson(
                    prefs.getString(WallLibGdxChangePathService.KEY_JSON, "")));
        }
        return TridimenFileHelper.creatTridimenFromRegularResource(prefs.getString(WallLibGdxChangePathService.KEY_PATH, ""), this);
    }

    /**
     * A preview screen asks whether the wallpaper runs.
     */
    public void onEvent(PreviewOpenEvent event) {
        // Default EventBus is per process, so only a preview screen in this process receives the
        // reply.
        EventBus.getDefault().post(new ServiceConnectedEvent());
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(updateReceiver);
        super.onDestroy();
    }

    /**
     * The scene with the gyroscope tilt applied each frame: the rotation rate is summed into a
     * tilt (clamped to +-4.5 across and +-2.5 up and down), smoothed, and each layer moved by its
     * factor.
     */
    private class WallpaperScene extends Scene3dRenderer {
        /**
         * Summed rotation: index 0 across, from the gyroscope Y rate; index 1 up and down, from
         * the X rate.
         */
        private final float[] tilt = new float[2];
        private final float[] smoothed = new float[2];
        /**
         * Whether the previous frame ran in a preview engine; starts false.
         */
        private boolean shownAsPreview;

        WallpaperScene() {
            super(TridimenWallpaperService.this, readScene());
        }

        @Override
        public void render() {
            AndroidInput input = getLiveWallpaper().getInput();
            // Ten times the frame time in seconds, the step the preview screens use.
            float step = Math.min(getLiveWallpaper().getGraphics().getDeltaTime(), 0.1f) * 10f;
            // At 60 fps a rate of 1.0 adds 0.0167 × 10 ≈ 0.167 per frame and reaches the 4.5 clamp
            // in about 27 frames; the 0.1 s cap stops a stalled frame from jumping further.
            tilt[0] = Math.max(-4.5f, Math.min(4.5f, tilt[0] + input.getGyroscopeY() * step));
            tilt[1] = Math.max(-2.5f, Math.min(2.5f, tilt[1] + input.getGyroscopeX() * step));
            for (int i = 0; i < 2; i++) {
                smoothed[i] = smoothed[i] * SMOOTHING + tilt[i] * (1 - SMOOTHING);
            }
            // Layers come first to last in the order LAYER_FACTORS expects; any past the sixth are
            // not moved.
            Layer[] current = layers.toArray(new Layer[0]);
            for (int i = 0; i < current.length && i < LAYER_FACTORS.length; i++) {
                // The x offset is negated and the y offset is not.
                current[i].setThisPosition(-smoothed[0] * LAYER_FACTORS[i] * TILT_SCALE,
                        smoothed[1] * LAYER_FACTORS[i] * TILT_SCALE);
            }
            // With no linked engine yet the frame counts as not a preview.
            boolean preview = linkedEngine != null && linkedEngine.isPreview();
            // Fires once, on the frame where a preview engine gives way to a set one.
            if (shownAsPreview && !preview) {
                EventBus.getDefault().post(new WallpaperChangedEvent());
            }
            shownAsPreview = preview;
            super.render();
        }
    }
}
