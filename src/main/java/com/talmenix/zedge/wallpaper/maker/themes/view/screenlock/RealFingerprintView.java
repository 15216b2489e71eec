/*
 * Real-fingerprint unlock panel: it shows the prompt, shakes a red not-match message on failed
 * attempts and, on success, plays a scan-line animation before asking its UnlockListener to
 * unlock. A Handler restores the prompt three seconds after the last failure, but only while no
 * success scan has started. Two ObjectAnimators are created on the first success and chained so
 * the lines sweep up, then down, twice, before the unlock.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.screenlock;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.DisplayUtils;
import unnamed.FingerprintHelper;

public class RealFingerprintView extends PwdBaseView {
    /**
     * Held as an Activity; each constructor casts the context, so the view must be created with an
     * Activity context.
     */
    private Activity mContext;

    private TextView fingerprint_verification_text;
    private TextView zhen_fingerprint_input_pwd;
    private View zhen_fingerprint_back;
    private ImageView scanning_top_bottom;
    private ImageView scanning_bottom_top;
    private View relative_finger_frame_layout;
    private ObjectAnimator translationBottomToTopObjectAnimator;
    private ObjectAnimator translationTopToBottomObjectAnimator;

    /**
     * Number of top-to-bottom sweeps completed in the current success scan; reset to 0 at each
     * start.
     */
    private int scanningNumber = 0;
    /**
     * Handles message 1000, the delayed reset of the prompt after a wrong fingerprint.
     */
    private Handler mHandler;
    private ObjectAnimator mShakeAnimator;

    public RealFingerprintView(Context context) {
        super(context);
        mContext = (Activity) context;
        init();
    }

    public RealFingerprintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        init();
    }

    public RealFingerprintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity) context;
        init();
    }

    public void clickUsePassword() {
        zhen_fingerprint_input_pwd.performClick();
    }

    public void disableBack() {
        zhen_fingerprint_back.setClickable(false);
    }

    public void disableUsePassword() {
        zhen_fingerprint_input_pwd.setClickable(false);
    }

    @Override
    public void getPriorityAd() {

    }

    public void init() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // The reset runs only while a scan animator is still null; once both exist a
                // success scan has begun, and its text is kept.
                if (msg.what == 1000) {
                    if (translationBottomToTopObjectAnimator == null ||
                            translationTopToBottomObjectAnimator == null) {
                        fingerprint_verification_text.setText(R.string.input_fingerprint);
                        fingerprint_verification_text.setTextColor(getResources().getColor(R.color
                                .text_white));
                    }
                }
                // Returning true marks every message as handled, including ones other than 1000.
                return true;
            }
        });
        LayoutInflater.from(mContext).inflate(R.layout.real_fingerprint_view, this, true);
        relative_finger_frame_layout = findViewById(R.id.relative_finger_frame_layout);
        scanning_top_bottom = (ImageView) findViewById(R.id.scanning_top_bottom);
        scanning_bottom_top = (ImageView) findViewById(R.id.scanning_bottom_top);

        fingerprint_verification_text = (TextView) findViewById(R.id.fingerprint_verification_text);

        // When the platform reports fingerprint authentication unavailable, the prompt is replaced
        // with an unavailable message; the rest of the panel is built the same way.
        if (!FingerprintHelper.getFingerprintManager(
                "com.talmenix.zedge.wallpaper.maker.themes.fingerprint_native").isFingerprintAuthAvailable()) {
            fingerprint_verification_text.setText(mContext.getString(R.string.real_fingerprint_can_not_use));
        }

        zhen_fingerprint_input_pwd = (TextView) findViewById(R.id.zhen_fingerprint_input_pwd);
        zhen_fingerprint_input_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The use-password and back buttons hand off to the panel's unlockListener.
                unlockListener.showPwdView();
            }
        });

        zhen_fingerprint_back = findViewById(R.id.zhen_fingerprint_back);
        zhen_fingerprint_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockListener.goBack();
            }
        });
    }

    public void release() {

    }

    public void showFPWrongMessage() {
        // Ends the previous shake first: end jumps it to its last value, the original X, so getX
        // below reads the rest position and not a point mid-shake.
        if (mShakeAnimator != null) {
            mShakeAnimator.end();
        }
        float textX = fingerprint_verification_text.getX();
        // Keyframes X, X-8dp, X+8dp, X over 100 ms, repeated 3 times, which gives 4 passes and 400
        // ms in all.
        ObjectAnimator scanningTversObjectAnimator = ObjectAnimator.ofFloat(fingerprint_verification_text,
                "X", new float[]{textX, textX - DisplayUtils.dpToPx(
                        mContext, 8), textX + DisplayUtils.dpToPx(mContext, 8), textX});
        scanningTversObjectAnimator.setDuration(100);
        scanningTversObjectAnimator.setRepeatCount(3);
        mShakeAnimator = scanningTversObjectAnimator;
        fingerprint_verification_text.setTextColor(getResources().getColor(R.color.red_99));
        fingerprint_verification_text.setText(R.string.not_match);
        if (!scanningTversObjectAnimator.isRunning()) {
            scanningTversObjectAnimator.start();
        }
        // Each wrong attempt replaces any pending reset, so the prompt returns 3 s after the last
        // one.
        mHandler.removeMessages(1000);
        mHandler.sendEmptyMessageDelayed(1000, 3000);
    }

    public void showFingerprintSuccessView() {
        // Starts the scan 500 ms later on mHandler's thread.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startBottomToTopScanningRotate();
            }
        },500);
    }

    public void startBottomToTopScanningRotate() {
        // Start and end positions are captured only when each animator is first created; later
        // calls reuse them unchanged.
        float bottomY = scanning_bottom_top.getY();
        if (translationBottomToTopObjectAnimator == null) {
            translationBottomToTopObjectAnimator = ObjectAnimator.ofFloat(scanning_bottom_top,
                    "Y", new float[]{bottomY, -scanning_bottom_top.getHeight
                            ()});
            translationBottomToTopObjectAnimator.setDuration(800);
            translationBottomToTopObjectAnimator.setInterpolator(new LinearInterpolator());
            translationBottomToTopObjectAnimator.setRepeatCount(0);
        }
        float topY = scanning_top_bottom.getY();
        if (translationTopToBottomObjectAnimator == null) {
            translationTopToBottomObjectAnimator = ObjectAnimator.ofFloat(scanning_top_bottom,
                    "Y", new float[]{topY, relative_finger_frame_layout
                            .getMeasuredHeight() + scanning_top_bottom.getMeasuredHeight()});
            translationTopToBottomObjectAnimator.setDuration(800);
            translationTopToBottomObjectAnimator.setInterpolator(new LinearInterpolator());
            translationTopToBottomObjectAnimator.setRepeatCount(0);
        }

        // Old listeners are dropped so that repeated calls do not stack callbacks and unlock more
        // than once.
        translationBottomToTopObjectAnimator.removeAllListeners();
        translationTopToBottomObjectAnimator.removeAllListeners();
        scanningNumber = 0;

        translationBottomToTopObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fingerprint_verification_text.setText(R.string.input_fingerprint_scanning);
                fingerprint_verification_text.setTextColor(getResources().getColor(R.color
                        .text_white));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Each upward sweep leads into a downward one.
                translationTopToBottomObjectAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        translationTopToBottomObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Counts downward sweeps: after the first, another upward sweep runs; after the
                // second, the success text shows. The full scan is up, down, up, down, 3.2 s, plus
                // 500 ms before unlock.
                scanningNumber++;
                if (scanningNumber >= 2) {
                    fingerprint_verification_text.setText(mContext.getString(R.string.fingerprint_success));
                    fingerprint_verification_text.setTextColor(mContext.getResources().getColor(R.color.button_green_bg));
                    // new Handler() binds to the thread running this callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            translationBottomToTopObjectAnimator.cancel();
                            translationTopToBottomObjectAnimator.cancel();

                            unlockListener.unlockScreen();
                        }
                    },500);
                } else {
                    translationBottomToTopObjectAnimator.start();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        translationBottomToTopObjectAnimator.start();
    }
}
