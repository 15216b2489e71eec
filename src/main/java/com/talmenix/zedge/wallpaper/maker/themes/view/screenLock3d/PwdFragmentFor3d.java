/*
 * Builds a lock-screen panel that stacks four unlock views (PIN/password, soft fingerprint, real
 * fingerprint and face ID) in their own containers and shows one at a time, plus a
 * security-question panel that unlocks when the typed answer matches a stored one. Each child view
 * reports through an UnlockListener, and every unlock path ends in the host's PwdFragmentCallback.
 * On API 21 and above, construction also opens a camera manager on a worker thread, bound to the
 * layout's SurfaceView. Unlocking through a child view with a callback set, or through a correct
 * answer, closes the camera first. The host switches views with the show methods and can later
 * call release and releaseCamera.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.screenLock3d;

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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.FaceIdView;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.PwdBaseView;
import com.talmenix.zedge.wallpaper.maker.themes.view.screenlock.RealFingerprintView;
import com.talmenix.zedge.wallpaper.maker.themes.view.Lock.SoftFingerprintView;

import unnamed.UnlockListener;
import unnamed.LayoutAnimations;
import unnamed.SharedPrefsKeys;
import unnamed.CameraManager;
import unnamed.BasicCameraManager;
import unnamed.ExtendedCameraManager;

public class PwdFragmentFor3d extends RelativeLayout {
    /**
     * Must be an Activity when the cancel button is used, because its handler casts it to Activity
     * to reach the input method service.
     */
    private Context mContext;

    private RelativeLayout password_layout;
    private RelativeLayout soft_fingerprint_layout;
    private RelativeLayout real_fingerprint_layout;
    private RelativeLayout face_id_layout;
    private PasswordViewFor3d passwordView;
    private SoftFingerprintView softFingerprintView;
    private RealFingerprintView realFingerprintView;
    private FaceIdView faceIdView;
    /**
     * The child view whose getPriorityAd is called by loadAd; it follows showPasswordView,
     * showFingerprintView and showFingerprintSuccessView.
     */
    private PwdBaseView currentPwdView;
    private TextView text_question;
    public EditText edit_go_in;
    private View cancel_btn;
    private View ok_btn;
    public LinearLayout question_layout;
    private PwdFragmentCallback callback;
    /**
     * Holds seven question strings; the stored spinner position indexes into it.
     */
    private String[] issuesItems;
    /**
     * Stored answer to the security question; it may be null, and then no typed text matches it.
     */
    private String answer;

    private SurfaceView mSurfaceView;
    private Thread mCameraThread = null;
    /**
     * Set by the camera worker thread and cleared by releaseCamera, both while holding
     * mCameraLock.
     */
    private CameraManager mCameraManager = null;
    private final Object mCameraLock = new Object();
    /**
     * True from releaseCamera until the next initCamera, so a worker that starts after a release
     * opens nothing.
     */
    private boolean mCameraReleased = false;

    public PwdFragmentFor3d(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public PwdFragmentFor3d(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    public PwdFragmentFor3d(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    /**
     * Closes the keyboard using the answer field's window token, so the field must already be
     * attached to a window.
     */
    private void hideSoft(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(edit_go_in.getWindowToken(), 0);
    }

    private void initView() {
        issuesItems = new String[] { getResources().getString(R.string.security_issues_0), getResources().getString(R.string.security_issues_1), getResources().getString(R.string.security_issues_2), getResources().getString(R.string.security_issues_3), getResources().getString(R.string.security_issues_4), getResources().getString(R.string.security_issues_5), getResources().getString(R.string.security_issues_6)};
        // The saved position must be 0 to 6, because indexing issuesItems outside that range
        // throws.
        final int i = SharedPrefsKeys.getSettingShared(mContext).getInt("security_issues_spinner_position", 0);
        answer = SharedPrefsKeys.getSettingShared(mContext).getString("security_issues_edit_content", null);
        // Inflates with this layout as the attached parent, so every findViewById call below
        // searches the fragment_pwd hierarchy.
        LayoutInflater.from(mContext).inflate(R.layout.fragment_pwd, this, true);

        question_layout = (LinearLayout)findViewById(R.id.question_layout);
        text_question = (TextView)findViewById(R.id.text_question);
        text_question.setText(issuesItems[i]);
        edit_go_in = (EditText)findViewById(R.id.edit_go_in);
        cancel_btn = findViewById(R.id.cancel_btn);
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                question_layout.setVisibility(View.GONE);
                edit_go_in.clearFocus();
                hideSoft((Activity)mContext);
            }
        });
        ok_btn = findViewById(R.id.ok_btn);
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.equals compares characters across String and Editable, so a stored
                // "blue" matches a typed "blue". It also returns false when answer is null and the
                // field holds text.
                if(TextUtils.equals(answer, edit_go_in.getText())) {
                    // The camera is closed even when no callback is set.
                    releaseCamera();
                    if(callback != null)
                        callback.unlockScreen();
                } else {
                    // A wrong answer only shakes the field; it does not clear the text or count
                    // attempts.
                    Animation shakeAnima = AnimationUtils.loadAnimation(mContext, R.anim.edit_shake);
                    edit_go_in.startAnimation(shakeAnima);
                }
            }
        });

        // A single MATCH_PARENT params object is passed to all four addView calls, so every child
        // fills its container.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        password_layout = (RelativeLayout)findViewById(R.id.password_layout);
        passwordView = new PasswordViewFor3d(mContext);
        passwordView.setUnlockListener(unlockListener);
        password_layout.addView(passwordView, layoutParams);

        soft_fingerprint_layout = (RelativeLayout) findViewById(R.id.soft_fingerprint_layout);
        softFingerprintView = new SoftFingerprintView(mContext);
        softFingerprintView.setUnlockListener(unlockListener);
        soft_fingerprint_layout.addView(softFingerprintView, layoutParams);

        real_fingerprint_layout = (RelativeLayout)findViewById(R.id.real_fingerprint_layout);
        realFingerprintView = new RealFingerprintView(mContext);
        realFingerprintView.setUnlockListener(unlockListener);
        real_fingerprint_layout.addView(realFingerprintView, layoutParams);

        face_id_layout = (RelativeLayout)findViewById(R.id.face_id_layout);
        faceIdView = new FaceIdView(mContext);
        // Face ID gets its own listener, so that its "use password" path cross-fades instead of
        // switching views at once.
        faceIdView.setUnlockListener(unlockListenerForFaceId);
        face_id_layout.addView(faceIdView, layoutParams);

        // Password is the initial current view, so loadAd before any show call goes to the
        // password view.
        currentPwdView = passwordView;

        mSurfaceView = (SurfaceView) findViewById(R.id.pwd_surface_camera);
        initCameraPreview();
    }

    public void changeFaceIdToPassword() {
        // Password starts fully transparent, so that when showAnimate makes it visible it fades in
        // from zero rather than flashing in.
        password_layout.setAlpha(0);
        final ValueAnimator hideAnimate = ValueAnimator.ofFloat(1, 0);
        hideAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float tmp = (float) valueAnimator.getAnimatedValue();
                face_id_layout.setAlpha(tmp);
            }
        });

        final ValueAnimator showAnimate = ValueAnimator.ofFloat(0, 1);
        showAnimate.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float tmp = (float) valueAnimator.getAnimatedValue();
                password_layout.setAlpha(tmp);
            }
        });

        hideAnimate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            // The fades run in sequence: face ID fades out over 200 ms, then password fades in
            // over another 200 ms, about 400 ms in all.
            @Override
            public void onAnimationEnd(Animator animator) {
                face_id_layout.setVisibility(View.GONE);
                // Alpha is reset to 1 after hiding, so a later VISIBLE on the face ID container
                // shows it fully opaque.
                face_id_layout.setAlpha(1.0f);

                showAnimate.start();
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        showAnimate.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                password_layout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });

        hideAnimate.setDuration(200);
        showAnimate.setDuration(200);
        hideAnimate.start();
    }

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

    public void faceIdCheckSuccessNoDelay() {
        faceIdView.checkSuccessNoDelay();
    }

    /**
     * Only visibility changes here; currentPwdView still points at the last shown view.
     */
    public void hideAllView() {
        password_layout.setVisibility(View.GONE);
        soft_fingerprint_layout.setVisibility(View.GONE);
        real_fingerprint_layout.setVisibility(View.GONE);
        face_id_layout.setVisibility(View.GONE);
    }

    public void initCamera() {
        synchronized (mCameraLock) {
            // The flag is reset on the calling thread before the worker starts, so a releaseCamera
            // made after this call but before the worker takes the lock still stops the open.
            mCameraReleased = false;
        }
        Thread work = new Thread(new Runnable() {
            @Override
            public void run() {
                // The lock is held for the whole setup, so a concurrent releaseCamera waits until
                // a manager exists and then closes it.
                synchronized (mCameraLock) {
                if (mCameraReleased)
                    return;
                try {
                    // Lowercasing makes the brand match case-insensitive. For example, "Samsung"
                    // on API 22 takes the extended branch, while the same brand on API 23 falls
                    // through to BasicCameraManager.
                    String manufactureName = android.os.Build.MANUFACTURER.toLowerCase();

                    // Some devices on older API levels need the legacy camera manager; asus on 21 gets none
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (manufactureName.equals("samsung") && android.os.Build.VERSION.SDK_INT <= 22) {
                            mCameraManager = ExtendedCameraManager.getInstance(mContext, mSurfaceView, 0);
                            ((ExtendedCameraManager)mCameraManager).setupcamera();
                        } else if (manufactureName.equals("oppo") && android.os.Build.VERSION.SDK_INT <= 21) {
                            mCameraManager = ExtendedCameraManager.getInstance(mContext, mSurfaceView, 0);
                            ((ExtendedCameraManager)mCameraManager).setupcamera();
                        } else if (manufactureName.equals("asus") && android.os.Build.VERSION.SDK_INT <= 21) {
                            // Asus on API 21 opens no camera and leaves mCameraManager null.
                            return;
                        } else {
                            mCameraManager = BasicCameraManager.getInstance(mContext, mSurfaceView);
                        }
                    } else {
                        // Below API 21 this branch is reached only through a direct initCamera
                        // call, since initCameraPreview runs only on 21 and above.
                        mCameraManager = ExtendedCameraManager.getInstance(mContext, mSurfaceView, 0);
                        ((ExtendedCameraManager)mCameraManager).setupcamera();
                    }
                } catch (Exception e) {
                    // Any setup failure is only printed; mCameraManager may stay null, and
                    // releaseCamera allows for that.
                    e.printStackTrace();
                }
                }
            }
        });
        work.start();
    }

    public void initCameraPreview() {
        if (Build.VERSION.SDK_INT >= 21) {
            initCamera();
        }
    }

    public boolean isRealFPLayoutVisible() {
        return real_fingerprint_layout.getVisibility() == View.VISIBLE;
    }

    /**
     * This asks whichever view is currently shown for its ad.
     */
    public void loadAd() {
        if(currentPwdView != null) {
            currentPwdView.getPriorityAd();
        }
    }

    public void release() {
        if (passwordView != null)
            passwordView.release();
        if (softFingerprintView != null)
            softFingerprintView.release();
        if (realFingerprintView != null)
            realFingerprintView.release();
    }

    /**
     * This can be called more than once: the manager is nulled after closing, and exceptions from
     * closing are ignored.
     */
    public void releaseCamera() {
        try {
            if (mCameraThread != null)
                mCameraThread.interrupt();
        } catch (Exception err) {
        }

        synchronized (mCameraLock) {
        // Setting the flag under the lock makes any worker that has not yet run return without
        // opening a camera.
        mCameraReleased = true;
        try {
            if (mCameraManager != null) {
                mCameraManager.closeCamera();
                mCameraManager = null;
            }
        } catch (Exception err) {
        }
        }
    }

    public void setPwdFragmentCallback(PwdFragmentCallback callback) {
        this.callback = callback;
    }

    public void setmSurfaceView(SurfaceView surfaceView) {
    }

    /**
     * This forces the real fingerprint container visible before telling it to show success,
     * whatever was shown before.
     */
    public void showFingerprintSuccessView() {
        real_fingerprint_layout.setVisibility(View.VISIBLE);
        soft_fingerprint_layout.setVisibility(View.GONE);
        password_layout.setVisibility(View.GONE);
        face_id_layout.setVisibility(View.GONE);
        currentPwdView = realFingerprintView;
        realFingerprintView.showFingerprintSuccessView();
    }

    public void showFingerprintView() {
        // The stored type defaults to 3. Type 1 shows the soft fingerprint and type 2 shows the
        // real sensor; any other value, including the default, leaves visibility and
        // currentPwdView unchanged.
        final int fingerType = SharedPrefsKeys.getFingerEnableShared(mContext).getInt("fingerprint_settings_real_soft_type", 3);

        switch (fingerType) {
            case 1:
                soft_fingerprint_layout.setVisibility(View.VISIBLE);
                real_fingerprint_layout.setVisibility(View.GONE);
                password_layout.setVisibility(View.GONE);
                face_id_layout.setVisibility(View.GONE);
                currentPwdView = softFingerprintView;
                break;
            case 2:
                real_fingerprint_layout.setVisibility(View.VISIBLE);
                soft_fingerprint_layout.setVisibility(View.GONE);
                password_layout.setVisibility(View.GONE);
                face_id_layout.setVisibility(View.GONE);
                currentPwdView = realFingerprintView;
                break;
            default:
                break;
        }
    }

    /**
     * This delegates to the real fingerprint view's own "use password" handling; no container
     * visibility changes here.
     */
    public void showPassword() {
        realFingerprintView.clickUsePassword();
    }

    public void showPasswordView() {
        password_layout.setVisibility(View.VISIBLE);
        soft_fingerprint_layout.setVisibility(View.GONE);
        real_fingerprint_layout.setVisibility(View.GONE);
        face_id_layout.setVisibility(View.GONE);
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
     * onCancelClick fires when a child view goes back, and unlockScreen fires after a correct
     * answer or a child's unlock.
     */
    public static interface PwdFragmentCallback {
        void onCancelClick();
        void unlockScreen();
    }

    /**
     * This listener is shared by the password and both fingerprint views.
     */
    private UnlockListener unlockListener = new UnlockListener() {
        @Override
        public void goBack() {
            if(callback != null)
                callback.onCancelClick();
        }

        @Override
        public void showForget() {
            // Opens the security-question fallback with an entry animation, an empty answer field
            // and focus on that field.
            question_layout.setVisibility(View.VISIBLE);
            question_layout.setLayoutAnimation(LayoutAnimations.getAnimationController());
            edit_go_in.setFocusable(true);
            edit_go_in.setText("");
            edit_go_in.requestFocus();
        }

        @Override
        public void showPwdView() {
            showPasswordView();
        }

        @Override
        public void unlockScreen() {
            // Does nothing unless a callback is set; otherwise the camera is closed before the
            // host is told to unlock.
            if(callback != null) {
                releaseCamera();
                callback.unlockScreen();
            }
        }
    };

    private UnlockListener unlockListenerForFaceId = new UnlockListener() {
        @Override
        public void goBack() {
            if(callback != null)
                callback.onCancelClick();
        }

        @Override
        public void showForget() {
            question_layout.setVisibility(View.VISIBLE);
            question_layout.setLayoutAnimation(LayoutAnimations.getAnimationController());
            edit_go_in.setFocusable(true);
            edit_go_in.setText("");
            edit_go_in.requestFocus();
        }

        @Override
        public void showPwdView() {
            // Unlike the shared listener, this cross-fades from face ID to password through
            // changeFaceIdToPassword.
            changeFaceIdToPassword();
        }

        @Override
        public void unlockScreen() {
            if(callback != null) {
                releaseCamera();
                callback.unlockScreen();
            }
        }
    };
}
