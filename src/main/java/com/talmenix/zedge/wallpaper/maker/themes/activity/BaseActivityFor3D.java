/*
 * Hosts a libGDX application inside an Android activity. setUp builds the graphics, input, audio,
 * files, net and clipboard backends, publishes them through the Gdx statics and returns the GL
 * view; initialize installs that view as the content view, while initializeForView hands it back
 * for the caller's own layout. After that the activity lifecycle drives the backends: onPause
 * queues the pause of the listener and the lifecycle listeners (and their dispose when finishing)
 * onto the GL thread before pausing the view. onResume republishes the statics and queues the
 * matching resume only for the view it paused.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Debug;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.ApplicationLogger;
import com.badlogic.gdx.Audio;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInput;
import com.badlogic.gdx.backends.android.AndroidInputFactory;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.AndroidPreferences;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Clipboard;
import com.badlogic.gdx.utils.GdxNativesLoader;
import com.badlogic.gdx.utils.SnapshotArray;

import java.util.Arrays;

/**
 * Activity hosting a libGDX application, the base of the 3D preview and 3D lock screens. The
 * screens build the backends themselves (their initialize overrides put the GL view into their
 * own layout); this class is the AndroidApplicationBase they fill and drives the GL view and the
 * listener through the activity's life.
 */
public class BaseActivityFor3D extends Activity implements AndroidApplicationBase {

    static {
        // Loads the libGDX native libraries once, when the class is loaded, so they are present
        // before setUp creates any backend.
        GdxNativesLoader.load();
    }

    protected AndroidGraphics graphics;
    protected AndroidInput input;
    protected AndroidAudio audio;
    protected AndroidFiles files;
    protected AndroidNet net;
    protected AndroidClipboard clipboard;
    protected ApplicationListener listener;
    protected Handler handler;
    /**
     * Kept from the configuration, together with hideStatusBar, so onWindowFocusChanged can put
     * the system UI flags back each time the window regains focus.
     */
    protected boolean useImmersiveMode = false;
    protected boolean hideStatusBar = false;

    /**
     * Handed to the graphics backend through getRunnables, with executedRunnables through
     * getExecutedRunnables; writers lock on this array itself because postRunnable may be called
     * from any thread.
     */
    private final Array<Runnable> runnables = new Array<Runnable>();
    private final Array<Runnable> executedRunnables = new Array<Runnable>();
    /**
     * A snapshot array lets listeners add or remove themselves while the pause and resume loops
     * iterate; every begin must be matched by an end.
     */
    private final SnapshotArray<LifecycleListener> lifecycleListeners = new SnapshotArray<LifecycleListener>(LifecycleListener.class);
    private ApplicationLogger applicationLogger = new AndroidApplicationLogger();
    /**
     * LOG_INFO by default: info and error messages pass, and debug messages are dropped until
     * setLogLevel raises the level to LOG_DEBUG.
     */
    private int logLevel = LOG_INFO;
    /** The GL view paused in onPause; its listener is resumed when the same view comes back. */
    private AndroidGraphics pausedGraphics;

    public void initialize(ApplicationListener listener) {
        initialize(listener, new AndroidApplicationConfiguration());
    }

    /**
     * Sets the application up with the GL view as the content view.
     */
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        setContentView(setUp(listener, config));
    }

    public View initializeForView(ApplicationListener listener) {
        return initializeForView(listener, new AndroidApplicationConfiguration());
    }

    /**
     * Sets the application up and returns the GL view for the caller's layout.
     */
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        return setUp(listener, config);
    }

    /**
     * Graphics must exist before input, which attaches to its view. A null resolution strategy in
     * the configuration falls back to FillResolutionStrategy.
     */
    private View setUp(ApplicationListener listener, AndroidApplicationConfiguration config) {
        // Replaces any logger given earlier through setApplicationLogger, so a custom logger only
        // holds if it is set after initialization.
        setApplicationLogger(new AndroidApplicationLogger());
        graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null
                ? new FillResolutionStrategy() : config.resolutionStrategy);
        input = AndroidInputFactory.newAndroidInput(this, this, graphics.getView(), config);
        audio = new AndroidAudio(this, config);
        files = new AndroidFiles(getAssets(), getFilesDir().getAbsolutePath());
        net = new AndroidNet(this, config);
        clipboard = new AndroidClipboard(this);
        this.listener = listener;
        // Bound to the looper of the thread that calls setUp.
        handler = new Handler();
        useImmersiveMode = config.useImmersiveMode;
        hideStatusBar = config.hideStatusBar;
        // Points the global Gdx fields, which libGDX code reads, at this activity's backends.
        setGdxStatics();
        createWakeLock(config.useWakelock);
        // Each setSystemUiVisibility call replaces the whole flag set rather than adding to it, so
        // when both options are on, the immersive flags set next are what remains here.
        hideStatusBar(hideStatusBar);
        useImmersiveMode(useImmersiveMode);
        return graphics.getView();
    }

    private void setGdxStatics() {
        Gdx.app = this;
        Gdx.input = input;
        Gdx.audio = audio;
        Gdx.files = files;
        Gdx.graphics = graphics;
        Gdx.net = net;
    }

    /**
     * The wake lock is only the window's keep-screen-on flag, held while this window is visible;
     * false leaves the window untouched.
     */
    protected void createWakeLock(boolean use) {
        if (use) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected void hideStatusBar(boolean hide) {
        if (hide) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
    }

    @Override
    public void useImmersiveMode(boolean use) {
        // The immersive sticky flags exist only from API 19 (KITKAT); on older versions the bars
        // stay as they are.
        if (use && getVersion() >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The system can clear these flags while the window is out of focus, so they are set again
        // when focus returns. Here the low-profile call comes last, so its flag set replaces the
        // immersive one when both options are on.
        if (hasFocus) {
            useImmersiveMode(useImmersiveMode);
            hideStatusBar(hideStatusBar);
        }
    }

    /**
     * Runs on the GL thread ahead of anything else it has queued, so a task queued before the GL
     * view pauses still runs with the context current.
     */
    private void runOnGlThread(Runnable task) {
        // Only a GLSurfaceView has its own event queue. Other views fall back to postRunnable,
        // whose tasks wait in runnables until the graphics backend takes them.
        if (graphics.getView() instanceof GLSurfaceView) {
            ((GLSurfaceView) graphics.getView()).queueEvent(task);
        } else {
            postRunnable(task);
        }
    }

    @Override
    protected void onPause() {
        if (graphics != null) {
            // Captured now so the queued task pauses the listener that was active at this moment
            // and acts on this pause's finishing state, even if the fields change before the GL
            // thread runs it.
            final ApplicationListener pausing = listener;
            final boolean finishing = isFinishing();
            runOnGlThread(new Runnable() {
                @Override
                public void run() {
                    // begin() hands out the whole backing array, null past size
                    for (LifecycleListener lifecycleListener : Arrays.copyOf(lifecycleListeners.begin(), lifecycleListeners.size)) {
                        // Each lifecycle listener pauses before the application listener does;
                        // when finishing, each is disposed right after its own pause.
                        lifecycleListener.pause();
                        if (finishing) {
                            lifecycleListener.dispose();
                        }
                    }
                    // Releases the snapshot taken by begin; without it the array would stay marked
                    // as being iterated.
                    lifecycleListeners.end();
                    pausing.pause();
                    if (finishing) {
                        pausing.dispose();
                    }
                }
            });
            // Input and the view pause on the UI thread only after the task is queued, so the task
            // is already waiting ahead of the surface pause.
            input.onPause();
            if (finishing) {
                // Managed GL resources are only dropped from the caches when the activity is
                // finishing; a merely paused activity keeps them.
                graphics.clearManagedCaches();
            }
            graphics.onPauseGLSurfaceView();
            // Remembers which view was paused, so onResume resumes the listener only for this same
            // view.
            pausedGraphics = graphics;
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (graphics != null) {
            // Another 3D screen may have taken the Gdx statics meanwhile.
            setGdxStatics();
            input.onResume();
            graphics.onResumeGLSurfaceView();
            // False on the first resume after onCreate, when nothing was paused yet, so resume is
            // not called then; also false when a subclass set up a new view after the pause.
            if (pausedGraphics == graphics) {
                final ApplicationListener resuming = listener;
                runOnGlThread(new Runnable() {
                    @Override
                    public void run() {
                        for (LifecycleListener lifecycleListener : Arrays.copyOf(lifecycleListeners.begin(), lifecycleListeners.size)) {
                            lifecycleListener.resume();
                        }
                        lifecycleListeners.end();
                        resuming.resume();
                    }
                });
            }
            // Cleared so a later resume without a pause in between does not resume the listener
            // twice.
            pausedGraphics = null;
        }
    }

    @Override
    public ApplicationListener getApplicationListener() {
        return listener;
    }

    @Override
    public Graphics getGraphics() {
        return graphics;
    }

    @Override
    public Audio getAudio() {
        return audio;
    }

    @Override
    public AndroidInput getInput() {
        return input;
    }

    @Override
    public Files getFiles() {
        return files;
    }

    @Override
    public Net getNet() {
        return net;
    }

    @Override
    public void log(String tag, String message) {
        // In libGDX, LOG_ERROR is below LOG_INFO, which is below LOG_DEBUG, so at LOG_INFO the
        // info and error methods pass and the debug methods do not.
        if (logLevel >= LOG_INFO) {
            applicationLogger.log(tag, message);
        }
    }

    @Override
    public void log(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_INFO) {
            applicationLogger.log(tag, message, exception);
        }
    }

    @Override
    public void error(String tag, String message) {
        if (logLevel >= LOG_ERROR) {
            applicationLogger.error(tag, message);
        }
    }

    @Override
    public void error(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_ERROR) {
            applicationLogger.error(tag, message, exception);
        }
    }

    @Override
    public void debug(String tag, String message) {
        if (logLevel >= LOG_DEBUG) {
            applicationLogger.debug(tag, message);
        }
    }

    @Override
    public void debug(String tag, String message, Throwable exception) {
        if (logLevel >= LOG_DEBUG) {
            applicationLogger.debug(tag, message, exception);
        }
    }

    @Override
    public void setLogLevel(int logLevel) {
        this.logLevel = logLevel;
    }

    @Override
    public int getLogLevel() {
        return logLevel;
    }

    @Override
    public void setApplicationLogger(ApplicationLogger applicationLogger) {
        this.applicationLogger = applicationLogger;
    }

    @Override
    public ApplicationLogger getApplicationLogger() {
        return applicationLogger;
    }

    @Override
    public Application.ApplicationType getType() {
        return Application.ApplicationType.Android;
    }

    @Override
    public int getVersion() {
        return Build.VERSION.SDK_INT;
    }

    @Override
    public long getJavaHeap() {
        // Bytes in use on the Java heap: the heap's current total size minus its free part.
        return Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
    }

    @Override
    public long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize();
    }

    @Override
    public Preferences getPreferences(String name) {
        // Each call wraps a new AndroidPreferences around the private SharedPreferences file of
        // that name.
        return new AndroidPreferences(getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    @Override
    public Clipboard getClipboard() {
        return clipboard;
    }

    @Override
    public void postRunnable(Runnable runnable) {
        synchronized (runnables) {
            runnables.add(runnable);
        }
        // Before setUp there is no graphics, so the task just waits in the queue; afterwards
        // requestRendering wakes a view that renders only on request, so the task is picked up.
        if (graphics != null) {
            graphics.requestRendering();
        }
    }

    @Override
    public void exit() {
        // finish runs on the UI thread because exit may be called from the GL thread; the onPause
        // that follows sees isFinishing and disposes the listeners.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    @Override
    public void addLifecycleListener(LifecycleListener lifecycleListener) {
        synchronized (lifecycleListeners) {
            lifecycleListeners.add(lifecycleListener);
        }
    }

    @Override
    public void removeLifecycleListener(LifecycleListener lifecycleListener) {
        synchronized (lifecycleListeners) {
            // true compares by identity, so only this exact instance is removed, and only its
            // first occurrence.
            lifecycleListeners.removeValue(lifecycleListener, true);
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public Array<Runnable> getRunnables() {
        return runnables;
    }

    @Override
    public Array<Runnable> getExecutedRunnables() {
        return executedRunnables;
    }

    @Override
    public SnapshotArray<LifecycleListener> getLifecycleListeners() {
        return lifecycleListeners;
    }

    @Override
    public Window getApplicationWindow() {
        return getWindow();
    }

    @Override
    public Handler getHandler() {
        return handler;
    }
}
