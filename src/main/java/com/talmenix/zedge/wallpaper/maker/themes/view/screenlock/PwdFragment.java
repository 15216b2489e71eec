/*
 * Hosts the unlock screen's four credential panels (password, soft fingerprint, real fingerprint
 * and face ID), each added as a child of its own container from fragment_pwd, and switches which
 * one is visible. Every panel reports back through an UnlockListener that forwards cancel and
 * unlock to the registered PwdFragmentCallback. A forgot-password panel checks a typed answer
 * against the one saved in settings. On API 21 and above, construction also starts a background
 * thread that opens a camera preview on the layout's SurfaceView, and the unlock paths call
 * releaseCamera before notifying the callback.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.screenlock;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.BasicCameraManager;
import unnamed.CameraManager;
import unnamed.ExtendedCameraManager;
import unnamed.LayoutAnimations;
import unnamed.SharedPrefsKeys;
import unnamed.UnlockListener;
import com.talmenix.zedge.wallpaper.maker.themes.view.Lock.SoftFingerprintView;

public class PwdFragment extends RelativeLayout {
    /**
     * Background thread that creates the camera manager; releaseCamera interrupts it so that a
     * manager the thread finishes opening later is closed by the thread itself.
     */
    private Thread mCameraThread = null;
    /**
     * Volatile because the camera thread assigns it while releaseCamera reads and clears it on the
     * UI thread; stays null when no camera was opened, including on Asus devices at API 21 or
     * lower.
     */
    private volatile CameraManager mCameraManager = null;

    private Context mContext;
    /**
     * The seven security question prompts, indexed by the position saved in settings.
     */
    private String[] issuesItems;

    private TextView text_question;

    public EditText edit_go_in;

    public LinearLayout question_layout;

    private View cancel_btn, ok_btn;

    /**
     * Saved security answer. When none is stored it is null, and the OK button then never matches,
     * because TextUtils.equals returns false when only one side is null.
     */
    private String answer;

    private PasswordView passwordView;
    private SoftFingerprintView softFingerprintView;
    private RealFingerprintView realFingerprintView;
    private FaceIdView faceIdView;

    private RelativeLayout password_layout;
    private RelativeLayout soft_fingerprint_layout;
    private RelativeLayout real_fingerprint_layout;
    private RelativeLayout face_id_layout;
    private SurfaceView mSurfaceView;

    /**
     * Panel whose getPriorityAd is called by loadAd; it starts as the password panel and is
     * switched by showPasswordView, showFingerprintView and showFingerprintSuccessView.
     */
    private PwdBaseView currentPwdView;


    public PwdFragment(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public PwdFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public PwdFragment(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Requires an Activity; the cancel button passes mContext cast to Activity, so a non-Activity
     * context fails there with ClassCastException.
     */
    private void hideSoft(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_go_in.getWindowToken(), 0);
    }

    private void initView() {
        issuesItems = new String[]{
                getResources().getString(R.string.security_issues_0),
                getResources().getString(R.string.security_issues_1),
                getResources().getString(R.string.security_issues_2),
                getResources().getString(R.string.security_issues_3),
                getResources().getString(R.string.security_issues_4),
                getResources().getString(R.string.security_issues_5),
                getResources().getString(R.string.security_issues_6)
        };

        // Stored question position, default 0; it indexes issuesItems directly, so it must stay
        // within 0 to 6 or the lookup throws.
        int index = SharedPrefsKeys.getSettingShared(mContext).getInt(
                "security_issues_spinner_position",0);
        answer = SharedPrefsKeys.getSettingShared(mContext)
                .getString("security_issues_edit_content", null);
        // Inflates fragment_pwd into this view itself (attachToRoot true), so every findViewById
        // call below resolves against it.
        LayoutInflater.from(mContext).inflate(R.layout.fragment_pwd, this, true);

        question_layout = (LinearLayout) findViewById(R.id.question_layout);
        text_question = (TextView) findViewById(R.id.text_question);
        text_question.setText(issuesItems[index]);
        edit_go_in = (EditText) findViewById(R.id.edit_go_in);

        cancel_btn = findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cancel only closes the question panel and the keyboard; it does not call
                // onCancelClick, so the current credential panel stays up.
                question_layout.setVisibility(View.GONE);
                edit_go_in.clearFocus();
                hideSoft((Activity) mContext);
            }
        });

        ok_btn = findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Compares content, not type: an Editable holding "blue" equals a stored String
                // "blue", but "Blue" or "blue " does not.
                if (TextUtils.equals(answer, edit_go_in.getText())) {
                    // The camera is released here even when no callback is set, whereas the panel
                    // listeners release it only when one exists.
                    releaseCamera();
                    if (callback != null){
                        callback.unlockScreen();
                    }

                } else {
                    // Wrong answer: the field shakes and keeps its text so the user can correct
                    // it.
                    Animation shakeAnimation = AnimationUtils.loadAnimation(mContext,
                            R.anim.edit_shake);
                    edit_go_in.startAnimation(shakeAnimation);
                }
            }
        });

        // One LayoutParams instance that fills the container is reused for all four panels.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        password_layout = (RelativeLayout) findViewById(R.id.password_layout);
        passwordView = new PasswordView(mContext);
        passwordView.setUnlockListener(unlockListener);
        password_layout.addView(passwordView, layoutParams);

        soft_fingerprint_layout = (RelativeLayout) findViewById(R.id.soft_fingerprint_layout);
        softFingerprintView = new SoftFingerprintView(mContext);
        softFingerprintView.setUnlockListener(unlockListener);
        soft_fingerprint_layout.addView(softFingerprintView, layoutParams);

        real_fingerprint_layout = (RelativeLayout) findViewById(R.id.real_fingerprint_layout);
        realFingerprintView = new RealFingerprintView(mContext);
        realFingerprintView.setUnlockListener(unlockListener);
        real_fingerprint_layout.addView(realFingerprintView, layoutParams);

        face_id_layout = (RelativeLayout) findViewById(R.id.face_id_layout);
        faceIdView = new FaceIdView(mContext);
        // Face ID gets its own listener so that its switch to the password panel is animated.
        faceIdView.setUnlockListener(unlockListenerForFaceId);
        face_id_layout.addView(faceIdView, layoutParams);

        // The password panel is the default until a show method chooses another.
        currentPwdView = passwordView;
        mSurfaceView = (SurfaceView) findViewById(R.id.pwd_surface_camera);
        // Opens the camera in the background right away, on API 21 and above only.
        initCameraPreview();
    }

    /**
     * Cross-fades from face ID to password: the face ID container fades from 1 to 0 over 200 ms
     * and is set GONE, then the password container fades from 0 to 1 over another 200 ms, 400 ms
     * in all.
     */
    public void changeFaceIdToPassword() {
        // Set transparent first so the password container does not flash at full opacity when it
        // turns VISIBLE at the start of showAnimator.
        password_layout.setAlpha(0f);
        final ValueAnimator hideAnimator = ValueAnimator.ofFloat(1f, 0f);
        hideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                face_id_layout.setAlpha(alpha);
            }
        });
        final ValueAnimator showAnimator = ValueAnimator.ofFloat(0f, 1f);
        showAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float alpha = (float) animation.getAnimatedValue();
                password_layout.setAlpha(alpha);
            }
        });
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                face_id_layout.setVisibility(GONE);
                // Alpha is reset after hiding so the face ID container is opaque the next time it
                // is shown.
                face_id_layout.setAlpha(1f);
                // Starting the second fade from here keeps the two fades one after the other
                // instead of overlapping.
                showAnimator.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                password_layout.setVisibility(VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimator.setDuration(200);
        showAnimator.setDuration(200);
        hideAnimator.start();
    }

    /**
     * Makes the real fingerprint panel's switch-to-password and back controls unclickable.
     */
    public void disableButtons() {
        realFingerprintView.disableUsePassword();
        realFingerprintView.disableBack();
    }

    public void faceIdCheckFail() {
        faceIdView.checkFail();
    }

    public void faceIdCheckSuccess() {
        faceIdView.checkSuccess();
    }

    /**
     * Hides all four containers but leaves currentPwdView unchanged.
     */
    public void hideAllView() {
        password_layout.setVisibility(GONE);
        soft_fingerprint_layout.setVisibility(GONE);
        real_fingerprint_layout.setVisibility(GONE);
        face_id_layout.setVisibility(GONE);
    }

    /**
     * 初始化相机
     */
    public void initCamera() {
        // The manager depends on maker and API level. Samsung at API 21 to 22 and Oppo at 21 get
        // ExtendedCameraManager with setupcamera, Asus at 21 gets none, other devices at 21 and
        // above get BasicCameraManager, and anything below 21 gets ExtendedCameraManager.
        mCameraThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String manufacturer = Build.MANUFACTURER.toLowerCase();
                    if (Build.VERSION.SDK_INT >= 21){
                        if (manufacturer.equals("samsung") && Build.VERSION.SDK_INT <= 22) {
                            mCameraManager = ExtendedCameraManager.getInstance(mContext, mSurfaceView,
                                    0);
                            ((ExtendedCameraManager) mCameraManager).setupcamera();
                        } else if (manufacturer.equals("oppo") && Build.VERSION.SDK_INT <= 21) {
                            mCameraManager = ExtendedCameraManager.getInstance(mContext, mSurfaceView,
                                    0);
                            ((ExtendedCameraManager) mCameraManager).setupcamera();
                        } else if (manufacturer.equals("asus") && Build.VERSION.SDK_INT <= 21) {
                            // no camera is set up on these devices
                        } else {
                            mCameraManager = BasicCameraManager.getInstance(mContext, mSurfaceView);
                        }
                    } else {
                        mCameraManager = ExtendedCameraManager.getInstance(mContext, mSurfaceView,
                                0);
                        ((ExtendedCameraManager) mCameraManager).setupcamera();
                    }
                    // Reads the volatile field once so that the check and the close act on the
                    // same instance even if releaseCamera nulls the field meanwhile.
                    CameraManager manager = mCameraManager;
                    // If releaseCamera interrupted this thread during setup, it may have found no
                    // manager to close, so the thread closes what it opened.
                    if (Thread.currentThread().isInterrupted() && manager != null) {
                        manager.closeCamera();
                        mCameraManager = null;
                    }
                } catch (Exception e) {
                    // Setup failures are only printed; mCameraManager keeps whatever was assigned
                    // before the failure.
                    e.printStackTrace();
                }
            }
        });
        mCameraThread.start();
    }

    public void initCameraPreview() {
        // Below API 21 no camera thread is started, so initCamera's pre-21 branch runs only when
        // initCamera is called directly.
        if (Build.VERSION.SDK_INT >= 21) {
            initCamera();
        }
    }

    public boolean isRealFPLayoutVisible() {
        return real_fingerprint_layout.getVisibility() == VISIBLE;
    }

    public void loadAd() {
        if (currentPwdView != null) {
            currentPwdView.getPriorityAd();
        }
    }

    /**
     * Releases the password panel and both fingerprint panels; the face ID panel and the camera
     * are not touched here, so releaseCamera has to be called separately.
     */
    public void release() {
        if (passwordView != null) {
            passwordView.release();
        }
        if (softFingerprintView != null) {
            softFingerprintView.release();
        }
        if (realFingerprintView != null) {
            realFingerprintView.release();
        }
    }

    /**
     * Interrupts the camera thread first, so that a manager it finishes opening later is closed by
     * that thread, then closes any manager already assigned. Exceptions from either step are
     * swallowed.
     */
    public void releaseCamera() {
        try {
            if (mCameraThread != null) {
                mCameraThread.interrupt();
            }
        } catch (Exception e) {
        }
        try {
            if (mCameraManager != null) {
                mCameraManager.closeCamera();
                mCameraManager = null;
            }
        } catch (Exception e) {
        }
    }

    /**
     * Receiver for unlock and cancel. It may be null, and every path that uses it checks for null
     * first.
     */
    private PwdFragmentCallback callback;

    public void setPwdFragmentCallback(PwdFragmentCallback callback) {
        this.callback = callback;
    }

    public interface PwdFragmentCallback {
        void unlockScreen();

        void onCancelClick();
    }

    public void setmSurfaceView(SurfaceView mSurfaceView) {
    }

    /**
     * Shows the real fingerprint panel and starts its success scan, which ends by calling
     * unlockScreen on that panel's listener.
     */
    public void showFingerprintSuccessView() {
        real_fingerprint_layout.setVisibility(VISIBLE);
        soft_fingerprint_layout.setVisibility(GONE);
        password_layout.setVisibility(GONE);
        face_id_layout.setVisibility(GONE);

        currentPwdView = realFingerprintView;

        realFingerprintView.showFingerprintSuccessView();
    }

    public void showFingerprintView() {
        // Setting values: 1 shows the soft fingerprint panel and 2 the real one. The default 3,
        // and any other value, changes nothing, so the visible panel and currentPwdView stay as
        // they were.
        int fingerprintType = SharedPrefsKeys.getFingerEnableShared(mContext)
                .getInt("fingerprint_settings_real_soft_type", 3);
        switch (fingerprintType){
            case 1 :
                soft_fingerprint_layout.setVisibility(VISIBLE);
                real_fingerprint_layout.setVisibility(GONE);
                password_layout.setVisibility(GONE);
                face_id_layout.setVisibility(GONE);

                currentPwdView = softFingerprintView;
                break;
            case 2 :
                real_fingerprint_layout.setVisibility(VISIBLE);
                soft_fingerprint_layout.setVisibility(GONE);
                password_layout.setVisibility(GONE);
                face_id_layout.setVisibility(GONE);

                currentPwdView = realFingerprintView;
                break;
        }
    }

    public void showPassword() {
        // Goes through the real fingerprint panel's own use-password button, whose click reaches
        // showPasswordView through unlockListener.
        realFingerprintView.clickUsePassword();
    }

    public void showPasswordView() {
        password_layout.setVisibility(VISIBLE);
        soft_fingerprint_layout.setVisibility(GONE);
        real_fingerprint_layout.setVisibility(GONE);
        face_id_layout.setVisibility(GONE);

        currentPwdView = passwordView;
    }

    public void showWrongFPMessage() {
        realFingerprintView.showFPWrongMessage();
    }

    public void startFaceIdScanAnima() {
        faceIdView.startScanningRotate();
    }

    public void stopFaceIdScanAnima() {
        faceIdView.stopScanningRotate();
    }

    /**
     * Listener shared by the password panel and both fingerprint panels.
     */
    private UnlockListener unlockListener = new UnlockListener() {
        @Override
        public void goBack() {
            if (callback != null){
                callback.onCancelClick();
            }
        }

        @Override
        public void showForget() {
            question_layout.setVisibility(VISIBLE);
            question_layout.setLayoutAnimation(LayoutAnimations.getAnimationController());
            edit_go_in.setFocusable(true);
            // Clears any earlier attempt and focuses the answer field so the question panel opens
            // ready for typing.
            edit_go_in.setText("");
            edit_go_in.requestFocus();
        }

        @Override
        public void showPwdView() {
            // Switches panels at once, without the face ID fade.
            showPasswordView();
        }

        @Override
        public void unlockScreen() {
            // Camera release and unlock both happen only when a callback is registered.
            if (callback != null){
                releaseCamera();
                callback.unlockScreen();
            }
        }
    };

    /**
     * Same as unlockListener, except that showPwdView fades from face ID to password.
     */
    private UnlockListener unlockListenerForFaceId = new UnlockListener() {
        @Override
        public void goBack() {
            if (callback == null) {
                return;
            }

            callback.onCancelClick();
        }

        @Override
        public void showForget() {
            question_layout.setVisibility(VISIBLE);
            question_layout.setLayoutAnimation(LayoutAnimations.getAnimationController());
            edit_go_in.setFocusable(true);
            edit_go_in.setText("");
            edit_go_in.requestFocus();
        }

        @Override
        public void showPwdView() {
            changeFaceIdToPassword();
        }

        @Override
        public void unlockScreen() {
            if (callback == null) {
                return;
            }

            releaseCamera();
            callback.unlockScreen();
        }
    };
}
