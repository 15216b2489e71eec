/*
 * Inflates the password panel, shows one of two pads according to the stored style and sends every
 * entry down one path: a match calls unlock, and a miss calls onWrongEntry, which counts it and
 * can start a lockout. The lockout counter lockoutLeft is shared by both pads' listeners, the
 * touch interception and the once-a-second lockoutTick. While it is above 0, entries are thrown
 * away without being checked, and endLockout restores the pads, the miss count and the prompt. The
 * handler holds both the delayed PIN clear and the lockout tick, so unlock and release cancel
 * both.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.screenlock;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.WallpaperApplication;
import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.LionPatternView;
import com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView.LionPwView2;

import java.util.List;

import unnamed.AdConfigUtils;
import unnamed.LockSettings;
import unnamed.PriorityListHolder;
import unnamed.SharedPrefsKeys;
import unnamed.WallpaperUtils;

/**
 * The password panel of the unlock page: the PIN pad (type_string 1) or the pattern pad
 * (type_string 2) in the button style chosen for it, checked against the stored number_string or
 * gesture_string. Wrong entries are counted against the allowed attempts (Settings2's
 * main_setting_attempt_number: 3, 5, 10 or 15); when they run out the pads are locked for
 * LOCKOUT_SECONDS and then the count starts again. "Forgot" asks the host for the security
 * question, "Cancel" goes back to the lock page. Shown with this panel, the page loads a banner in
 * the SCREEN_LOCK_AD slot below the pads.
 */
public class PasswordView extends PwdBaseView {
    /**
     * Attempt counts chosen by the stored setting index; the index is clamped, so a stored 7 gives
     * 15 and a stored -1 gives 3.
     */
    private static final int[] ALLOWED_ATTEMPTS = {3, 5, 10, 15};
    private static final int LOCKOUT_SECONDS = 30;
    /**
     * How long a wrong PIN stays on the pad before it is reset.
     */
    private static final long CLEAR_WRONG_MS = 600;

    private TextView promptText;
    private View padsLayout;
    private LionPwView2 numberPad;
    private LionPatternView patternPad;
    private FrameLayout adLayout;
    private AdView adView;

    private final Handler handler = new Handler();
    private boolean isPattern;
    private int allowedAttempts;
    /**
     * wrongTimes counts misses since the last unlock or lockout end; lockoutLeft is the number of
     * lockout seconds remaining, and 0 means not locked.
     */
    private int wrongTimes;
    private int lockoutLeft;

    public PasswordView(Context context) {
        super(context);
        init();
    }

    public PasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PasswordView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        final Context context = getContext();
        LayoutInflater.from(context).inflate(R.layout.lock_views_password, this, true);
        promptText = (TextView) findViewById(R.id.lkv_pwd_prompt);
        padsLayout = findViewById(R.id.lkv_pwd_pads);
        numberPad = (LionPwView2) findViewById(R.id.lkv_pwd_number);
        patternPad = (LionPatternView) findViewById(R.id.lkv_pwd_pattern);
        adLayout = (FrameLayout) findViewById(R.id.lkv_pwd_ad);

        // With nothing stored the index is 0, so three attempts are allowed.
        int attemptIndex = SharedPrefsKeys.getSettingShared(context).getInt("main_setting_attempt_number", 0);
        allowedAttempts = ALLOWED_ATTEMPTS[Math.max(0, Math.min(ALLOWED_ATTEMPTS.length - 1, attemptIndex))];

        findViewById(R.id.lkv_pwd_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unlockListener != null) {
                    unlockListener.goBack();
                }
            }
        });
        findViewById(R.id.lkv_pwd_forget).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (unlockListener != null) {
                    unlockListener.showForget();
                }
            }
        });

        // Style 2 selects the pattern pad and any other value the PIN pad; only the chosen pad is
        // made visible.
        isPattern = LockSettings.getPwdStyle(context) == 2;
        if (isPattern) {
            initPatternPad(context);
        } else {
            initNumberPad(context);
        }
        showPrompt();
    }

    private void initNumberPad(final Context context) {
        numberPad.setVisibility(VISIBLE);
        numberPad.setmRemoteActions(new LionPwView2.RemoteActions() {
            @Override
            public int getPwdType() {
                return LockSettings.getPwdType(context);
            }

            @Override
            public String getNumberPwd() {
                return LockSettings.getNumberPwd(context);
            }

            @Override
            public boolean getVibrateStatu() {
                return LockSettings.getVibrateStatus(context);
            }
        });
        numberPad.setmPwdListener(new LionPwView2.OnPasswordLockViewListener() {
            @Override
            public void onPasswordEvent(boolean matched) {
                // Entries made during a lockout are cleared without being checked, so they neither
                // unlock nor count as misses.
                if (lockoutLeft > 0) {
                    numberPad.resetPwd();
                } else if (matched) {
                    unlock();
                } else {
                    onWrongEntry();
                }
            }

            @Override
            public void onUnmatchedExceedBoundary() {
                // onWrongEntry can also start the lockout when the count reaches 0; startLockout
                // returns early while one is running, so both paths together start a single
                // lockout.
                startLockout();
            }

            @Override
            public void onNumberSelected(int number) {
                // Typing a digit replaces the wrong-attempts message with the plain prompt, except
                // during a lockout, when the countdown text has to stay.
                if (lockoutLeft == 0) {
                    showPrompt();
                }
            }

            @Override
            public void changePwdAgain() {
                // Only the set-password screens enter a PIN twice; chageType() keeps this pad in
                // unlock mode.
                numberPad.resetPwd();
            }

            @Override
            public int chageType() {
                return 0;
            }
        });
        numberPad.initUnlockBtnParams(LockSettings.getNumberBtnType(context));
        // One dot for each character of the stored PIN.
        numberPad.initSecretCircles(LockSettings.getNumberPwd(context).length());
        // The pad's own miss limit starts at allowedAttempts, and onWrongEntry lowers it as misses
        // add up.
        numberPad.setMaxUnmatchBoundary(allowedAttempts);
    }

    private void initPatternPad(final Context context) {
        patternPad.setVisibility(VISIBLE);
        patternPad.initUnlockBtnParams(LockSettings.getGestureBtnType(context));
        patternPad.setOnPatternListener(new LionPatternView.OnPatternListener() {
            @Override
            public void onPatternDetected(String pattern) {
                if (lockoutLeft > 0) {
                    patternPad.clearPattern();
                } else if (pattern.equals(LockSettings.getGesturePwd(context))) {
                    unlock();
                } else {
                    patternPad.showError();
                    onWrongEntry();
                }
            }
        });
    }

    private void showPrompt() {
        promptText.setText(isPattern ? R.string.lkv_draw_pattern : R.string.lkv_enter_password);
    }

    private void unlock() {
        // Cancels any pending PIN clear or lockout tick so that nothing runs against the panel
        // after unlocking.
        handler.removeCallbacksAndMessages(null);
        wrongTimes = 0;
        if (unlockListener != null) {
            unlockListener.unlockScreen();
        }
    }

    /**
     * Counts one wrong entry and shakes the prompt with the attempts left. A wrong PIN is cleared a
     * moment later (the pattern pad clears its own after showError). The PIN pad refuses touches
     * once its boundary reaches 0 and then reports onUnmatchedExceedBoundary; the pattern pad has
     * no boundary, so the lockout starts here.
     */
    private void onWrongEntry() {
        wrongTimes++;
        // Attempts left, never below 0: with 5 allowed, the third miss leaves 2 and the fifth
        // leaves 0, which starts the lockout.
        int left = Math.max(0, allowedAttempts - wrongTimes);
        if (!isPattern) {
            // Keeps the pad's boundary equal to the attempts left.
            numberPad.setMaxUnmatchBoundary(left);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    numberPad.resetPwd();
                }
            }, CLEAR_WRONG_MS);
        }
        if (left == 0) {
            startLockout();
            // Returns before the attempts message is set, so the lockout countdown text set by
            // startLockout stays.
            return;
        }
        promptText.setText(getResources().getString(R.string.lkv_wrong_attempts_left, left));
        promptText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.edit_shake));
    }

    private final Runnable lockoutTick = new Runnable() {
        @Override
        public void run() {
            // Runs once a second: the first tick turns 30 into 29, and the tick that reaches 0
            // ends the lockout instead of posting itself again, so the pads stay locked for about
            // 30 seconds.
            lockoutLeft--;
            if (lockoutLeft > 0) {
                promptText.setText(getResources().getString(R.string.lkv_too_many_attempts, lockoutLeft));
                handler.postDelayed(this, 1000);
            } else {
                endLockout();
            }
        }
    };

    private void startLockout() {
        // Ignores a second trigger while a lockout runs, so the countdown is neither reset nor
        // started twice.
        if (lockoutLeft > 0) {
            return;
        }
        lockoutLeft = LOCKOUT_SECONDS;
        // Dimming only shows that the pads are locked; touches are refused in
        // onInterceptTouchEvent, and the views themselves stay enabled.
        padsLayout.setAlpha(0.4f);
        promptText.setText(getResources().getString(R.string.lkv_too_many_attempts, lockoutLeft));
        promptText.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.edit_shake));
        handler.postDelayed(lockoutTick, 1000);
    }

    private void endLockout() {
        lockoutLeft = 0;
        wrongTimes = 0;
        padsLayout.setAlpha(1f);
        if (isPattern) {
            patternPad.clearPattern();
        } else {
            // Gives the PIN pad back its full boundary, which onWrongEntry had lowered to 0.
            numberPad.setMaxUnmatchBoundary(allowedAttempts);
            numberPad.resetPwd();
        }
        showPrompt();
    }

    /**
     * While locked out, touches on the pads stop here; cancel and forgot stay usable.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Only the down event is checked: returning true for it makes this view take the whole
        // gesture, which onTouchEvent then consumes.
        if (lockoutLeft > 0 && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            int[] pads = new int[2];
            int[] self = new int[2];
            padsLayout.getLocationOnScreen(pads);
            getLocationOnScreen(self);
            // Converts the touch from this view's coordinates to the pads' coordinates by adding
            // this view's screen position and subtracting the pads' position; with this view at y
            // 100, the pads at y 400 and a touch at y 350, y becomes 50, inside the pads.
            float x = ev.getX() + self[0] - pads[0];
            float y = ev.getY() + self[1] - pads[1];
            return x >= 0 && y >= 0 && x < padsLayout.getWidth() && y < padsLayout.getHeight();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every event during a lockout, so touches taken by the interception go no
        // further.
        return lockoutLeft > 0 || super.onTouchEvent(event);
    }

    /**
     * A banner under the pads, unless lock screen ads are off or SCREEN_LOCK_AD's priority list
     * starts with "none". It is loaded once; a failed load hides the slot.
     */
    @Override
    public void getPriorityAd() {
        Context context = getContext();
        // A non-null adView means a banner has already been created; release sets it back to null,
        // so a later call can load again.
        if (adView != null || !AdConfigUtils.isLoadSLAd(context)) {
            return;
        }
        List<String> priorityList = null;
        try {
            // Any exception here is printed and leaves the list null, which is treated like a list
            // without "none", so the banner is still created.
            priorityList = PriorityListHolder.initInstance(context,
                    (WallpaperApplication) ((Activity) context).getApplication()).getPriorityList(context, "SCREEN_LOCK_AD");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (priorityList != null && priorityList.size() > 0 && "none".equalsIgnoreCase(priorityList.get(0))) {
            adLayout.setVisibility(GONE);
            return;
        }
        adView = new AdView(context);
        adView.setAdSize(AdSize.BANNER);
        adView.setAdUnitId(WallpaperUtils.getAdmobBannerRandomAdId("SCREEN_LOCK_AD"));
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                adLayout.setVisibility(VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                adLayout.setVisibility(GONE);
            }
        });
        // Empties the slot before adding, so it holds only this banner.
        adLayout.removeAllViews();
        adLayout.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void release() {
        // Stops the lockout tick and any pending PIN clear before the page goes away.
        handler.removeCallbacksAndMessages(null);
        if (adView != null) {
            adLayout.removeView(adView);
            // Destroys the banner, and setting adView to null lets getPriorityAd build a new one
            // the next time it is called.
            adView.destroy();
            adView = null;
        }
    }
}
