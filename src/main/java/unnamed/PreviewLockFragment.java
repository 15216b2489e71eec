/*
 * Runs a lock-screen preview with a clock, a pull-up panel of quick-setting toggles and sliders,
 * and a step-by-step guide overlay, all taken from one inflated layout. onCreateView inflates the
 * root view, and onActivityCreated then calls init. init binds the views, reads each setting's
 * live state through SystemSettingsUtil, wires the click listeners and posts showGuideIfNeeded.
 * Taps reach onClick, which calls an open* method that flips the setting and repaints that row.
 * The flashlight uses FlashlightManager on API 23 and later, and a legacy Camera in torch mode on
 * older devices, which onDestroy releases. The hosting activity is cast to PreviewActivity for its
 * status bar, mask and permission calls.
 */
package unnamed;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.FeatureInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.AlarmClock;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.MainActivity;
import com.talmenix.zedge.wallpaper.maker.themes.activity.PreviewActivity;
import com.talmenix.zedge.wallpaper.maker.themes.view.ControllerSeekBarView;
import com.talmenix.zedge.wallpaper.maker.themes.view.UnderExtendFragment;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.CameraSelectDialog;
import com.talmenix.zedge.wallpaper.maker.themes.view.itemAnimator.FadeInDownAnimator;

import java.util.ArrayList;
import android.support.v4.view.GestureDetectorCompat;

public class PreviewLockFragment extends Fragment implements View.OnClickListener {
    /**
     * Set in init when the stored date-format setting is 0. updateTime uses it to choose a 12-hour
     * time with an AM/PM label over a 24-hour time.
     */
    private boolean use12HourFormat;

    /**
     * Toggle rows in the lock body and in the pull-up panel. initClick makes this fragment their
     * click listener, and the status methods swap their backgrounds to show on or off.
     */
    private View cameraRow, flashlightRow, mobileDataRow, wifiRow, bluetoothRow, autoBrightnessRow, restModeRow, directionLockRow, calculatorRow, dailyWallpaperRow;
    private View cameraRowUnder, flashlightUnderRow, alarmClockRow;
    private ImageView mainFlashLightImg, autoBrightnessImg, restModeImg, directionImg, flashLightImg;
    private TextView timeText, timeTextShadow, weekText, weekTextShadow, dateText, dateTextShadow;
    private TextView amPmText, amPmTextShadow;
    /**
     * Guide overlay and its three step layouts. guideTwoContent is moved over the guide list's
     * position when step two is shown.
     */
    private View guideView, guideOneLayout, guideTwoLayout, guideThreeLayout, guideTwoContent, flagLayout;
    private TextView checkText;
    private ImageView remindUpImg, fingerGuideImg;
    /**
     * Gets every touch event from guideTouchListener, so a drag on the third guide step can move
     * the pull-up panel.
     */
    private GestureDetectorCompat gestureHelper;
    private View rootView;
    private View lockBodyView;
    private RecyclerView guideList;
    private GuideAdapter guideAdapter;
    /**
     * Backing list for guideAdapter. Items of type 1 are the notification-permission prompt: init
     * adds one, and onResume removes it once notifications are enabled.
     */
    private ArrayList<GuideAdapter.GuideItem> guideItems;
    /**
     * Counts how far the guide has advanced. startSecondGuide and startThirdGuide each add one,
     * and isGuide treats values up to 2 as still guiding.
     */
    private int guideStep;
    private UnderExtendFragment underExtendFragment;
    /**
     * Installed on the third guide layout. Lifting the finger ends the guide and sends the panel
     * back to its top. Every event, including ACTION_UP, is still passed to gestureHelper so
     * scrolling works. Returning true consumes the whole gesture, so the later move and up events
     * keep arriving here.
     */
    private View.OnTouchListener guideTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                hideGuideMask();
                if(underExtendFragment != null) underExtendFragment.moveToTop();
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {

            } else {

            }
            gestureHelper.onTouchEvent(event);

            return true;

        }
    };
    /**
     * Only onScroll acts. It subtracts distanceY from the panel's Y so the panel follows the
     * finger. Example: dragging up by 30 px gives distanceY 30, so the panel's Y drops by 30 and
     * the panel rises.
     */
    private GestureDetector.OnGestureListener gestureListener = new GestureDetector.OnGestureListener() {

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            if(underExtendFragment != null) {
                underExtendFragment.setY(underExtendFragment.getY() - distanceY);
            }
            return false;
        }

        @Override
        public void onLongPress(MotionEvent e) {
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            return false;
        }

        @Override
        public boolean onDown(MotionEvent e) {
            return false;
        }
    };

    /**
     * Panel sliders. Volume uses the system's max volume as its range, and brightness uses 0 to
     * 255.
     */
    private ControllerSeekBarView volumeSeekBar, brightnessSeekBar;
    private ObjectAnimator alphaAnimator, translationAnimator;
    /**
     * Bluetooth debounce flag. 1 means a tap may toggle and 0 means a toggle is in progress.
     * openBluetooth sets it to 0, and uiHandler sets it back to 1 once delayRunnable's roughly 2 s
     * wait is over.
     */
    private int toggleState = 1;
    /**
     * Makes the brightness slider ask for write-settings permission only once.
     * setCanCheckPermission lets the host activity re-arm it.
     */
    private boolean canCheckPermission = true;
    private Runnable delayRunnable;
    /**
     * Created with the thread that builds the fragment, so messages from delayRunnable's worker
     * thread are handled there. It drops messages once the activity is gone or finishing. Message
     * what 1 re-enables Bluetooth toggling.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }

            if (msg.what == 1) {
                toggleState = 1;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Legacy camera held open while the torch is lit on devices before API 23. It is set back to
     * null whenever the torch is turned off or the fragment is destroyed.
     */
    private Camera camera = null;
    /**
     * Stays 0 until toggleTorch runs. It becomes 2 after a successful turn-on or a turn-off, and 1
     * after a failed turn-on. openCamera checks for 0 to decide how to put out the light.
     */
    private int cameraState = 0;

    /**
     * Whether the legacy torch is lit. openFlashLight passes it to toggleTorch, so each call flips
     * the torch.
     */
    boolean torchOn = false;

    // Legacy Camera API torch: passing true turns the torch off, false turns it on
    private void toggleTorch(boolean isOn) {
        if (isOn) {
            torchOn = false;

            if (camera != null) {
                camera.stopPreview();
                camera.release();
                camera = null;
            }

            cameraState = 2;
        } else {
            // Looks through every feature the system reports for camera flash. Without that
            // feature no camera is opened and torchOn and cameraState keep their values.
            PackageManager mPackageManager = getActivity().getPackageManager();
            FeatureInfo[] mFeatureInfo = mPackageManager.getSystemAvailableFeatures();
            for (FeatureInfo f : mFeatureInfo) {
                if (PackageManager.FEATURE_CAMERA_FLASH.equals(f.name)) {
                    try {
                        if (camera == null) {
                            // The open Camera is reused while the torch stays on and is released
                            // by the turn-off branch above or in onDestroy.
                            camera = Camera.open();
                        }

                        Camera.Parameters mParameters = camera.getParameters();
                        mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                        camera.setParameters(mParameters);
                        camera.startPreview();

                        torchOn = true;

                        cameraState = 2;
                    } catch (Throwable t) {
                        t.printStackTrace();
                        torchOn = false;
                        cameraState = 1;
                    }
                }
            }
        }
    }

    /**
     * API 23 is where openFlashLight, initFlashLightStatus and turnOffFlashLight switch from the
     * legacy torch to FlashlightManager.
     */
    private boolean isMarshmallowOrLater() {
        return Build.VERSION.SDK_INT >= 23;
    }

    public PreviewLockFragment() {

    }

    /**
     * Shows the overlay only when the activity and context exist, the completion flag was never
     * saved and the guide is not already showing. If camera permission is already granted, it
     * skips the first step, which asks for that permission, and starts the second step.
     */
    private void showGuideIfNeeded() {
        if (getActivity() != null && getContext() != null && !SharedPrefsKeys.getStatShared(getContext()).getBoolean("camera_guide_complete", false) && !isGuide()) {
            guideView.setVisibility(View.VISIBLE);
            ((PreviewActivity) getActivity()).setGuideMaskStatusBar(View.VISIBLE);
            if (PermissionHelper.hasSelfPermission(getActivity(), Manifest.permission.CAMERA)) {
                startSecondGuide();
            }
        }
    }

    /**
     * Reached from the daily wallpaper row in the panel. It starts MainActivity with the extra
     * fragmentType set to 1.
     */
    public void gotoWallpaper() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        intent.putExtra("fragmentType", 1);
        startActivity(intent);
    }

    /**
     * Ends the guide for good. It saves the completion flag so showGuideIfNeeded skips the guide
     * from then on, and it hides the overlay and its status bar state. It also cancels the finger
     * animators, which otherwise repeat forever.
     */
    public void hideGuideMask() {
        if (guideView != null) {
            SharedPrefsKeys.getStatShared(getContext()).edit().putBoolean("camera_guide_complete", true).apply();
            guideView.setVisibility(View.GONE);
            ((PreviewActivity) getActivity()).setGuideMaskStatusBar(View.GONE);
        }

        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }

        if (translationAnimator != null && translationAnimator.isRunning()) {
            translationAnimator.cancel();
        }
    }

    /**
     * Called from onActivityCreated because every lookup goes through rootView, which exists only
     * after onCreateView. The order matters. The panel views must be found before initToggleStatus
     * and initClick use them, and the guide list must hold its notification item before the posted
     * showGuideIfNeeded runs.
     */
    public void init() {
        gestureHelper = new GestureDetectorCompat(getActivity(), gestureListener);
        // Started on a new thread for each Bluetooth toggle, so the 2 s sleep never blocks the UI.
        // The message then goes through uiHandler to reset toggleState.
        delayRunnable = new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                uiHandler.sendMessage(message);
            }
        };

        // A stored value of 0, which is also the default, selects the 12-hour clock. Any other
        // value gives the 24-hour clock.
        use12HourFormat = SharedPrefsKeys.getSettingShared(getActivity()).getInt("main_setting_date_format", 0) == 0;

        timeText = (TextView) rootView.findViewById(R.id.time_text);
        timeTextShadow = (TextView) rootView.findViewById(R.id.time_text_shadow);
        amPmText = (TextView) rootView.findViewById(R.id.am_pm_text);
        amPmTextShadow = (TextView) rootView.findViewById(R.id.am_pm_text_shadow);

        weekText = (TextView) rootView.findViewById(R.id.week_text);
        weekTextShadow = (TextView) rootView.findViewById(R.id.week_text_shadow);

        dateText = (TextView) rootView.findViewById(R.id.date_text);
        dateTextShadow = (TextView) rootView.findViewById(R.id.date_text_shadow);

        lockBodyView = rootView.findViewById(R.id.ll_lock_body);

        // custom font
        Typeface tc = Typeface.createFromAsset(getActivity().getAssets(), "fonts/SF-UI-Display-Thin.otf");
        timeText.setTypeface(tc);
        timeTextShadow.setTypeface(tc);
        weekText.setTypeface(tc);
        weekTextShadow.setTypeface(tc);
        dateText.setTypeface(tc);
        dateTextShadow.setTypeface(tc);

        cameraRow = rootView.findViewById(R.id.rl_camera);
        flashlightRow = rootView.findViewById(R.id.rl_flashlight);
        mainFlashLightImg = (ImageView) rootView.findViewById(R.id.main_flash_light_img);

        underExtendFragment = (UnderExtendFragment)rootView.findViewById(R.id.v_under);
        // Forwards the panel's scroll progress to the activity's mask alpha, and only while the
        // fragment is attached.
        underExtendFragment.setOnScreenScrollListener(new UnderExtendFragment.OnScreenScrollListener() {
            @Override
            public void onScreenScroll(float progress) {
                if(getActivity() != null) {
                    ((PreviewActivity) getActivity()).setMaskAlpha(progress);
                }
            }
        });
        mobileDataRow = underExtendFragment.findViewById(R.id.rl_mobile_data_under);
        wifiRow = underExtendFragment.findViewById(R.id.rl_wifi_under);
        bluetoothRow = underExtendFragment.findViewById(R.id.rl_bluetooth_under);
        volumeSeekBar = (ControllerSeekBarView) underExtendFragment.findViewById(R.id.csv_volume_under);
        volumeSeekBar.setMaxProgress(SystemSettingsUtil.getMaxVolume(getActivity().getApplicationContext()));
        volumeSeekBar.setProgress(SystemSettingsUtil.getCurrentVolume(getActivity().getApplicationContext()));
        volumeSeekBar.setProgressChangedListener(new ControllerSeekBarView.ProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Each slider change is written straight to the system volume.
                SystemSettingsUtil.setVolume(getActivity().getApplicationContext(), progress);
            }
        });
        brightnessSeekBar = (ControllerSeekBarView) underExtendFragment.findViewById(R.id.csv_brightness_under);
        // 255 matches the 0 to 255 range of the system screen-brightness setting, so slider values
        // are written without scaling.
        brightnessSeekBar.setMaxProgress(255);
        brightnessSeekBar.setProgress(SystemSettingsUtil.getCurrentLightness(getActivity().getApplicationContext()));
        brightnessSeekBar.setProgressChangedListener(new ControllerSeekBarView.ProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress) {
                // Check permission for writing system settings
                if (Build.VERSION.SDK_INT < 23 || Settings.System.canWrite(getContext())) {
                    // Auto brightness is switched off and its button repainted before the slider
                    // value is written.
                    if (SystemSettingsUtil.isAutoBrightness(getActivity().getApplicationContext())) {
                        SystemSettingsUtil.stopAutoBrightness(getActivity().getApplicationContext());
                        initAutoBrightnessStatus();
                    }
                    SystemSettingsUtil.setLightness(getActivity().getApplicationContext(), progress);
                }
                else {
                    // Without permission, only the first progress event asks the activity for it.
                    // Later drags do nothing until setCanCheckPermission(true) is called.
                    if (canCheckPermission) {
                        canCheckPermission = false;
                        ((PreviewActivity) getActivity()).getWriteSettingsPermission();
                    }
                }
            }
        });
        directionLockRow = underExtendFragment.findViewById(R.id.rl_direction_lock_under);
        directionImg = (ImageView) underExtendFragment.findViewById(R.id.direction_img);
        restModeRow = underExtendFragment.findViewById(R.id.rl_rest_mode_under);
        restModeImg = (ImageView) underExtendFragment.findViewById(R.id.rest_mode_img);
        autoBrightnessRow = underExtendFragment.findViewById(R.id.ll_brightness_auto_under);
        autoBrightnessImg = (ImageView) underExtendFragment.findViewById(R.id.auto_brightness_img);
        calculatorRow = underExtendFragment.findViewById(R.id.rl_calculator_under);
        alarmClockRow = underExtendFragment.findViewById(R.id.rl_alarm_clock_under);
        flashlightUnderRow = underExtendFragment.findViewById(R.id.rl_flashlight_under);
        flashLightImg = (ImageView) underExtendFragment.findViewById(R.id.flash_light_img);
        cameraRowUnder = underExtendFragment.findViewById(R.id.rl_camera_under);
        dailyWallpaperRow = underExtendFragment.findViewById(R.id.ll_daily_wallpaper_under);

        // The toggle rows are painted from live system state before their listeners are attached.
        initToggleStatus();
        initClick();
        updateTime();

        // init guide screen
        guideView = rootView.findViewById(R.id.v_guide_camera);
        guideTwoLayout = guideView.findViewById(R.id.rl_guide_two);
        guideOneLayout = guideView.findViewById(R.id.rl_guide_one);
        guideThreeLayout = guideView.findViewById(R.id.rl_guide_three);
        guideTwoContent = guideView.findViewById(R.id.rl_guide_two_content);
        checkText = (TextView) guideView.findViewById(R.id.tv_check);
        remindUpImg = (ImageView) guideView.findViewById(R.id.iv_remind_up_1);
        fingerGuideImg = (ImageView) guideView.findViewById(R.id.iv_finger_guide_3);
        flagLayout = guideView.findViewById(R.id.ll_flag_1);
        // Marked clickable so taps on the overlay are consumed instead of reaching the toggles
        // beneath it.
        guideView.setClickable(true);

        // Shared by the guide's own flashlight and camera rows. With camera permission it runs the
        // matching action. Without it, it requests CAMERA with request code 103. Either way the
        // guide moves past step one.
        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check camera permission before using flashlight or camera
                if(PermissionHelper.hasSelfPermission(getActivity(), Manifest.permission.CAMERA)) {
                    if (v.getId() == R.id.rl_flashlight) {
                        openFlashLight();
                    } else if (v.getId() == R.id.rl_camera) {
                        // Below API 23 the flashlight is closed before a camera app is launched.
                        if (SystemSettingsUtil.getAndroidSDKVersion() < 23) {
                            FlashlightManager.getInstance(getActivity().getApplicationContext()).closeLight();
                        }
                        openCamera();
                    }
                }
                else {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 103);
                }

                startSecondGuide();
            }
        };

        guideView.findViewById(R.id.rl_flashlight).setOnClickListener(mListener);
        guideView.findViewById(R.id.rl_camera).setOnClickListener(mListener);

        // The second step's check button. It asks for notification access if that is missing, then
        // moves to the third step.
        checkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!PermissionHelper.isEnabledNotification(getActivity())) {
                    ((PreviewActivity) getActivity()).openNotificationPermission();
                }
                startThirdGuide();
            }
        });

        guideThreeLayout.setOnTouchListener(guideTouchListener);

        guideList = (RecyclerView) rootView.findViewById(R.id.re_guide);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        guideList.setLayoutManager(layoutManager);
        guideList.setHasFixedSize(true);
        // Use the guideItems ArrayList as the data source for the RecyclerView
        guideItems = new ArrayList<>();
        guideAdapter = new GuideAdapter(guideItems, getActivity());
        guideList.setAdapter(guideAdapter);
        guideList.setItemAnimator(new FadeInDownAnimator());
        // The prompt item is added only when notifications are disabled. startSecondGuide relies
        // on it to decide whether step two is shown or skipped.
        if (!PermissionHelper.isEnabledNotification(getActivity())) {
            FlurryAgent.logEvent("Preview_notification_display");

            GuideAdapter.GuideItem item = new GuideAdapter.GuideItem();
            item.text = getActivity().getString(R.string.request_notification_des);
            item.type = 1;
            guideItems.add(item);
            guideAdapter.notifyDataSetChanged();
        }

        // Posted so the guide check runs after the hierarchy is laid out. startSecondGuide reads
        // guideList's left and top, and these are 0 before layout.
        guideView.post(new Runnable() {
            @Override
            public void run() {
                showGuideIfNeeded();
            }
        });
    }

    /**
     * Each init*Status method only reads one live system state and paints its row to match. Auto
     * brightness on gives the highlighted background and icon.
     */
    public void initAutoBrightnessStatus() {
        if (SystemSettingsUtil.isAutoBrightness(getActivity().getApplicationContext())) {
            autoBrightnessRow.setBackgroundResource(R.drawable.auto_brightness_on_round_bg);
            autoBrightnessImg.setImageResource(R.drawable.auto_on);
        } else {
            autoBrightnessRow.setBackgroundResource(R.drawable.drawable_round_white_alpha40);
            autoBrightnessImg.setImageResource(R.drawable.ic_brightness_auto);
        }
    }

    // Update status of BlueTooth
    public void initBlueToothStatus() {
        // Paints the Bluetooth row from the current adapter state; it changes no setting.
        boolean blueToothStatus = SystemSettingsUtil.getBluetoothStatus();
        if (blueToothStatus) {
            bluetoothRow.setBackgroundResource(R.drawable.bluetooth_on_round_bg);
        } else {
            bluetoothRow.setBackgroundResource(R.drawable.drawable_round_white_alpha40);
        }
    }

    public void initClick() {
        cameraRow.setOnClickListener(this);
        flashlightRow.setOnClickListener(this);

        mobileDataRow.setOnClickListener(this);
        wifiRow.setOnClickListener(this);
        bluetoothRow.setOnClickListener(this);
        directionLockRow.setOnClickListener(this);
        restModeRow.setOnClickListener(this);
        autoBrightnessRow.setOnClickListener(this);
        calculatorRow.setOnClickListener(this);
        alarmClockRow.setOnClickListener(this);
        flashlightUnderRow.setOnClickListener(this);
        cameraRowUnder.setOnClickListener(this);
        dailyWallpaperRow.setOnClickListener(this);
    }

    // Update status of Auto rotation/ Direction
    public void initDirectionStatus() {
        // A true rotation status gets the white background and the lock icon, and false gets the
        // dim background and the off icon.
        if (SystemSettingsUtil.getRotationStatus(getActivity().getApplicationContext())) {
            directionLockRow.setBackgroundResource(R.drawable.drawable_rectangle_white_corner12);
            directionImg.setImageResource(R.drawable.ic_direction_lock);
        } else {
            directionLockRow.setBackgroundResource(R.drawable.drawable_rectangle_black_corner12_alpha50);
            directionImg.setImageResource(R.drawable.direction_off);
        }
    }

    public void initFlashLightStatus() {
        // Below API 23 nothing is repainted here. The legacy torch's icons are painted only by
        // openFlashLight.
        if (isMarshmallowOrLater()) {
            if (FlashlightManager.getInstance(getActivity().getApplicationContext()).isFlashlight()) {
                flashlightUnderRow.setBackgroundResource(R.drawable.drawable_rectangle_white_corner12);
                flashLightImg.setImageResource(R.drawable.flash_light_on);
                mainFlashLightImg.setImageResource(R.drawable.ic_flashlight_on);
            } else {
                flashlightUnderRow.setBackgroundResource(R.drawable.drawable_rectangle_black_corner12_alpha50);
                flashLightImg.setImageResource(R.drawable.ic_flashlight_off_40);
                mainFlashLightImg.setImageResource(R.drawable.ic_flashlight_off);
            }
        }
    }

    // Update status of Mobile Data
    public void initMobileDataStatus() {
        // Paints the mobile-data row on or off from the state SystemSettingsUtil reports. The
        // second argument is passed as null.
        if (SystemSettingsUtil.getMobileDataState(getActivity().getApplicationContext(), null)) {
            mobileDataRow.setBackgroundResource(R.drawable.mobile_data_on_round_bg);
        } else {
            mobileDataRow.setBackgroundResource(R.drawable.drawable_round_white_alpha40);
        }
    }

    public void initRestStatus() {
        if (SystemSettingsUtil.isRestOpen(getActivity().getApplicationContext())) {
            restModeRow.setBackgroundResource(R.drawable.drawable_rectangle_white_corner12);
            restModeImg.setImageResource(R.drawable.moon_on);
        } else {
            restModeRow.setBackgroundResource(R.drawable.drawable_rectangle_black_corner12_alpha50);
            restModeImg.setImageResource(R.drawable.ic_rest_mode);
        }
    }

    //Update status all toggle
    public void initToggleStatus() {
        // Refreshes every panel row from the system. init calls it once, and it is public so the
        // activity can call it again.
        initMobileDataStatus();
        initWifiStatus();
        initBlueToothStatus();
        initDirectionStatus();
        initAutoBrightnessStatus();
        initFlashLightStatus();
        initRestStatus();
    }

    // Update status of Wifi
    public void initWifiStatus() {
        // Only WIFI_STATE_ENABLED counts as on. The enabling, disabling and unknown states all
        // paint the row off.
        int wifiStatus = SystemSettingsUtil.getWifiState(getActivity().getApplicationContext());
        if (WifiManager.WIFI_STATE_ENABLED == wifiStatus) {
            wifiRow.setBackgroundResource(R.drawable.wifi_on_round_bg);
        } else {
            wifiRow.setBackgroundResource(R.drawable.drawable_round_white_alpha40);
        }
    }

    /**
     * True while the overlay is visible and guideStep is 2 or less.
     */
    public boolean isGuide() {
        return guideView != null && guideView.getVisibility() == View.VISIBLE && guideStep <= 2;
    }

    /**
     * Advances the guide by one step when called from outside. guideStep 0 goes to the second
     * step, 1 goes to the third, and 2 or more ends the guide. Example: when startSecondGuide fell
     * through to the third step, guideStep is already 2, so the next call hides the mask.
     */
    public void nextGuide() {
        if (guideStep <= 0) {
            startSecondGuide();
        } else if (guideStep <= 1) {
            startThirdGuide();
        } else {
            hideGuideMask();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public void onClick(View v) {
        // Handles rows from both the lock body and the panel. The two camera rows share one case,
        // and so do the two flashlight rows.
        switch (v.getId()) {
            case R.id.rl_camera:
            case R.id.rl_camera_under:
                // Below API 23 the flashlight is closed before the camera app is launched.
                if (SystemSettingsUtil.getAndroidSDKVersion() < 23) {
                    FlashlightManager.getInstance(getActivity().getApplicationContext()).closeLight();
                }
                openCamera();
                break;
            case R.id.rl_flashlight:
            case R.id.rl_flashlight_under:
                openFlashLight();
                break;
            case R.id.rl_mobile_data_under:
                openMobileData();
                break;
            case R.id.rl_wifi_under:
                openWifi();
                break;
            case R.id.rl_bluetooth_under:
                openBluetooth();
                break;
            case R.id.rl_direction_lock_under:
                openAutorotation();
                break;
            case R.id.rl_rest_mode_under:
                openRestMode();
                break;
            case R.id.ll_brightness_auto_under:
                openAutoBrightness();
                break;
            case R.id.rl_calculator_under:
                openCalculator();
                break;
            case R.id.rl_alarm_clock_under:
                openAlarmClock();
                break;
            case R.id.ll_daily_wallpaper_under:
                gotoWallpaper();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle bundles) {
        // Inflated with a null parent, so the layout's root ignores any layout params. The view is
        // kept in rootView for init's lookups.
        rootView = inflater.inflate(R.layout.fragment_preview_screen_lock_main_default, null);
        return rootView;
    }

    @Override
    public void onDestroy() {
        // The animators repeat forever, so they are cancelled before the fragment goes away.
        if (alphaAnimator != null && alphaAnimator.isRunning()) {
            alphaAnimator.cancel();
        }

        if (translationAnimator != null && translationAnimator.isRunning()) {
            translationAnimator.cancel();
        }

        if(underExtendFragment != null) {
            underExtendFragment.release();
        }

        // Releases a legacy camera still holding the torch, so other apps can open the camera.
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
            torchOn = false;
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Once notifications are enabled, the type 1 prompt items are removed from the guide list
        // and the adapter is refreshed.
        if (PermissionHelper.isEnabledNotification(getActivity())) {
            for (int i = 0; i < guideItems.size(); i++) {
                if (guideItems.get(i).type == 1) {
                    guideItems.remove(i);
                    guideAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    public void openAlarmClock() {
        // Opens the system's set-alarm screen with no preset time.
        Intent i = new Intent(AlarmClock.ACTION_SET_ALARM);
        getActivity().startActivity(i);
    }

    public void openAutoBrightness() {
        // The current state is read before the permission check. It is used only when the toggle
        // goes ahead.
        boolean isAutoBrightness = SystemSettingsUtil.isAutoBrightness(getActivity().getApplicationContext());
        // Check permission for writing system settings
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(getContext())) {
            ((PreviewActivity) getActivity()).getWriteSettingsPermission();
        } else {
            // Flips auto brightness, then repaints by re-reading the live state instead of
            // trusting the flip.
            if (isAutoBrightness) {
                SystemSettingsUtil.stopAutoBrightness(getActivity().getApplicationContext());
            } else {
                SystemSettingsUtil.startAutoBrightness(getActivity().getApplicationContext());
            }
            initAutoBrightnessStatus();
        }
    }

    public void openAutorotation() {
        boolean rotationStatus = SystemSettingsUtil.getRotationStatus(getActivity().getApplicationContext());
        // Check permission for writing system settings
        if (Build.VERSION.SDK_INT >= 23 && !Settings.System.canWrite(getContext())) {
            // Unlike the brightness paths, this asks for write-settings permission through
            // PermissionHelper and not through the activity.
            PermissionHelper.requestWriteSettings(getActivity());
        } else {
            // Writes 1 and paints the off look when the status was true. Writes 0 and paints the
            // lock look when it was false.
            if (rotationStatus) {
                SystemSettingsUtil.setRotationStatus(getActivity().getApplicationContext(), 1);
                directionLockRow.setBackgroundResource(R.drawable.drawable_rectangle_black_corner12_alpha50);
                directionImg.setImageResource(R.drawable.direction_off);
            } else {
                SystemSettingsUtil.setRotationStatus(getActivity().getApplicationContext(), 0);
                directionLockRow.setBackgroundResource(R.drawable.drawable_rectangle_white_corner12);
                directionImg.setImageResource(R.drawable.ic_direction_lock);
            }
        }
    }

    // Action Open, Close Bluetooth
    public void openBluetooth() {
        // Toggles only when toggleState is 1, so another tap in the roughly 2 s after a toggle is
        // ignored. Each branch reads the Bluetooth state again before flipping it.
        if (SystemSettingsUtil.getBluetoothStatus() && toggleState == 1) {
            SystemSettingsUtil.setBluetooth(false);
            toggleState = 0;
            // Starts the timer that restores toggleState. The row is repainted at once, without
            // waiting for the adapter to report the new state.
            new Thread(delayRunnable).start();
            bluetoothRow.setBackgroundResource(R.drawable.drawable_round_white_alpha40);
        } else if (!SystemSettingsUtil.getBluetoothStatus() && toggleState == 1) {
            SystemSettingsUtil.setBluetooth(true);
            toggleState = 0;
            new Thread(delayRunnable).start();
            bluetoothRow.setBackgroundResource(R.drawable.bluetooth_on_round_bg);
        }
    }

    public void openCalculator() {
        // Looks up a calculator package and launches it through WallpaperUtils.
        String packageName = SystemSettingsUtil.findcalculator(getContext().getApplicationContext());
        WallpaperUtils.startAppWithPackageName(getActivity(), packageName);
    }

    /**
     * Clears the light before handing off to a camera app. With cameraState 0, the legacy torch
     * was never used, which is always true on API 23 and later, so turnOffFlashLight runs.
     * Otherwise a lit legacy torch is flipped off through openFlashLight, which also repaints the
     * icons.
     */
    public void openCamera() {
        // turn off the flashlight before opening the camera
        if (cameraState == 0)
            turnOffFlashLight();
        else {
            if (torchOn) {
                openFlashLight();
            }
        }
        SharedPreferences pres = SharedPrefsKeys.getSettingShared(getActivity());
        // The chosen camera is stored as "package;activity". An empty value means none was chosen,
        // and the picker dialog is shown.
        String defaultCamera = pres.getString("default_camera", "");


        if (TextUtils.isEmpty(defaultCamera)) {
            CameraSelectDialog dlg = new CameraSelectDialog(getActivity());
            dlg.show();
        } else {
            // split[0] is the package and split[1] the class. Example: "a.b;a.b.Cam" launches
            // a.b.Cam in package a.b.
            String[] split = defaultCamera.split(";");
            Intent intent = new Intent();
            // CLEAR_TOP brings an existing instance of that camera activity to the front and
            // clears the activities above it.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setComponent(new ComponentName(split[0], split[1]));
            try {
                startActivity(intent);
            } catch (Exception e) {
                // When the stored camera can no longer be launched, the choice is cleared and the
                // picker shown again.
                pres.edit().putString("default_camera", "").apply();
                CameraSelectDialog dlg = new CameraSelectDialog(getActivity());
                dlg.show();
            }
        }
    }

    // Action open, close flash
    public void openFlashLight() {
        // On API 23 and later, it requires CAMERA permission (request code 103), then flips
        // FlashlightManager based on its current state and paints both flashlight icons.
        if (isMarshmallowOrLater()) {
            if (!PermissionHelper.hasSelfPermission(getActivity(), Manifest.permission.CAMERA)) {
                ActivityCompat.requestPermissions(getActivity(), new String[]{Manifest.permission.CAMERA}, 103);
                return;
            }
            if (!FlashlightManager.getInstance(getActivity().getApplicationContext()).isFlashlight()) {
                FlashlightManager.getInstance(getActivity().getApplicationContext()).openLight();
                flashlightUnderRow.setBackgroundResource(R.drawable.drawable_rectangle_white_corner12);
                flashLightImg.setImageResource(R.drawable.flash_light_on);
                mainFlashLightImg.setImageResource(R.drawable.ic_flashlight_on);
            } else {
                FlashlightManager.getInstance(getActivity().getApplicationContext()).closeLight();
                flashlightUnderRow.setBackgroundResource(R.drawable.drawable_rectangle_black_corner12_alpha50);
                flashLightImg.setImageResource(R.drawable.ic_flashlight_off_40);
                mainFlashLightImg.setImageResource(R.drawable.ic_flashlight_off);
            }
        } else {
            // Below API 23 the current torchOn decides the direction, and the icons follow the new
            // torchOn. A failed turn-on therefore paints the off look.
            toggleTorch(torchOn);
            if (torchOn) {
                flashlightUnderRow.setBackgroundResource(R.drawable.drawable_rectangle_white_corner12);
                flashLightImg.setImageResource(R.drawable.flash_light_on);
                mainFlashLightImg.setImageResource(R.drawable.ic_flashlight_on);
            } else {
                flashlightUnderRow.setBackgroundResource(R.drawable.drawable_rectangle_black_corner12_alpha50);
                flashLightImg.setImageResource(R.drawable.ic_flashlight_off_40);
                mainFlashLightImg.setImageResource(R.drawable.ic_flashlight_off);
            }
        }
    }

    // Action Open, Close Mobile Data
    public void openMobileData() {
        // Reads the state once, writes the opposite, and paints the row to the value it wrote.
        boolean mobileDataStatus = SystemSettingsUtil.getMobileDataState(getActivity().getApplicationContext(), null);
        if (mobileDataStatus) {
            SystemSettingsUtil.setMobileData(getActivity().getApplicationContext(), false);
            mobileDataRow.setBackgroundResource(R.drawable.drawable_round_white_alpha40);
        } else {
            SystemSettingsUtil.setMobileData(getActivity().getApplicationContext(), true);
            mobileDataRow.setBackgroundResource(R.drawable.mobile_data_on_round_bg);
        }
    }

    public void openRestMode() {
        if (SystemSettingsUtil.isRestOpen(getActivity().getApplicationContext())) {
            SystemSettingsUtil.closeRest(getActivity().getApplicationContext());
        } else {
            SystemSettingsUtil.openRest(getActivity().getApplicationContext());
        }
        // The volume slider is re-read afterwards so it shows the volume left after the mode
        // switch.
        initRestStatus();
        volumeSeekBar.setProgress(SystemSettingsUtil.getCurrentVolume(getActivity().getApplicationContext()));
    }

    public void openWifi() {
        int wifiStatus = SystemSettingsUtil.getWifiState(getActivity().getApplicationContext());
        // Any state other than enabled, including enabling, counts as off, so the tap enables
        // Wi-Fi.
        if (WifiManager.WIFI_STATE_ENABLED == wifiStatus) {
            SystemSettingsUtil.setWifiData(getActivity().getApplicationContext(), false);
            wifiRow.setBackgroundResource(R.drawable.drawable_round_white_alpha40);
        } else {
            SystemSettingsUtil.setWifiData(getActivity().getApplicationContext(), true);
            wifiRow.setBackgroundResource(R.drawable.wifi_on_round_bg);
        }
    }

    /**
     * Called by the host so the next brightness drag without permission asks for it again.
     */
    public void setCanCheckPermission(boolean can) {
        canCheckPermission = can;
    }

    /**
     * alpha is how far the panel covers the screen. 0 leaves the lock body opaque, 1 hides it, and
     * 0.25 gives 0.75.
     */
    public void setTextAlpha(float alpha) {
        if(lockBodyView != null) {
            lockBodyView.setAlpha(1f - alpha);
        }
    }

    /**
     * Adds one to guideStep, then shows step two only when notifications are off and the list
     * holds at least one prompt. The step's content is moved to the list's left and top, so it
     * sits over the prompt row. Otherwise it falls through to the third step, which adds one more.
     * Any exception is swallowed, so the guide may simply not advance.
     */
    public void startSecondGuide() {
        try {
            guideStep++;

            if (!PermissionHelper.isEnabledNotification(getActivity()) && guideItems != null && guideItems.size() >= 1) {
                guideOneLayout.setVisibility(View.GONE);
                guideTwoLayout.setVisibility(View.VISIBLE);

                float x = guideList.getLeft();
                float y = guideList.getTop();

                guideTwoContent.setX(x);
                guideTwoContent.setY(y);
            } else {
                startThirdGuide();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Shows the swipe-up hint. Over 1200 ms the finger image moves linearly from 100 dp below its
     * place to 100 dp above it and fades from 1 to 0, and both loop forever. Each animator is
     * built once and reused. The alpha one is started from the translation's start listener so the
     * two run in step.
     */
    public void startThirdGuide() {
        try {
            guideStep++;
            guideOneLayout.setVisibility(View.GONE);
            guideTwoLayout.setVisibility(View.GONE);
            guideThreeLayout.setVisibility(View.VISIBLE);

            // Built only on the first call, so calling this again restarts the same animators
            // instead of stacking new ones.
            if (alphaAnimator == null) {
                alphaAnimator = ObjectAnimator.ofFloat(fingerGuideImg, "alpha", 1f, 0f);
                alphaAnimator.setDuration(1200);
                alphaAnimator.setInterpolator(new LinearInterpolator());
                alphaAnimator.setRepeatCount(Animation.INFINITE);
            }

            if (translationAnimator == null) {
                translationAnimator = ObjectAnimator.ofFloat(fingerGuideImg, "translationY", DisplayUtils.dpToPx(getContext(), 100), -DisplayUtils.dpToPx(getContext(), 100));
                translationAnimator.setDuration(1200);
                translationAnimator.setInterpolator(new LinearInterpolator());
                translationAnimator.setRepeatCount(Animation.INFINITE);
                translationAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        alphaAnimator.start();
                    }
                });
            }
            translationAnimator.start();
        } catch (Exception e) {

        }
    }

    public void turnOffFlashLight() {
        // Turns the light off whatever its current state. FlashlightManager is closed on API 23
        // and later. Below that, toggleTorch(true) releases any open camera.
        if (isMarshmallowOrLater()) {
            try {
                FlashlightManager.getInstance(getContext().getApplicationContext()).closeLight();
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            toggleTorch(true);
        }
    }

    public void updateTime() {
        // Returns early when called before init has bound the text views.
        if (timeText == null || weekText == null || dateText == null) return;

        if (use12HourFormat) {
            // Hours 0 to 11 show AM, and 12 and later show PM.
            String amPm = DisplayUtils.getHourInDay() <= 11 ? "AM" : "PM";
            amPmText.setText(amPm);
            amPmTextShadow.setText(amPm);
            amPmText.setVisibility(View.VISIBLE);
            amPmTextShadow.setVisibility(View.VISIBLE);
            timeText.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "hh:mm"));
            timeTextShadow.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "hh:mm"));
        } else {
            timeText.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "HH:mm"));
            timeTextShadow.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "HH:mm"));
            amPmText.setVisibility(View.GONE);
            amPmTextShadow.setVisibility(View.GONE);
        }
        // Each text has a shadow copy that gets the same string, so the two always match.
        weekText.setText(DisplayUtils.getWeekString(System.currentTimeMillis(), "EEE", getActivity()));
        weekTextShadow.setText(DisplayUtils.getWeekString(System.currentTimeMillis(), "EEE", getActivity()));

        dateText.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "MM/dd"));
        dateTextShadow.setText(DisplayUtils.getTimeString(System.currentTimeMillis(), "MM/dd"));
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


}
