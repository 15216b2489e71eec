/*
 * Runs a screen where holding a finger on an image acts as a timed passcode: the code is the
 * number of whole seconds the press lasts. With no stored code, the user presses twice. The first
 * press sets the code, the second must match it, and a remind dialog then offers to save or redo
 * it. With a stored code, one press is checked against it, and success clears the in-memory code
 * and switches the screen to setup. Saving writes the code and flags to shared preferences, shows
 * a progress dialog, and starts ad loads that walk a platform priority list and hand loaded ads to
 * the application object. Five seconds after saving, a handler message opens the result screen.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;
import com.talmenix.zedge.wallpaper.maker.themes.view.InauthenticFingerprintAnimatorView;
import com.talmenix.zedge.wallpaper.maker.themes.view.TextNumberSizeAnimator;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.SavePicProgressDialog;
import com.talmenix.zedge.wallpaper.maker.themes.view.dialog.SoftFingerprintRemindDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import unnamed.PriorityListHolder;
import unnamed.AdConfigUtils;
import unnamed.SharedPrefsKeys;
import unnamed.AdRequestFactory;

/**
 * Also serves as its own handler's callback, so handleMessage receives the delayed MSG_TO_RESULT
 * posted after saving.
 */
public class FingerprintSettingActivity extends BaseActivity implements Handler.Callback {
    private ImageView backIcon;
    private Handler handler;
    private TextView timeText;
    /**
     * Created fresh on each press-down and nulled once the press ends or the limit is reached; the
     * press-up branch uses that null check to decide whether it still has to stop the rotations.
     */
    private TextNumberSizeAnimator numberSizeAnimator;
    private ImageView reverseTimeImg;
    private ImageView clockwiseImg;
    private ImageView scanningImg;
    /**
     * Created on the first press and afterwards only paused and resumed, so the spin keeps its
     * angle between presses.
     */
    private ObjectAnimator clockwiseAnimator;
    /**
     * Like clockwiseAnimator, built once; its vertical range is fixed from the positions seen at
     * that first press.
     */
    private ObjectAnimator scanningAnimator;
    private View pwdLayout;
    private View flagLayout;
    // 首次设置密码，如果密码为-1，那就需要先记录下用户的密码。本次按压给一个随机的符合要求的时间
    private int savedPassword = -1;

    /**
     * Seconds recorded by the first setup press; -1 means no first press yet, which is how
     * validatePwd tells a first entry from the confirming one.
     */
    private int inputPassword = -1;

    /**
     * Wall-clock milliseconds at press-down; elapsed seconds are derived from it by integer
     * division, so a 2999 ms hold counts as 2.
     */
    private long pressStartTime = 0;

    /**
     * Ticks once per second while the finger is down and reposts itself until the limit is hit. At
     * the limit it vibrates and stops the animations through stopScanWhenMaxNum, then asks the
     * user to lift the finger. Press-up also removes it, so it does not outlive the press.
     */
    private Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            long currentTime = System.currentTimeMillis();
            // The first tick runs right after press-down, so the counter starts at 0.
            int time = (int) ((currentTime - pressStartTime) / 1000);
            timeText.setText(String.valueOf(time));

            // On first setup the limit is the random 2 to 5 second target, so the lift prompt
            // appears exactly when that target is reached.
            if (isFirstSet) {
                if (time >= randomPressTimes) {
                    stopScanWhenMaxNum();
                    fingerprintPromptText.setText(getString(R.string.up_finger));
                    return;
                }
            } else {// 非首次设定，满8为按压结束信号
                if (time >= 8) {
                    stopScanWhenMaxNum();
                    fingerprintPromptText.setText(getString(R.string.up_finger));
                    return;
                }
            }

            // Reposting is the only thing that keeps the ticker alive; the returns above end it.
            handler.postDelayed(timerRunnable, 1000);
        }
    };

    private ImageView statusImg;
    private TextView fingerprintPromptText;
    private View descLayout;
    private InauthenticFingerprintAnimatorView exampleView;

    /**
     * Ordered platform names for the native result ad; saveResultAdIndex points at the one being
     * tried and moves forward on each load failure.
     */
    private List<String> saveResultPriorityList;
    private int saveResultAdIndex = 0;
    /**
     * Reads the SAVE_RESULT priority list once at creation; if reading throws or yields nothing,
     * it falls back to a single admob entry so later lookups never see null.
     */
    private void loadSaveResultAds() {
        try {
            WallpaperApplication application = (WallpaperApplication) getApplication();
            PriorityListHolder holder = PriorityListHolder.initInstance(getApplicationContext(), application);
            saveResultPriorityList = holder.getPriorityList(getApplicationContext(), "SAVE_RESULT");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (saveResultPriorityList == null || saveResultPriorityList.size() == 0) {
            saveResultPriorityList = new ArrayList<>();
            saveResultPriorityList.add("admob");
        }
    }

    /**
     * Tries the platform at index, and stops silently once the index passes the end. Only admob
     * and unrecognised names start a load, so a facebook or none entry ends the chain, because
     * nothing then reports a failure to advance it.
     */
    private void loadSaveResultAdAt(int index) {
        try {
            if (index >= saveResultPriorityList.size()) return;

            String saveResultPlatform = "admob";
            try {
                saveResultPlatform = saveResultPriorityList.get(index);
            } catch (Exception ignore) {}

            if ("facebook".equalsIgnoreCase(saveResultPlatform)) {
                // facebook 不加载结果页原生广告
            } else if ("admob".equalsIgnoreCase(saveResultPlatform)) {
                loadAdmobResultAd();
            } else if ("none".equalsIgnoreCase(saveResultPlatform)) {
                // do nothing
            } else {// 兜底平台
                loadAdmobResultAd();
            }
        } catch (Exception e) {

        }
    }

    private void restartSaveResultAds() {
        saveResultAdIndex = 0;
        loadSaveResultAdAt(saveResultAdIndex);
    }

    /**
     * Builds a native ad loader for the SAVE_RESULT unit. A loaded ad is stored on the application
     * object rather than shown here, and a failure advances to the next platform in the list.
     */
    private void loadAdmobResultAd() {
        String admobAdId = AdConfigUtils.getAdmobAdId(FingerprintSettingActivity.this, "SAVE_RESULT"
                , "");

        AdLoader.Builder builder = new AdLoader.Builder(this, admobAdId);
        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                if (unifiedNativeAd == null) return;
                ((WallpaperApplication) getApplication()).setAdmobFingerprintResultNativeAd(unifiedNativeAd);
            }
        });
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // 加载不成功，就接着load下一个Ad
                saveResultAdIndex++;
                loadSaveResultAdAt(saveResultAdIndex);
            }

            @Override
            public void onAdOpened() {
                super.onAdOpened();
            }
        };
        AdLoader adLoader = builder.withAdListener(adListener).build();
        // Uses the shared request factory, whereas the interstitial path builds a plain AdRequest.
        AdRequest request = AdRequestFactory.getAdRequestBuilder().build();
        adLoader.loadAd(request);
    }


    private SavePicProgressDialog progressDialog;

    @Override
    public boolean handleMessage(Message msg) {
        if (msg.what == MSG_TO_RESULT) {
            try {
                // The isFinishing check avoids dismissing on a closing window, and the try
                // swallows any failure so navigation still happens.
                if (!FingerprintSettingActivity.this.isFinishing()
                        && progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception ignore) {}

            gotoResultActivity();
        }
        return false;
    }


    // 输入密码时随机时间(2-5秒钟内)
    private int randomPressTimes = -1;
    // 是否首次设定
    private boolean isFirstSet = false;

    /**
     * nextInt(4) yields 0 to 3, so the target is 2 to 5 seconds; for example, a draw of 1 gives a
     * 3 second target. It caps what first-setup presses can record.
     */
    public void initRandomPwd() {
        Random random = new Random();
        int nextInt = random.nextInt(4);
        randomPressTimes = nextInt + 2;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fingerprint_setting);

        // Read once: -1 means no saved code. Setup counts as first-time only when the first-set
        // flag is still true and no code is stored.
        savedPassword = SharedPrefsKeys.getFingerEnableShared(this).getInt("fingerprint_password", -1);
        boolean firstSetSoftFingerprint = SharedPrefsKeys.getFingerEnableShared(this).getBoolean("is_first_set_soft_fingerprint", true);
        if (firstSetSoftFingerprint && savedPassword == -1) {
            isFirstSet = true;
        }

        if (isFirstSet) {
            initRandomPwd();
        }

        // Runs on this activity's thread with this class as callback; it drives the ticker, the
        // delayed UI resets and the navigation message.
        handler = new Handler(this);
        backIcon = (ImageView) findViewById(R.id.ic_gf_back);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        exampleView = (InauthenticFingerprintAnimatorView) findViewById(R.id.example_view);
        timeText = (TextView) findViewById(R.id.time_text);
        descLayout = findViewById(R.id.desc_layout);
        fingerprintPromptText = (TextView) findViewById(R.id.fingerprint_prompt_text);
        // Reads the stored code again only to choose the prompt; any saved code switches it to the
        // authentication text.
        int fingerPassword = SharedPrefsKeys.getFingerEnableShared(this).getInt("fingerprint_password", -1);
        if (fingerPassword != -1) {
            fingerprintPromptText.setText(R.string.fingerprint_touch_long_authenticate);
        }
        clockwiseImg = (ImageView) findViewById(R.id.clockwise_img);
        reverseTimeImg = (ImageView) findViewById(R.id.reverse_time_img);
        scanningImg = (ImageView) findViewById(R.id.scanning_img);

        pwdLayout = findViewById(R.id.pwd_layout);
        flagLayout = findViewById(R.id.rl_flag);
        reverseTimeImg = (ImageView) findViewById(R.id.reverse_time_img);

        statusImg = (ImageView) findViewById(R.id.status_img);
        // The whole passcode gesture lives here: press-down starts timing and animations, and
        // press-up stops the ticker and evaluates the elapsed time. Returning true claims the
        // gesture so that ACTION_UP reaches this listener.
        reverseTimeImg.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    pressStartTime = System.currentTimeMillis();
                    // post rather than postDelayed makes the first tick immediate; each later tick
                    // reposts itself one second apart.
                    handler.post(timerRunnable);

                    descLayout.setVisibility(View.VISIBLE);
                    timeText.setVisibility(View.VISIBLE);
                    exampleView.setVisibility(View.GONE);
                    statusImg.setVisibility(View.GONE);
                    descLayout.setBackgroundResource(R.drawable.prompt_blue_bg);
                    fingerprintPromptText.setText(getString(R.string.fingerprint_touch_long_item_text));
                    // The view held in clockwiseImg gets the XML reverse animation and
                    // reverseTimeImg gets the ObjectAnimator spin; the stop calls on press-up pair
                    // them the same way.
                    startReverseRotate(clockwiseImg);
                    startClockwiseRotate(reverseTimeImg);
                    startScanningRotate(scanningImg);

                    numberSizeAnimator = new TextNumberSizeAnimator();
                    numberSizeAnimator.startAnimator(timeText);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Removed first so the ticker cannot repost after the press has ended.
                    handler.removeCallbacks(timerRunnable);
                    statusImg.setVisibility(View.VISIBLE);
                    // Runs before the animations stop, and reads elapsed time from pressStartTime
                    // rather than the displayed count.
                    validatePwd();

                    // Non-null only if the limit was not reached during this press; otherwise
                    // stopScanWhenMaxNum has already stopped everything and nulled it.
                    if (numberSizeAnimator != null) {
                        numberSizeAnimator.pauseAnimator();
                        numberSizeAnimator.cancelAnimmator();
                        numberSizeAnimator = null;
                        stopReversRotate(clockwiseImg);
                        stopClockWiseRotate();
                        stopScanningRotate();
                    }
                }
                return true;
            }
        });

        if (savedPassword > -1) {
            // 显示逻辑-点击验证
            descLayout.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            exampleView.setVisibility(View.GONE);
        } else {
            // 显示逻辑-点击设定
            descLayout.setVisibility(View.GONE);
            timeText.setVisibility(View.GONE);
            exampleView.setVisibility(View.VISIBLE);
            // 模拟密码设定时
            exampleView.setPressNumberTimes(3);
        }

        // Both priority lists are read up front; the ads themselves load only after the user saves
        // a code.
        loadInterstitialPriorityList();
        loadSaveResultAds();
    }

    /**
     * The what value of the message sent after saving; handleMessage matches it and onDestroy
     * removes any pending one.
     */
    private static final int MSG_TO_RESULT = 67;
    /**
     * Always true, so saving always starts an interstitial load.
     */
    private boolean isSaveAllowed() {
        return true;
    }

    /**
     * Ordered platforms for the RESULT_INTERSTITIAL slot; interstitialAdIndex advances on each
     * failure callback and is not reset between saves.
     */
    private List<String> interstitialPriorityList;
    private int interstitialAdIndex = 0;

    /**
     * Same fallback as loadSaveResultAds: an empty or unreadable list becomes a single admob
     * entry.
     */
    private void loadInterstitialPriorityList() {
        try {
            WallpaperApplication application = (WallpaperApplication) getApplication();
            PriorityListHolder holder = PriorityListHolder.initInstance(getApplicationContext(), application);
            interstitialPriorityList = holder.getPriorityList(getApplicationContext(), "RESULT_INTERSTITIAL");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (interstitialPriorityList == null || interstitialPriorityList.size() == 0) {
            interstitialPriorityList = new ArrayList<>();
            interstitialPriorityList.add("admob");
        }
    }

    /**
     * Tries the platform at interstitialAdIndex and is re-entered from both failure listeners, so
     * the list is walked in order until one loads or the index runs past the end. Unrecognised
     * names go to the facebook loader, and a none entry ends the walk. Both loaded flags are reset
     * on every attempt.
     */
    private void loadInterstitialAd() {
        facebookAdLoaded = false;
        admobAdLoaded = false;
        try {
            if (interstitialAdIndex >= interstitialPriorityList.size()) {
                return;
            }
            String priorityAdPlatform = "admob";
            try {
                priorityAdPlatform = interstitialPriorityList.get(interstitialAdIndex);
            } catch (Exception ignore) {}
            if ("facebook".equalsIgnoreCase(priorityAdPlatform)) {
                loadFacebookInterstitialAd();
            } else if ("admob".equalsIgnoreCase(priorityAdPlatform)) {
                // A new interstitial is built for each attempt; admobAdListener publishes
                // whichever instance is in this field when it loads.
                admobInterstitialAd = new InterstitialAd(this);
                admobInterstitialAd.setAdUnitId(AdConfigUtils.getAdmobAdId(FingerprintSettingActivity.this, "RESULT_INTERSTITIAL"
                        , ""));
                admobInterstitialAd.setAdListener(admobAdListener);
                AdRequest adRequest = new AdRequest.Builder().build();
                admobInterstitialAd.loadAd(adRequest);
            } else if ("none".equalsIgnoreCase(priorityAdPlatform)) {
                // do nothing
            } else { // 兜底平台
                loadFacebookInterstitialAd();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Kept in a field so onAdLoaded can hand this same instance to the application object.
     */
    private com.facebook.ads.InterstitialAd facebookInterstitialAd = null;
    private void loadFacebookInterstitialAd() {
        String fbAdId = AdConfigUtils.getFbAdId(FingerprintSettingActivity.this, "RESULT_INTERSTITIAL"
                , "");
        facebookInterstitialAd = new com.facebook.ads.InterstitialAd(FingerprintSettingActivity.this, fbAdId);
        facebookInterstitialAd.setAdListener(facebookAdListener);
        facebookInterstitialAd.loadAd();
    }

    /**
     * Set true by the matching onAdLoaded callback and cleared at the start of each attempt.
     */
    private boolean facebookAdLoaded = false;
    private boolean admobAdLoaded = false;
    /**
     * Only onError and onAdLoaded act: an error advances to the next platform, and a load
     * publishes the ad to the application object.
     */
    private InterstitialAdListener facebookAdListener = new InterstitialAdListener() {
        @Override
        public void onInterstitialDisplayed(Ad ad) {

        }

        @Override
        public void onInterstitialDismissed(Ad ad) {

        }

        @Override
        public void onError(Ad ad, AdError adError) {
            interstitialAdIndex++;
            loadInterstitialAd();
        }

        @Override
        public void onAdLoaded(Ad ad) {
            facebookAdLoaded = true;
            WallpaperApplication application = (WallpaperApplication) getApplication();
            application.setFacebookFingerprintInterstitialAd(facebookInterstitialAd);
        }

        @Override
        public void onAdClicked(Ad ad) {

        }

        @Override
        public void onLoggingImpression(Ad ad) {

        }
    };

    /**
     * Shared by every AdMob interstitial that loadInterstitialAd creates; failure moves the index
     * on and retries, and success stores the current admobInterstitialAd on the application
     * object.
     */
    AdListener admobAdListener = new AdListener() {

        @Override
        public void onAdClosed() {
            super.onAdClosed();
        }

        @Override
        public void onAdFailedToLoad(int i) {
            super.onAdFailedToLoad(i);
            interstitialAdIndex++;
            loadInterstitialAd();
        }

        @Override
        public void onAdLeftApplication() {
            super.onAdLeftApplication();
        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();
            admobAdLoaded = true;
            WallpaperApplication application = (WallpaperApplication) FingerprintSettingActivity.this.getApplication();
            application.setAdmobFingerprintInterstitialAd(admobInterstitialAd);
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };

    @Override
    protected void onDestroy() {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignore) {}
        if (handler != null) {
            handler.removeMessages(MSG_TO_RESULT);
        }
        super.onDestroy();
        if ((clockwiseAnimator != null) && (clockwiseAnimator.isRunning())) {
            clockwiseAnimator.end();
            clockwiseAnimator.cancel();
            clockwiseAnimator = null;
        }
        if (numberSizeAnimator != null) {
            numberSizeAnimator.cancelAnimmator();
            numberSizeAnimator = null;
        }
        if ((scanningAnimator != null)) {
            scanningAnimator.end();
            scanningAnimator.cancel();
            scanningAnimator = null;
        }

        admobInterstitialAd = null;
    }

    /**
     * On first use, creates an endless linear spin of one full turn per 1.5 seconds. Later presses
     * resume the paused animator, so the view passed then is ignored.
     */
    public void startClockwiseRotate(View view) {
        if (clockwiseAnimator == null) {
            clockwiseAnimator = ObjectAnimator.ofFloat(view, "rotation", new float[]{0.0F, 360.0F});
            clockwiseAnimator.setDuration(1500);
            clockwiseAnimator.setInterpolator(new LinearInterpolator());
            // -1 is ValueAnimator.INFINITE, so it spins until paused.
            clockwiseAnimator.setRepeatCount(-1);
            clockwiseAnimator.start();
        } else {
            // 从暂停恢复播放
            clockwiseAnimator.resume();
        }

    }

    /**
     * Loads the reverse_image_rotate view animation afresh on each press; fillAfter holds the last
     * frame until stopReversRotate clears it.
     */
    public void startReverseRotate(View view) {
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.reverse_image_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        operatingAnim.setFillAfter(true);
        operatingAnim.setInterpolator(lin);
        if (operatingAnim != null) {
            view.startAnimation(operatingAnim);
        }
    }

    /**
     * Moves the scan bar from its current Y to flagLayout's Y and back every 1.5 seconds, without
     * end. The endpoints are captured on the first press only; later presses resume with the same
     * range.
     */
    public void startScanningRotate(View view) {
        if (scanningAnimator == null) {
            float toY = view.getY();
            scanningAnimator = ObjectAnimator.ofFloat(view, "Y",
                    new float[]{toY, flagLayout.getY(), toY});
            scanningAnimator.setDuration(1500);
            scanningAnimator.setInterpolator(new LinearInterpolator());
            scanningAnimator.setRepeatCount(-1);
            scanningAnimator.start();
        } else {
            // 从暂停恢复播放
            scanningAnimator.resume();
        }
    }

    /**
     * Pauses rather than cancels so the next press resumes from the same angle.
     */
    public void stopClockWiseRotate() {
        if (clockwiseAnimator != null) {
            clockwiseAnimator.pause();
        }
    }

    /**
     * Clearing the view animation also drops the fillAfter frame, returning the view to its
     * unrotated state.
     */
    public void stopReversRotate(View view) {
        view.clearAnimation();
    }

    /**
     * Called by the ticker at the limit: a 500 ms vibration signals the user, then the animations
     * stop and numberSizeAnimator is nulled so press-up skips its own stop calls. Any exception,
     * including from the vibrator lookup, is caught and logged.
     */
    public void stopScanWhenMaxNum() {
        try {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(500);

            if (numberSizeAnimator != null) {
                numberSizeAnimator.pauseAnimator();
                numberSizeAnimator.cancelAnimmator();
                numberSizeAnimator = null;
            }
            stopReversRotate(clockwiseImg);
            stopClockWiseRotate();
            stopScanningRotate();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * After pausing, parks the scan bar at the bottom of pwdLayout: its Y becomes the layout's
     * measured height minus the bar's, e.g. 600 - 40 = 560.
     */
    public void stopScanningRotate() {
        if (scanningAnimator != null) {
            scanningAnimator.pause();

            scanningImg.setY(pwdLayout.getMeasuredHeight() - scanningImg.getMeasuredHeight());
        }
    }

    /**
     * Compares elapsed whole seconds with the expected code. In verification mode it needs an
     * exact match with the saved code. In setup mode it records the first press and compares the
     * second: a match opens the remind dialog, and a mismatch discards the first press so setup
     * starts over.
     */
    public void validatePwd() {
        long currentTime = System.currentTimeMillis();
        int time = (int) ((currentTime - pressStartTime) / 1000);
        if (savedPassword > -1) {
            // 有密码，开始使用逻辑：需要验证
            if (time == savedPassword) {
                statusImg.setImageResource(R.drawable.success_green_frame_img);
                descLayout.setBackgroundResource(R.drawable.success_green_prompt_img);
                fingerprintPromptText.setText(getString(R.string.fingerprint_success));
                timeText.setVisibility(View.GONE);
                // Clearing the in-memory code puts the next press on the setup path; the stored
                // code is not touched here.
                savedPassword = -1;

                // 验证通过，500ms后回到设定状态
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        descLayout.setVisibility(View.GONE);
                        statusImg.setVisibility(View.GONE);
                        exampleView.setVisibility(View.VISIBLE);
                        exampleView.setPressNumberTimes(3);
                    }
                }, 500);
            } else {
                statusImg.setImageResource(R.drawable.fail_red_frame_img);
                descLayout.setBackgroundResource(R.drawable.fail_red_prompt_img);
                fingerprintPromptText.setText(getString(R.string.fingerprint_fail));
            }
        } else {// 没密码，需要首先设定密码
            if (inputPassword == -1) {
                // 第一次输入密码
                if (isFirstSet) {
                    // A press under one second records 0, and a longer one is cut to the target;
                    // e.g. a 7 second press with target 3 records 3.
                    if (time >= randomPressTimes) {
                        time = randomPressTimes;
                    }
                    inputPassword = time;
                } else if (time >= 8) {
                    // Later setups cap at 8 seconds, matching where the ticker stops; e.g. an 11
                    // second press records 8.
                    inputPassword = 8;
                } else {
                    inputPassword = time;
                }

                // The first press always succeeds; it only leads to a request for a confirming
                // press.
                statusImg.setImageResource(R.drawable.success_green_frame_img);
                fingerprintPromptText.setText(getString(R.string.scan_fingerprint_again));
            } else {
                // On the first setup, any confirming press that reaches randomPressTimes counts as
                // randomPressTimes. For example, with randomPressTimes 4, a first press of 6s is
                // stored as 4, and a second press of 5s is also read as 4, so the two match.
                if (isFirstSet && time >= randomPressTimes) {
                    time = randomPressTimes;
                } else if (!isFirstSet && time >= 8) {
                    time = 8;
                }
                // 第二次输入密码
                if (inputPassword == time) {
                    statusImg.setImageResource(R.drawable.success_green_frame_img);
                    descLayout.setBackgroundResource(R.drawable.success_green_prompt_img);
                    timeText.setVisibility(View.GONE);
                    fingerprintPromptText.setText(getString(R.string.fingerprint_success));
                    SharedPrefsKeys.getFingerEnableShared(this).edit().putBoolean("is_first_set_soft_fingerprint", false);
                    // After this, confirming presses are capped at 8 seconds instead of the random
                    // target.
                    isFirstSet = false;
                    // 设定成功，弹窗提示备案
                    SoftFingerprintRemindDialog dialog = new SoftFingerprintRemindDialog(FingerprintSettingActivity.this, inputPassword, remindDialogCallback);
                    // Not cancelable, so the user must choose save or reset through
                    // remindDialogCallback.
                    dialog.setCancelable(false);
                    dialog.show();
                } else {
                    statusImg.setImageResource(R.drawable.fail_red_frame_img);
                    descLayout.setBackgroundResource(R.drawable.fail_red_prompt_img);
                    fingerprintPromptText.setText(getString(R.string.fingerprint_fail));
                    // With the first press dropped, the next press is taken as a new first entry.
                    inputPassword = -1;
                    // 恢复初始状态，继续录入密码
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            statusImg.setVisibility(View.GONE);
                            timeText.setVisibility(View.GONE);
                            fingerprintPromptText.setText(getString(R.string.fingerprint_input_error));
                        }
                    }, 500);
                }
            }
        }
    }

    /**
     * Finishing here takes this screen off the back stack, so back from the result screen does not
     * return to it.
     */
    private void gotoResultActivity() {
        Intent intent = new Intent(this, FingerprintSettingResultActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Receives the remind dialog's choice. savePwd persists the code and flags with commit(),
     * shows the saving dialog, continues the interstitial chain, restarts the native chain from
     * its first platform and schedules the result screen. resetPwd discards the first press and
     * returns to the first-entry prompt.
     */
    private SoftFingerprintRemindDialog.SoftFingerprintRemindDialogCallback remindDialogCallback = new SoftFingerprintRemindDialog.SoftFingerprintRemindDialogCallback() {
        @Override
        public void savePwd() {
            SharedPrefsKeys.getFingerEnableShared(FingerprintSettingActivity.this).edit().putInt("fingerprint_settings_real_soft_type", 1).commit();

            SharedPreferences.Editor enableEditor = SharedPrefsKeys.getFingerEnableShared(FingerprintSettingActivity.this).edit();
            enableEditor.putBoolean("fingerprint_toggle_on", true);
            enableEditor.putInt("fingerprint_password", inputPassword);
            // 首次设定完毕
            enableEditor.putBoolean("is_first_set_soft_fingerprint", false).commit();

            // 保存时显示进度框, 跳转到结果页展示广告
            if (progressDialog == null) {
                // Created once and reused if the user saves again.
                progressDialog = new SavePicProgressDialog(FingerprintSettingActivity.this);
                progressDialog.setContent(getString(R.string.saving_process));
            }
            progressDialog.show();

            if (isSaveAllowed()) {
                loadInterstitialAd();
            }
            restartSaveResultAds();
            // Navigation does not wait for the ads: the message fires after 5000 ms even if none
            // has loaded.
            handler.sendEmptyMessageDelayed(MSG_TO_RESULT, 5000);
        }

        @Override
        public void resetPwd() {
            // Only the recorded first press is cleared; isFirstSet keeps the value it had, so the
            // cap for the next presses is unchanged.
            inputPassword = -1;
            fingerprintPromptText.setText(getString(R.string.begin_input_fingerprint));
            statusImg.setVisibility(View.GONE);
            descLayout.setBackgroundResource(R.drawable.prompt_blue_bg);
        }
    };

    /**
     * Current AdMob interstitial; replaced on each AdMob attempt and cleared in onDestroy.
     */
    private InterstitialAd admobInterstitialAd;
}
