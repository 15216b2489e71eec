/*
 * Shows the real fingerprint screen: a status text, two scanning bars that sweep across the finger
 * frame, and buttons that hand off to the password view or go back through the inherited
 * unlockListener. A success plays as a timed scan. After a 500 ms delay the bottom bar sweeps up,
 * its end starts the top bar sweeping down, and after two such rounds the text turns to success
 * and unlockScreen fires 500 ms later. A mismatch shakes the text in red, and a delayed handler
 * message later restores the input prompt unless a scan has been started. The context must be an
 * Activity, since every constructor casts it.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.Lock;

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

public class RealFingerprintView extends PwdBaseView {

    private View relative_finger_frame_layout;
    private ImageView scanning_top_bottom;
    private ImageView scanning_bottom_top;
    private TextView fingerprint_verification_text;
    private TextView zhen_fingerprint_input_pwd;
    /**
     * Both scan animators are created on the first scan with the start and end positions read at
     * that moment, and later scans reuse them.
     */
    private ObjectAnimator translationBottomToTopObjectAnimator;
    private ObjectAnimator translationTopToBottomObjectAnimator;
    /**
     * Count of finished downward sweeps in the current scan; it is reset at each start and two
     * finish the scan.
     */
    private int scanningNumber = 0;
    private View zhen_fingerprint_back;
    /**
     * Created without a looper argument, so it handles messages on the thread that built the view.
     */
    private Handler mHandler;
    private Activity mContext;
    /**
     * Latest shake animator, kept so that a new mismatch can end it first.
     */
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

    public void init() {
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Message 1000 comes from showFPWrongMessage three seconds after a mismatch. Once
                // both scan animators exist, the prompt is left alone so scan or success text is
                // not overwritten.
                if (msg.what == 1000) {
                    if (translationBottomToTopObjectAnimator != null && translationTopToBottomObjectAnimator != null) {
                        return true;
                    }
                    fingerprint_verification_text.setText(R.string.input_fingerprint);
                    fingerprint_verification_text.setTextColor(getResources().getColor(R.color.text_white));
                    return true;
                }
                return true;
            }
        });
        // Inflated into this view so the lookups below find the layout's children.
        LayoutInflater.from(mContext).inflate(R.layout.real_fingerprint_view, this, true);
        relative_finger_frame_layout = findViewById(R.id.relative_finger_frame_layout);
        scanning_top_bottom = (ImageView) findViewById(R.id.scanning_top_bottom);
        scanning_bottom_top = (ImageView) findViewById(R.id.scanning_bottom_top);
        fingerprint_verification_text = (TextView) findViewById(R.id.fingerprint_verification_text);
        zhen_fingerprint_input_pwd = (TextView) findViewById(R.id.zhen_fingerprint_input_pwd);
        // Use-password asks the listener to show the password view, and back asks it to go back.
        zhen_fingerprint_input_pwd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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

    @Override
    public void getPriorityAd() {
    }

    /**
     * Worked timing: each sweep lasts 800 ms, so two up-and-down rounds take about 3.2 s before
     * the success text appears, then 500 ms more before the unlock.
     */
    public void startBottomToTopScanningRotate() {
        scanningNumber = 0;
        float y = scanning_bottom_top.getY();
        if (translationBottomToTopObjectAnimator == null) {
            translationBottomToTopObjectAnimator = ObjectAnimator
                    .ofFloat(scanning_bottom_top, "Y", y, 0 - scanning_bottom_top.getHeight());
            translationBottomToTopObjectAnimator.setDuration(800);
            translationBottomToTopObjectAnimator.setInterpolator(new LinearInterpolator());
            translationBottomToTopObjectAnimator.setRepeatCount(0);
        }
        y = scanning_top_bottom.getY();
        if (translationTopToBottomObjectAnimator == null) {
            translationTopToBottomObjectAnimator = ObjectAnimator
                    .ofFloat(scanning_top_bottom, "Y", y,
                            relative_finger_frame_layout.getMeasuredHeight() + scanning_top_bottom.getMeasuredHeight());
            translationTopToBottomObjectAnimator.setDuration(800);
            translationTopToBottomObjectAnimator.setInterpolator(new LinearInterpolator());
            translationTopToBottomObjectAnimator.setRepeatCount(0);
        }

        // Listeners are cleared first so repeated scans do not stack handlers that would start
        // sweeps or unlock more than once.
        translationBottomToTopObjectAnimator.removeAllListeners();
        translationTopToBottomObjectAnimator.removeAllListeners();
        translationBottomToTopObjectAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                fingerprint_verification_text.setText(R.string.input_fingerprint_scanning);
                fingerprint_verification_text.setTextColor(getResources().getColor(R.color.text_white));
            }

            @Override
            public void onAnimationEnd(Animator animation) {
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
                // The first downward end gives 1 and starts another upward sweep; the second gives
                // 2 and finishes the scan.
                scanningNumber++;
                if (scanningNumber >= 2) {
                    fingerprint_verification_text.setText(mContext.getString(R.string.fingerprint_success));
                    fingerprint_verification_text.setTextColor(mContext.getResources().getColor(R.color.button_green_bg));
                    // new Handler() binds to the current thread's looper; the 500 ms delay keeps
                    // the success text on screen before the unlock.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            translationBottomToTopObjectAnimator.cancel();
                            translationTopToBottomObjectAnimator.cancel();
                            unlockListener.unlockScreen();
                        }
                    }, 500);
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

    public void showFingerprintSuccessView() {
        // The scan starts 500 ms after this call, so positions and heights are read then, not now.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startBottomToTopScanningRotate();
            }
        }, 500);
    }

    public void showFPWrongMessage() {
        // Ending the previous shake puts the text at its final keyframe, the rest position, so
        // getX below reads that position rather than an offset from mid-shake.
        if (mShakeAnimator != null) {
            mShakeAnimator.end();
        }
        float x = fingerprint_verification_text.getX();
        // Keyframes are x, x−8dp, x+8dp, x over 100 ms, and with a repeat count of 3 they play
        // four times, giving about 400 ms of shaking.
        ObjectAnimator objectAnimation = ObjectAnimator.ofFloat(fingerprint_verification_text, "X",
                x,
                x - DisplayUtils.dpToPx(mContext, 8),
                x + DisplayUtils.dpToPx(mContext, 8),
                x);
        objectAnimation.setDuration(100);
        objectAnimation.setRepeatCount(3);
        mShakeAnimator = objectAnimation;

        fingerprint_verification_text.setTextColor(getResources().getColor(R.color.red_99));
        fingerprint_verification_text.setText(R.string.not_match);
        if (!objectAnimation.isRunning()) {
            objectAnimation.start();
        }

        // Restores the prompt 3000 ms later; each mismatch queues its own message.
        mHandler.sendEmptyMessageDelayed(1000, 3000);
    }

    public void clickUsePassword() {
        // performClick runs the same listener as a tap, switching to the password view.
        zhen_fingerprint_input_pwd.performClick();
    }

    public void disableUsePassword() {
        zhen_fingerprint_input_pwd.setClickable(false);
    }

    public void disableBack() {
        zhen_fingerprint_back.setClickable(false);
    }
}
