/*
 * Previews a layered 3D wallpaper built from the file path passed as the "localPath" intent extra,
 * tilting its layers with the gyroscope. onCreate sets the layout, builds a Scene3dRenderer and
 * runs initializeApp, which sets up the LibGDX backend, publishes it to the Gdx statics and adds
 * its GL view into the rl_preview layout. If a gyroscope exists, each sensor event integrates
 * rotation rate into tiltOffsets, clamps it, smooths it into smoothedTilt and calls updateUI2,
 * which shifts every renderer layer by an amount scaled per layer. onDestroy unregisters the
 * sensor listener when one was registered.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.LifecycleListener;
import com.badlogic.gdx.backends.android.AndroidApplicationBase;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidApplicationLogger;
import com.badlogic.gdx.backends.android.AndroidAudio;
import com.badlogic.gdx.backends.android.AndroidClipboard;
import com.badlogic.gdx.backends.android.AndroidFiles;
import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidInputFactory;
import com.badlogic.gdx.backends.android.AndroidNet;
import com.badlogic.gdx.backends.android.surfaceview.FillResolutionStrategy;
import com.badlogic.gdx.utils.GdxRuntimeException;
import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.lang.reflect.Method;

import unnamed.Scene3dRenderer;
import unnamed.TridimenFileHelper;

public class ThridimenCheckPreviewActivity extends BaseActivityFor3D {

    /**
     * Renderer built in onCreate; updateUI2 moves its layers list.
     */
    private Scene3dRenderer tridimenView;

    private String localPath;

    private SensorManager sensorManager;
    private Sensor gyroscopeSensor;
    private SensorEventListener sensorListener;
    /**
     * Extra multiplier on every layer offset in updateUI2.
     */
    private float tiltScale = 10f ;
    /**
     * Multiplies a nanosecond timestamp difference: two events 10,000,000 ns apart give dT = 0.1.
     */
    private static final float NS2S = 1e-08F;
    /**
     * Weight kept from the previous smoothed value; the new tilt gets 1 - 0.8 = 0.2.
     */
    private final float smoothingFactor = 0.8f;
    /**
     * Integrated tilt: index 0 is built from gyroscope axis 1 and index 1 from axis 0; only those
     * two slots are used.
     */
    private float[] tiltOffsets = {0, 0, 0, 0}; // 初始偏移量
    private float[] smoothedTilt = {0, 0, 0, 0}; // 平滑后的倾斜值
    /**
     * Zero until the first sensor event, which only records its time and integrates nothing.
     */
    private long lastTimestamp;

    private float gyroXOffset = 0.0f;
    private float gyroYOffset = 0.0f;
    private float gyroXDelta = 0.0f;
    private float gyroYDelta = 0.0f;

    private float gyroXBase = 0.0f;
    private float gyroYBase = 0.0f;
    private boolean animating = true;

    private float[] xOffsetSteps = {0.6f, 1.0f, 1.4f, 1.8f, 2.2f, 2.6f};
    /**
     * One scale per layer, largest first; with six entries updateUI2 can move at most six layers.
     */
    private float[] layerScales = {2.6f, 2.2f, 1.8f, 1.4f, 1.0f, 0.6f};
    private float[] layerSpeeds = {2.0f, 3.0f, 4.0f, 5.0f, 6.0f, 7.0f};

    /**
     * Builds the LibGDX subsystems for this activity; with isForView false it also changes the
     * window and adds the GL view into rl_preview, so the layout must already be set by then.
     */
    private void initializeApp(ApplicationListener listener, AndroidApplicationConfiguration config, boolean isForView) {
        if (this.getVersion() < 8) {
            throw new GdxRuntimeException("LibGDX requires Android API Level 8 or later.");
        } else {
            this.setApplicationLogger(new AndroidApplicationLogger());
            // Uses the config's resolution strategy, or FillResolutionStrategy when none is given.
            this.graphics = new AndroidGraphics(this, config, config.resolutionStrategy == null ? new FillResolutionStrategy() : config.resolutionStrategy);
            this.input = AndroidInputFactory.newAndroidInput(this, this, this.graphics.getView(), config);
            this.audio = new AndroidAudio(this, config);
            this.getFilesDir();
            this.files = new AndroidFiles(this.getAssets(), this.getFilesDir().getAbsolutePath());
            this.net = new AndroidNet(this, config);
            this.listener = listener;
            this.handler = new Handler();
            this.useImmersiveMode = config.useImmersiveMode;
            this.hideStatusBar = config.hideStatusBar;
            this.clipboard = new AndroidClipboard(this);
            // The only lifecycle work here is releasing audio when the app is disposed; pause and
            // resume do nothing.
            this.addLifecycleListener(new LifecycleListener() {
                public void pause() {

                }

                public void resume() {

                }

                public void dispose() {
                    ThridimenCheckPreviewActivity.this.audio.dispose();
                }
            });
            // Publishes this activity's subsystems to the static Gdx fields that LibGDX code
            // reads.
            Gdx.app = this;
            Gdx.input = this.getInput();
            Gdx.audio = this.getAudio();
            Gdx.files = this.getFiles();
            Gdx.graphics = this.getGraphics();
            Gdx.net = this.getNet();
            // As the log message says, the title-bar request can fail once content is shown, so
            // the failure is logged and setup goes on.
            if (!isForView) {
                try {
                    this.requestWindowFeature(1);
                } catch (Exception e) {
                    this.log("AndroidApplication", "Content already displayed, cannot request FEATURE_NO_TITLE", e);
                }

                this.getWindow().setFlags(1024, 1024);
                this.getWindow().clearFlags(2048);
                // The GL view is placed inside the layout's rl_preview container rather than
                // replacing the content view.
                RelativeLayout rl_test = (RelativeLayout) findViewById(R.id.rl_preview);
                Log.i("breezeSGA","rl_test.addView");
                rl_test.addView(this.graphics.getView());
            }

            this.createWakeLock(config.useWakelock);
            this.hideStatusBar(this.hideStatusBar);
            this.useImmersiveMode(this.useImmersiveMode);
            // The visibility listener is found and created by reflection; if any step throws it is
            // logged and setup still completes.
            if (this.useImmersiveMode && this.getVersion() >= 19) {
                try {
                    Class<?> vlistener = Class.forName("com.badlogic.gdx.backends.android.AndroidVisibilityListener");
                    Object v = vlistener.newInstance();
                    Method vonSystemUiVisibilityChangeMethod = vlistener.getDeclaredMethod("createListener", AndroidApplicationBase.class);
                    vonSystemUiVisibilityChangeMethod.invoke(v, this);
                } catch (Exception e) {
                    this.log("AndroidApplication", "Failed to create AndroidVisibilityListener", e);
                }
            }

        }

    }

    @Override
    public void initialize(ApplicationListener listener, AndroidApplicationConfiguration config) {
        // The full-window path: window changes and adding the view into rl_preview both happen.
        this.initializeApp(listener, config, false);
    }

    @Override
    public View initializeForView(ApplicationListener listener) {
        // Uses a default configuration when none is given.
        return this.initializeForView(listener, new AndroidApplicationConfiguration());
    }

    @Override
    public View initializeForView(ApplicationListener listener, AndroidApplicationConfiguration config) {
        // Skips the window changes and the rl_preview insert; the caller must place the returned
        // view itself.
        this.initializeApp(listener, config, true);
        return this.graphics.getView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initialize, because initializeApp looks up rl_preview in this layout.
        setContentView(R.layout.activity_thriddimen_check_preview);

        localPath = getIntent().getStringExtra("localPath");
        tridimenView = new Scene3dRenderer(this, TridimenFileHelper.creatTridimenFromRegularResource(localPath,this) );
        // Calls the two-argument initialize, whose initializeApp runs with isForView false.
        initialize(tridimenView);




        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        // Without a gyroscope no listener is made, sensorListener stays null, and the layers never
        // move.
        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)){
            gyroscopeSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);

            sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {

                    // 计算旋转幅度
                    if ( lastTimestamp != 0) {
                        // Integrates rotation rate over time: with dT = 0.1 and values[1] = 2,
                        // tiltOffsets[0] grows by 0.2.
                        final float dT = (event.timestamp - lastTimestamp) * NS2S;
                        tiltOffsets[0] += event.values[1] * dT;
                        tiltOffsets[1] += event.values[0] * dT;

                        // 限制舞台的稳定性范围
                        if (tiltOffsets[0] > 4.5f)
                            tiltOffsets[0] = 4.5f;
                        // Clamps horizontal tilt to -4.5..4.5 and vertical tilt to -2.5..2.5, so
                        // holding the device turned stops adding offset.
                        if (tiltOffsets[0] < -4.5f)
                            tiltOffsets[0] = -4.5f;
                        if (tiltOffsets[1] > 2.5f)
                            tiltOffsets[1] = 2.5f;
                        if (tiltOffsets[1] < -2.5f)
                            tiltOffsets[1] = -2.5f;

                    }
                    // Kept for the next event's dT.
                    lastTimestamp = event.timestamp;

                    // 平滑旋转幅度
                    smoothedTilt[0] = smoothedTilt[0] * smoothingFactor + tiltOffsets[0] * (1 - smoothingFactor);
                    // Exponential smoothing: from 0 toward a tilt of 1 the first event gives 0.2,
                    // the next 0.36.
                    smoothedTilt[1] = smoothedTilt[1] * smoothingFactor + tiltOffsets[1] * (1 - smoothingFactor);
                    updateUI2();
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
            // The third argument is the requested sampling period in microseconds.
            sensorManager.registerListener(sensorListener, gyroscopeSensor,100);
        }

        findViewById(R.id.rl_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

    }
    @Override
    protected void onDestroy() {
        // Both checks are needed because the listener is only created when a gyroscope exists.
        if (sensorManager != null && sensorListener != null) {
            sensorManager.unregisterListener(sensorListener);
        }
        super.onDestroy();
    }

    public void updateUI2()
    {
        if (tridimenView != null) {
            int layers = xOffsetSteps.length;
            for(int i = 0; i < tridimenView.layers.size(); i++) {
                // Layer i moves by the smoothed tilt times its scale times tiltScale; with
                // smoothedTilt[0] = 0.2, layer 0 gets x = -0.2 * 2.6 * 10 = -5.2, and x is negated
                // while y is not.
                tridimenView.layers.get(i).setThisPosition(-smoothedTilt[0] * layerScales[i] * tiltScale, smoothedTilt[1] * layerScales[i] * tiltScale);
            }
        }
    }
}
