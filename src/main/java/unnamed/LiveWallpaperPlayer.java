/*
 * Keeps at most one MediaPlayer for the current source and starts it only when four flags agree:
 * prepared (set by that player's onPrepared), playRequested (play), resumed (onResume) and not
 * already playing. startIfReady is called from each place that can make the last flag true:
 * onPrepared, play, onResume and onSurfaceReady. The surface is attached when the display is
 * ready, either in setSource, setDisplay or onSurfaceReady. volumeOn and looping live in fields,
 * so each new MediaPlayer gets them.
 */
package unnamed;

import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.File;

/**
 * Plays one video file on a SurfaceDisplay with a MediaPlayer. setSource opens the file and
 * prepares it in the background; the video runs once play() has been asked for and the player is
 * resumed (onResume), and onPause holds it. onDestroy releases the MediaPlayer; setSource may be
 * called again afterwards. Volume and looping are kept across sources.
 */
public class LiveWallpaperPlayer implements SurfaceDisplay.Listener {
    private static final String TAG = "LiveWallpaperPlayer";

    private MediaPlayer player;
    private SurfaceDisplay display;
    private MediaPlayer.OnCompletionListener completionListener;
    /**
     * True only between the current player's onPrepared and its release or first error; isPlaying
     * and startIfReady check it before touching the player.
     */
    private boolean prepared = false;
    /**
     * Outlives setSource, so a new source starts by itself once prepared; only onDestroy clears
     * it.
     */
    private boolean playRequested = false;
    private boolean resumed = false;
    private boolean volumeOn = true;
    private boolean looping = false;

    /**
     * When the surface is already ready, the current player is attached here; otherwise
     * onSurfaceReady attaches it later.
     */
    public void setDisplay(SurfaceDisplay display) {
        this.display = display;
        display.setListener(this);
        if (player != null && display.isReady()) {
            showOn(player, display.getHolder());
        }
    }

    public void setSource(String path) throws PlayerException {
        // The old player is freed first, so a bad path leaves no player at all rather than the
        // previous one.
        releasePlayer();
        if (TextUtils.isEmpty(path) || !(path.startsWith("http") || new File(path).exists())) {
            throw new PlayerException("No video at " + path);
        }
        final MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(path);
        } catch (Exception e) {
            // mp is not yet in player, so releasePlayer would not free it.
            mp.release();
            throw new PlayerException("Cannot open " + path, e);
        }
        mp.setLooping(looping);
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer preparedPlayer) {
                // Callbacks from a player that has since been replaced are ignored.
                if (preparedPlayer != player) {
                    return;
                }
                prepared = true;
                applyVolume();
                startIfReady();
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer completed) {
                if (completionListener != null) {
                    completionListener.onCompletion(completed);
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer failed, int what, int extra) {
                Log.w(TAG, "playback error " + what + "/" + extra);
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // the completion listener; prepared stays false until a new setSource.
                prepared = false;
                return true;
            }
        });
        if (display != null && display.isReady()) {
            showOn(mp, display.getHolder());
        }
        // Stored before prepareAsync, so the identity check in onPrepared matches this player.
        player = mp;
        try {
            mp.prepareAsync();
        } catch (IllegalStateException e) {
            releasePlayer();
            throw new PlayerException("Cannot prepare " + path, e);
        }
    }

    public void play() {
        playRequested = true;
        startIfReady();
    }

    public void onResume() {
        resumed = true;
        startIfReady();
    }

    /**
     * playRequested is kept, so the next onResume restarts playback.
     */
    public void onPause() {
        resumed = false;
        if (isPlaying()) {
            player.pause();
        }
    }

    /**
     * After this, a new source plays only once play and onResume are called again.
     */
    public void onDestroy() {
        releasePlayer();
        playRequested = false;
        resumed = false;
    }

    public void OpenVolume() {
        volumeOn = true;
        applyVolume();
    }

    public void CloseVolume() {
        volumeOn = false;
        applyVolume();
    }

    public boolean isPlaying() {
        try {
            return player != null && prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    /**
     * Also stored for players made by later setSource calls.
     */
    public void setLopping(boolean looping) {
        this.looping = looping;
        if (player != null) {
            player.setLooping(looping);
        }
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    @Override
    public void onSurfaceReady(SurfaceHolder holder) {
        if (player != null) {
            showOn(player, holder);
            startIfReady();
        }
    }

    @Override
    public void onSurfaceGone() {
        // Detaches the dead surface but keeps the player prepared; onSurfaceReady attaches the
        // next one and restarts it.
        if (player != null) {
            try {
                player.setSurface(null);
            } catch (IllegalStateException e) {
                Log.w(TAG, e);
            }
        }
    }

    /**
     * Through the surface, not setDisplay: setDisplay sets keep-screen-on on the holder, which a
     * live wallpaper's holder refuses with an UnsupportedOperationException.
     */
    private static void showOn(MediaPlayer mp, SurfaceHolder holder) {
        mp.setSurface(holder.getSurface());
    }

    private void startIfReady() {
        // With prepared and playRequested true but resumed false, nothing happens until onResume;
        // !isPlaying keeps start from being called twice.
        if (player != null && prepared && playRequested && resumed && !isPlaying()) {
            try {
                player.start();
            } catch (IllegalStateException e) {
                Log.w(TAG, e);
            }
        }
    }

    private void applyVolume() {
        if (player != null) {
            float level = volumeOn ? 1f : 0f;
            player.setVolume(level, level);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            MediaPlayer old = player;
            // The fields are cleared before release, so no later call reaches the released player.
            player = null;
            prepared = false;
            old.release();
        }
    }
}
