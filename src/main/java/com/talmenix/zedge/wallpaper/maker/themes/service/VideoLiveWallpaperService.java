/*
 * Plays a video as the live wallpaper, one player per engine surface. Each engine reads the path
 * stored under "live_wallpaper_video_path" when it is created. It takes a new path from
 * ACTION_VIDEO_CHANGE, and it restarts the video on each new surface and on each path change.
 * Visibility changes only pause or resume the player. Engines that are not previews add to a
 * static count, which answers the preview screen's status questions over EventBus. The service
 * keeps its live engines in a list so a voice event reaches each player.
 */
package com.talmenix.zedge.wallpaper.maker.themes.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.text.TextUtils;
import android.view.SurfaceHolder;

import java.util.ArrayList;
import java.util.List;

import de.greenrobot.event.EventBus;
import unnamed.ActivityExistInfo;
import unnamed.ActivityExistStatus;
import unnamed.LiveWallpaperPlayer;
import unnamed.LoopStateStore;
import unnamed.PlayerException;
import unnamed.ServiceExistInfo;
import unnamed.ServiceExistStatus;
import unnamed.SharedPrefsKeys;
import unnamed.SurfaceDisplay;
import unnamed.WallpaperLiveVoiceEvent;
import unnamed.WallpaperUtils;

/**
 * The video live wallpaper. Each engine plays the video stored under "live_wallpaper_video_path"
 * (wallpaper prefs), looping as the main screen loop state says, with sound as the preview stored it
 * (WallpaperUtils.getLiveWallpaperVoice); the settings' voice switch changes it through
 * WallpaperLiveVoiceEvent. ACTION_VIDEO_CHANGE switches the video (EXTRA_VIDEO_PATH); with EXTRA_ENABLE
 * true the new video starts at once, otherwise when the wallpaper is next visible. The preview screen asks
 * through ActivityExistInfo / ActivityExistStatus whether this wallpaper is the one set.
 */
public class VideoLiveWallpaperService extends WallpaperService {
    /**
     * Broadcast each engine registers, not exported on API 33+, to switch to the video in
     * EXTRA_VIDEO_PATH.
     */
    public static final String ACTION_VIDEO_CHANGE = "com.talmenix.zedge.wallpaper.maker.themes.action.VIDEO_CHANGE";
    public static final String EXTRA_VIDEO_PATH = "video_path";
    /**
     * Boolean extra; when false the new video starts only if the engine is visible.
     */
    public static final String EXTRA_ENABLE = "enable";

    /** Engines that run as the set wallpaper (not the chooser's preview), in this process. */
    private static int setEngines = 0;
    /**
     * Engines of this service instance, added in onCreate and removed in onDestroy, for voice
     * changes.
     */
    private final List<VideoEngine> engines = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    /**
     * Answered true while at least one set engine lives, whichever service instance created it.
     */
    public void onEvent(ActivityExistInfo event) {
        EventBus.getDefault().post(new ServiceExistInfo(isSet()));
    }

    public void onEvent(ActivityExistStatus event) {
        EventBus.getDefault().post(new ServiceExistStatus(isSet()));
    }

    public void onEventMainThread(WallpaperLiveVoiceEvent event) {
        for (VideoEngine engine : engines) {
            engine.setVoice(event.isVoiceOn());
        }
    }

    /**
     * Both methods synchronize on the class, as the counter is static and shared.
     */
    private static synchronized boolean isSet() {
        return setEngines > 0;
    }

    private static synchronized void countSetEngine(int change) {
        setEngines += change;
    }

    class VideoEngine extends Engine {
        private LiveWallpaperPlayer player;
        private String videoPath;

        private final BroadcastReceiver videoChangeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A missing or empty extra falls back to the stored path.
                String path = intent.getStringExtra(EXTRA_VIDEO_PATH);
                if (TextUtils.isEmpty(path)) {
                    path = storedVideoPath();
                }
                videoPath = path;
                // Without a surface the path is only kept; onSurfaceCreated starts it later.
                if (player != null) {
                    // When not resumed here, the video waits for onVisibilityChanged(true).
                    startVideo(intent.getBooleanExtra(EXTRA_ENABLE, false) || isVisible());
                }
            }
        };

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            // The change comes from this app only (targets 33+ must say so).
            if (Build.VERSION.SDK_INT >= 33) {
                registerReceiver(videoChangeReceiver, new IntentFilter(ACTION_VIDEO_CHANGE), Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(videoChangeReceiver, new IntentFilter(ACTION_VIDEO_CHANGE));
            }
            // Kept in the list so a voice event reaches this engine's player.
            engines.add(this);
            // Chooser previews are not counted; onDestroy applies the same test, so each increment
            // is matched by a decrement.
            if (!isPreview()) {
                countSetEngine(1);
            }
            videoPath = storedVideoPath();
        }

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // Each surface gets a new player, released in onSurfaceDestroyed.
            player = new LiveWallpaperPlayer();
            player.setDisplay(new SurfaceDisplay(holder));
            startVideo(isVisible());
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // Visibility can change while there is no surface, and then there is nothing to pause.
            if (player == null) {
                return;
            }
            if (visible) {
                player.onResume();
            } else {
                player.onPause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            // Whichever of surface or engine teardown runs first releases the player and nulls it,
            // so the other skips it.
            if (player != null) {
                player.onDestroy();
                player = null;
            }
            super.onSurfaceDestroyed(holder);
        }

        @Override
        public void onDestroy() {
            // Matches the registration in onCreate.
            unregisterReceiver(videoChangeReceiver);
            engines.remove(this);
            if (!isPreview()) {
                countSetEngine(-1);
            }
            if (player != null) {
                player.onDestroy();
                player = null;
            }
            super.onDestroy();
        }

        void setVoice(boolean voiceOn) {
            // Voice events can arrive before a surface exists; the stored voice is applied when
            // startVideo runs.
            if (player == null) {
                return;
            }
            if (voiceOn) {
                player.OpenVolume();
            } else {
                player.CloseVolume();
            }
        }

        private String storedVideoPath() {
            return SharedPrefsKeys.getWallpaperShared(VideoLiveWallpaperService.this).getString("live_wallpaper_video_path", "");
        }

        /**
         * Needs a non-null player; both callers either check it or have just created it.
         */
        private void startVideo(boolean now) {
            try {
                // Order per start: onDestroy, source, loop state, stored voice, play, then
                // onResume only when now is true.
                player.onDestroy();
                player.setSource(videoPath);
                player.setLopping(LoopStateStore.getMainScreenLoopState(VideoLiveWallpaperService.this));
                setVoice(WallpaperUtils.getLiveWallpaperVoice(VideoLiveWallpaperService.this));
                player.play();
                if (now) {
                    player.onResume();
                }
            } catch (PlayerException e) {
                e.printStackTrace();
            }
        }
    }
}
