/*
 * Turns a long press on the fingerprint area into an unlock check by comparing the hold time, in
 * whole seconds, with a number stored in shared preferences. The touch listener on
 * reverse_time_img drives everything. DOWN records startTime and starts a once-a-second counter on
 * mHandler plus three looping animations. UP, CANCEL, or a MOVE that leaves finger_touch_img's
 * screen rectangle stops them. UP and an out-of-area MOVE then call validatePwd, which either
 * shows success and asks the inherited unlockListener to unlock, or shows failure and switches to
 * the password view on the third failure.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.Lock;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.TextNumberSizeAnimator;

import unnamed.SharedPrefsKeys;

public class SoftFingerprintView extends PwdBaseView {

    private TextNumberSizeAnimator textNumberSizeAnimator;
    private ImageView finger_touch_img;
    private ImageView reverse_time_img;
    private ImageView clockwise_img;
    private ImageView scanning_img;
    private View fingerprint_layout;
    private TextView time_text;
    private TextView fingerprint_prompt_text;
    /**
     * Epoch milliseconds at the start of the current press; zero, its initial value, means no hold
     * is active, which UP checks before validating.
     */
    private long startTime;
    private ImageView status_img;
    private View prompt_img;
    private View desc_layout;
    /**
     * Created on the first press and afterwards only paused and resumed, so it stays bound to the
     * view passed in that first call.
     */
    private ObjectAnimator rotationObjectAnimator;
    /**
     * Built once, using the start Y read on the first press; later presses resume the same path.
     */
    private ObjectAnimator translationYObjectAnimator;
    /**
     * The constructors cast the context, so this view must be created with an Activity context or
     * they throw ClassCastException.
     */
    private Activity mContext;
    /**
     * Bound to the looper of the thread that constructs the view, so every runnable posted here
     * runs on that thread.
     */
    private Handler mHandler = new Handler();
    /**
     * Target hold length in seconds, read from the "fingerprint_password" preference; -1 when the
     * preference is absent.
     */
    private int fingerprintPassword;
    /**
     * Posted 1.5 s after a failure that is not the third one, to restore the blue prompt and hint
     * text; DOWN removes it so a leftover reset cannot alter a new press.
     */
    private Runnable failRedRunnable = new Runnable() {
        @Override
        public void run() {
            if (status_img.getVisibility() == View.VISIBLE) {
                status_img.setVisibility(View.GONE);
            }
            prompt_img.setBackgroundResource(R.drawable.prompt_blue_bg);
            fingerprint_prompt_text.setText(mContext.getString(R.string.fingerprint_touch_long_item_text));
            time_text.setVisibility(GONE);
            fingerprint_prompt_text.setVisibility(VISIBLE);
        }
    };
    private Runnable fingerprintTimeUpdate = new Runnable() {
        @Override
        public void run() {
            // Example: 2,750 ms after DOWN the division gives 2, so the label reads 2; the first
            // post runs at once and shows 0.
            int secondTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
            time_text.setText(String.valueOf(secondTime));
            // Reschedules itself every second until UP, CANCEL or an out-of-area MOVE removes it,
            // so the counter keeps ticking during the hold.
            mHandler.postDelayed(fingerprintTimeUpdate, 1000);
        }
    };
    /**
     * Failures since the last switch to the password view; reset to 0 only when the third one
     * triggers that switch.
     */
    private int wrongTimes = 0;

    public SoftFingerprintView(Context context) {
        super(context);
        mContext = (Activity) context;
        init();
    }

    public SoftFingerprintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = (Activity) context;
        init();
    }

    public SoftFingerprintView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = (Activity) context;
        init();
    }

    /**
     * Screen coordinates are used so the rectangle can be compared with MotionEvent raw
     * coordinates, which share that origin. Example: a 100x80 view at screen (40, 600) gives
     * RectF(40, 600, 140, 680).
     */
    public static RectF calcViewScreenLocation(View view) {
        int[] location = new int[2];
        // 获取控件在屏幕中的位置，返回的数组分别为控件左顶点的 x、y 的值
        view.getLocationOnScreen(location);
        return new RectF(location[0], location[1], location[0] + view.getWidth(),
                location[1] + view.getHeight());
    }

    @Override
    public void getPriorityAd() {


    }

    public void init() {
        // Read once at construction, so a changed preference only affects views created
        // afterwards.
        fingerprintPassword = SharedPrefsKeys.getFingerEnableShared(mContext).getInt("fingerprint_password", -1);
        // Inflation must come before the findViewById calls below, which look up children of this
        // layout.
        LayoutInflater.from(mContext).inflate(R.layout.soft_fingerprint_view, this, true);
        fingerprint_prompt_text = findViewById(R.id.fingerprint_prompt_text);
        fingerprint_layout = findViewById(R.id.fingerprint_layout);
        finger_touch_img = findViewById(R.id.finger_touch_img);
        reverse_time_img = findViewById(R.id.reverse_time_img);
        clockwise_img = findViewById(R.id.clockwise_img);
        scanning_img = findViewById(R.id.scanning_img);
        time_text = findViewById(R.id.time_text);
        prompt_img = findViewById(R.id.prompt_img);
        status_img = findViewById(R.id.status_img);
        desc_layout = findViewById(R.id.desc_layout);
        findViewById(R.id.soft_fingerprint_input_pwd).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockListener.showPwdView();
            }
        });
        findViewById(R.id.soft_fingerprint_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                unlockListener.goBack();
            }
        });
        // Registered last because the listener uses the fields bound above.
        initViewTouch();
    }

    public void initViewTouch() {
        reverse_time_img.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Stops ancestors from intercepting the gesture, so MOVE and UP keep arriving here
                // during a long hold.
                reverse_time_img.getParent().requestDisallowInterceptTouchEvent(true);
                float x = event.getRawX();
                float y = event.getRawY();
                boolean inArea = calcViewScreenLocation(finger_touch_img).contains(x, y);
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mHandler != null)
                        mHandler.removeCallbacks(failRedRunnable);
                    startTime = System.currentTimeMillis();
                    // post rather than postDelayed makes the counter show 0 immediately.
                    mHandler.post(fingerprintTimeUpdate);
                    time_text.setVisibility(VISIBLE);
                    fingerprint_prompt_text.setVisibility(GONE);
                    status_img.setVisibility(View.GONE);
                    prompt_img.setBackgroundResource(R.drawable.prompt_blue_bg);
                    fingerprint_prompt_text.setText(mContext.getString(R.string.fingerprint_touch_long_item_text));
                    // The reverse animation runs on clockwise_img and the looping rotation on
                    // reverse_time_img, the view receiving these touches.
                    startReverseRotate(clockwise_img);
                    startClockwiseRotate(reverse_time_img);
                    startScanningRotate(scanning_img);
                    // A new animator for each press; UP, CANCEL and an out-of-area MOVE pause and
                    // cancel it.
                    textNumberSizeAnimator = new TextNumberSizeAnimator();
                    textNumberSizeAnimator.startAnimator(time_text);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mHandler.removeCallbacks(fingerprintTimeUpdate);
                    if (startTime != 0)
                        validatePwd();
                    if (textNumberSizeAnimator != null) {
                        textNumberSizeAnimator.pauseAnimator();
                        textNumberSizeAnimator.cancelAnimmator();
                    } else {
                        textNumberSizeAnimator = null;
                    }
                    stopReversRotate(clockwise_img);
                    stopClockWiseRotate();
                    stopScanningRotate();

                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    if (!inArea && startTime != 0) {
                        mHandler.removeCallbacks(fingerprintTimeUpdate);
                        if (textNumberSizeAnimator != null) {
                            textNumberSizeAnimator.pauseAnimator();
                            textNumberSizeAnimator.cancelAnimmator();
                        }
                        // Zeroing before validatePwd marks the hold as ended, so the UP that
                        // follows skips a second validation of the same press.
                        startTime = 0;
                        validatePwd();
                        stopReversRotate(clockwise_img);
                        stopClockWiseRotate();
                        stopScanningRotate();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    // Stops everything as UP does but never validates, so an interrupted gesture
                    // neither unlocks nor counts as a failure.
                    mHandler.removeCallbacks(fingerprintTimeUpdate);
                    if (textNumberSizeAnimator != null) {
                        textNumberSizeAnimator.pauseAnimator();
                        textNumberSizeAnimator.cancelAnimmator();
                    }
                    stopReversRotate(clockwise_img);
                    stopClockWiseRotate();
                    stopScanningRotate();
                }
                // Consuming every event is what keeps the rest of the gesture coming to this
                // listener after DOWN.
                return true;
            }
        });
    }

    public void release() {

    }

    /**
     * 开始顺时针旋转
     */
    public void startClockwiseRotate(View imageView) {
        // Only the first call builds the animator; later calls resume it from where
        // stopClockWiseRotate paused it, and ignore their argument.
        if (rotationObjectAnimator == null) {
            rotationObjectAnimator = ObjectAnimator.ofFloat(imageView, "rotation", 0, 360);
            rotationObjectAnimator.setDuration(1500);
            //匀速旋转
            rotationObjectAnimator.setInterpolator(new LinearInterpolator());
            //设置无限循环
            rotationObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            rotationObjectAnimator.start();
        } else {
            rotationObjectAnimator.resume();
        }
    }

    /**
     * 逆时针旋转
     */
    public void startReverseRotate(View iamgeView) {
        // Loaded anew on each call; fillAfter keeps the last frame until stopReversRotate clears
        // it.
        Animation clockwiseAni = AnimationUtils.loadAnimation(mContext, R.anim.reverse_image_rotate);
        LinearInterpolator lin = new LinearInterpolator();
        clockwiseAni.setFillAfter(true);
        clockwiseAni.setInterpolator(lin);
        if (null != clockwiseAni) {
            iamgeView.startAnimation(clockwiseAni);
        }

    }

    /**
     * 开始扫描动画
     */
    public void startScanningRotate(final View imageView) {
        if (translationYObjectAnimator == null) {
            // The start Y is captured on the first run only, and each cycle returns to it.
            // Example: with a start Y of 200 and desc_layout's bottom at 900, the image moves down
            // 700 px in 750 ms and back up in the next 750 ms.
            float locationY = imageView.getY();
            translationYObjectAnimator = ObjectAnimator.ofFloat(imageView, "Y", locationY, desc_layout.getY() + desc_layout.getMeasuredHeight(), locationY);
            translationYObjectAnimator.setDuration(1500);
            //匀速上下移动
            translationYObjectAnimator.setInterpolator(new LinearInterpolator());
            //设置无限循环
            translationYObjectAnimator.setRepeatCount(ObjectAnimator.INFINITE);
            translationYObjectAnimator.start();
        } else {
            translationYObjectAnimator.resume();
        }
    }

    /**
     * 停止旋转
     */
    public void stopClockWiseRotate() {
        if (rotationObjectAnimator != null) {
            // Pausing keeps the current angle, so the next press resumes from it instead of
            // starting again at 0.
            rotationObjectAnimator.pause();
        }

    }

    /**
     * 停止逆时针旋转
     */
    public void stopReversRotate(View iamgeView) {
        iamgeView.clearAnimation();
    }


    /**
     * 停止上下移动
     */
    public void stopScanningRotate() {
        if (translationYObjectAnimator != null) {
            translationYObjectAnimator.pause();
            // Parks the scanner just above fingerprint_layout while paused; resume continues the
            // animated path from its paused fraction.
            scanning_img.setY(fingerprint_layout.getY() - scanning_img.getMeasuredHeight());
        }
    }


    public void validatePwd() {
        // Truncation to whole seconds means a 3.9 s hold counts as 3, so a stored value of 3
        // accepts holds from 3.0 s to just under 4.0 s.
        int secondTime = (int) ((System.currentTimeMillis() - startTime) / 1000);
        if (secondTime == fingerprintPassword) {
            status_img.setVisibility(View.VISIBLE);
            status_img.setImageResource(R.drawable.success_green_frame_img);
            prompt_img.setBackgroundResource(R.drawable.success_green_prompt_img);
            fingerprint_prompt_text.setText(mContext.getString(R.string.fingerprint_success));
            // The 500 ms delay lets the green success state show before unlocking.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    unlockListener.unlockScreen();
                }
            }, 500);
        } else {
            wrongTimes++;
            status_img.setVisibility(View.VISIBLE);
            status_img.setImageResource(R.drawable.fail_red_frame_img);
            prompt_img.setBackgroundResource(R.drawable.fail_red_prompt_img);
            fingerprint_prompt_text.setText(mContext.getString(R.string.fingerprint_fail));
            // Exactly the third failure switches to the password view after 500 ms; wrongTimes is
            // reset inside that runnable, not here.
            if (wrongTimes == 3) {
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        wrongTimes = 0;
                        unlockListener.showPwdView();
                    }
                }, 500);
            } else {
                // Earlier failures keep the red state for 1.5 s, after which failRedRunnable
                // restores the prompt.
                mHandler.postDelayed(failRedRunnable, 1500);
            }
        }
    }

}
