/*
 * Builds the lock-screen unlock panel from fragment_pwd. It holds a password view, a soft
 * fingerprint view and a real fingerprint view, each in its own container, plus a
 * security-question overlay checked against an answer saved in settings. All three child views
 * report through one shared unlockListener. That listener shows the question overlay, switches
 * back to the password view, or passes unlock and back events to the PwdFragmentCallback set by
 * the host. Construction also starts camera setup on a worker thread; mCameraThread and
 * mCameraManager are guarded by this object's lock so releaseCamera can stop and close whatever
 * exists. The show methods make one container visible, hide the other two and record the shown
 * child in currentPwdView, which loadAd uses.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.Lock;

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

public class PwdFragmentFor3d extends RelativeLayout {

    private Context mContext;
    private PasswordViewFor3d passwordView;
    private SoftFingerprintView softFingerprintView;
    private RealFingerprintView realFingerprintView;
    /**
     * Child view whose container was last shown; it starts as passwordView and is the one loadAd
     * asks for an ad.
     */
    private PwdBaseView currentPwdView;
    private RelativeLayout password_layout;
    private RelativeLayout soft_fingerprint_layout;
    private RelativeLayout real_fingerprint_layout;
    public LinearLayout question_layout;
    public EditText edit_go_in;
    private View cancel_btn;
    private View ok_btn;
    /**
     * Question texts indexed by the saved spinner position, so that position must lie in 0..6 or
     * the lookup in initView throws.
     */
    private String[] issuesItems;
    private TextView text_question;
    /**
     * Saved answer to the security question, or null when none was stored; with null the OK check
     * can never pass, because TextUtils.equals is false when exactly one side is null.
     */
    private String answer;
    private PwdFragmentCallback callback;
    /**
     * Preview surface handed to the camera managers; the worker thread reads it when it runs, so
     * it only sees a value set before that point.
     */
    private SurfaceView mSurfaceView;

    private CameraManager mCameraManager = null;
    /**
     * Most recently started camera worker; a worker stores its manager only while it is still this
     * thread, which is how releaseCamera and later initCamera calls retire it.
     */
    private Thread mCameraThread = null;

    /**
     * Every constructor stores the context before initView because initView inflates and reads
     * settings through mContext. The context must be an Activity, since hideSoft and
     * RealFingerprintView both cast it.
     */
    public PwdFragmentFor3d(Context context) {
        super(context);
        this.mContext = context;
        initView();

    }

    public PwdFragmentFor3d(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    public PwdFragmentFor3d(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        initView();
    }

    /**
     * Closes the soft keyboard for the window that holds the answer field.
     */
    private void hideSoft(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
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
                getResources().getString(R.string.security_issues_6),};
        // Index into issuesItems chosen in settings; it is 0 when nothing was saved.
        int pos = SharedPrefsKeys.getSettingShared(mContext)
                .getInt("security_issues_spinner_position", 0);
        answer = SharedPrefsKeys.getSettingShared(mContext)
                .getString("security_issues_edit_content", null);
        // Inflating with this as root and attachToRoot true makes the layout's views children of
        // this panel, so findViewById below finds them.
        LayoutInflater.from(mContext).inflate(R.layout.fragment_pwd, this, true);
        question_layout = ((LinearLayout) findViewById(R.id.question_layout));
        text_question = ((TextView) findViewById(R.id.text_question));
        text_question.setText(issuesItems[pos]);
        edit_go_in = ((EditText) findViewById(R.id.edit_go_in));
        cancel_btn = (findViewById(R.id.cancel_btn));
        // Cancel only hides the question overlay and the keyboard; the child view underneath stays
        // as it was.
        cancel_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                question_layout.setVisibility(View.GONE);
                edit_go_in.clearFocus();
                hideSoft(((Activity) mContext));
            }
        });
        ok_btn = (findViewById(R.id.ok_btn));
        ok_btn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Compares the saved String with the Editable by content. A match releases the
                // camera before unlocking; otherwise the field shakes and the typed text stays for
                // editing.
                if (TextUtils.equals(answer, edit_go_in.getText())) {
                    releaseCamera();
                    if (callback != null) {
                        callback.unlockScreen();
                    }
                } else {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(mContext, R.anim.edit_shake);
                    edit_go_in.startAnimation(shakeAnimation);
                }
            }
        });

        // One params object is shared by all three children, so each container is filled
        // completely by its child.
        RelativeLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        password_layout = (RelativeLayout) findViewById(R.id.password_layout);
        passwordView = new PasswordViewFor3d(mContext);
        // unlockListener is already set at this point because field initializers run before the
        // constructor body that calls initView.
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

        currentPwdView = passwordView;

        // Camera setup starts as part of construction; below API level 21 nothing is started.
        initCameraPreview();
    }

    /**
     * The method to release camera
     */
    public void releaseCamera() {
        // Holding the lock keeps this clearing and the worker's identity check mutually exclusive.
        // Either the worker stored its manager first and it is closed here, or the thread field is
        // cleared first and the worker closes its own manager.
        synchronized (this) {
            try {
                if (mCameraThread != null) {
                    // Clearing the field, not the interrupt, is what makes a running worker close
                    // its manager instead of storing it.
                    mCameraThread.interrupt();
                    mCameraThread = null;
                }
            } catch (Exception exception) {
                // Nothing
            }
            // Each step has its own try, so a failure while stopping the thread still lets the
            // camera be closed.
            try {
                if (mCameraManager != null) {
                    mCameraManager.closeCamera();
                    mCameraManager = null;
                }
            } catch (Exception exception) {
                // Nothing
            }
        }
    }

    /**
     * The method to initialize camera
     */
    public void initCamera() {
        // Camera setup runs off the UI thread. mCameraManager is written from this thread, so
        // releaseCamera only sees a manager once the assignment here has happened. A manager
        // created after releaseCamera has run is closed here instead of being kept.
        Thread thread = new Thread(new Runnable() {
            public void run() {
                CameraManager manager = null;
                try {
                    // The manager is chosen by API level and lower-cased manufacturer name. From
                    // level 21 up, three named manufacturers on older levels get the extended
                    // manager (two of them) or no manager (one), and all others get the basic one.
                    // Below 21 the extended manager is always used.
                    String brand = Build.MANUFACTURER;
                    brand = brand.toLowerCase();
                    if (Build.VERSION.SDK_INT >= 21) {
                        if (brand.equals("samsung") && Build.VERSION.SDK_INT <= 22) {
                            manager = ExtendedCameraManager.getInstance(mContext, mSurfaceView, 0);
                            ((ExtendedCameraManager) manager).setupcamera();
                        } else if (brand.equals("oppo") && Build.VERSION.SDK_INT <= 21) {
                            manager = ExtendedCameraManager.getInstance(mContext, mSurfaceView, 0);
                            ((ExtendedCameraManager) manager).setupcamera();
                        } else if (brand.equals("asus") && Build.VERSION.SDK_INT <= 21) {
                            // no camera is set up on these devices
                        } else {
                            manager = BasicCameraManager.getInstance(mContext, mSurfaceView);
                        }
                    } else {
                        // Reached only when initCamera is called directly, since initCameraPreview
                        // calls it only from level 21 up.
                        manager = ExtendedCameraManager.getInstance(mContext, mSurfaceView, 0);
                        ((ExtendedCameraManager) manager).setupcamera();
                    }
                } catch (Exception exception) {
                    // If setupcamera throws after getInstance returned, manager still holds that
                    // instance and is stored or closed below like a successful one.
                    exception.printStackTrace();
                }
                synchronized (PwdFragmentFor3d.this) {
                    // A later initCamera call also replaces mCameraThread, so an older worker that
                    // finishes afterwards closes its manager as well.
                    if (mCameraThread == Thread.currentThread()) {
                        mCameraManager = manager;
                        return;
                    }
                }
                try {
                    if (manager != null) {
                        manager.closeCamera();
                    }
                } catch (Exception exception) {
                    // Nothing
                }
            }
        });
        // The field is set under the lock before start, so the worker's identity check can never
        // run before it is assigned.
        synchronized (this) {
            mCameraThread = thread;
        }
        thread.start();
    }

    public void initCameraPreview() {
        if (Build.VERSION.SDK_INT >= 21) {
            initCamera();
        }
    }

    /**
     * The worker reads this field when it builds a manager, so only setup that has not yet reached
     * that point uses the new surface.
     */
    public void setmSurfaceView(SurfaceView mSurfaceView) {
        this.mSurfaceView = mSurfaceView;
    }

    /**
     * Shared by all three child views, so forgot-password, switch, unlock and back events reach
     * the same handlers whichever view is shown.
     */
    private UnlockListener unlockListener = new UnlockListener() {
        @Override
        public void showForget() {
            // Shows the question overlay with its layout animation and moves focus into the answer
            // field.
            question_layout.setVisibility(View.VISIBLE);
            question_layout.setLayoutAnimation(LayoutAnimations.getAnimationController());
            edit_go_in.setFocusable(true);
            edit_go_in.requestFocus();
        }

        @Override
        public void showPwdView() {
            showPasswordView();
        }

        @Override
        public void unlockScreen() {
            // With no callback set, an unlock from a child view does nothing and the camera stays
            // open.
            if (callback != null) {
                releaseCamera();
                callback.unlockScreen();
            }
        }

        @Override
        public void goBack() {
            if (callback != null) {
                callback.onCancelClick();
            }
        }
    };

    public interface PwdFragmentCallback {
        void unlockScreen();

        void onCancelClick();
    }

    public void setPwdFragmentCallback(PwdFragmentCallback callback) {
        this.callback = callback;
    }

    public void showPasswordView() {
        password_layout.setVisibility(View.VISIBLE);
        soft_fingerprint_layout.setVisibility(View.GONE);
        real_fingerprint_layout.setVisibility(View.GONE);
        currentPwdView = passwordView;
    }

    public void showFingerprintView() {
        // Mode 1 shows the soft fingerprint view and mode 2 the real one. Any other value,
        // including the default 3 when nothing is saved, changes nothing and keeps the current
        // view.
        int mode = SharedPrefsKeys.getFingerEnableShared(mContext).getInt("fingerprint_settings_real_soft_type", 3);
        switch (mode) {
            case 1: {
                soft_fingerprint_layout.setVisibility(View.VISIBLE);
                real_fingerprint_layout.setVisibility(View.GONE);
                password_layout.setVisibility(View.GONE);
                currentPwdView = softFingerprintView;
                break;
            }
            case 2: {
                real_fingerprint_layout.setVisibility(View.VISIBLE);
                soft_fingerprint_layout.setVisibility(View.GONE);
                password_layout.setVisibility(View.GONE);
                currentPwdView = realFingerprintView;
                break;
            }
            default: {
                break;
            }
        }
    }

    public void loadAd() {
        if (currentPwdView != null) {
            currentPwdView.getPriorityAd();
        }
    }

    /**
     * Passes release to each child view; the camera is released separately through releaseCamera.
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
     * Switches to the real fingerprint container without reading the mode setting, then starts its
     * success scan, which ends with an unlock through unlockListener.
     */
    public void showFingerprintSuccessView() {
        real_fingerprint_layout.setVisibility(View.VISIBLE);
        soft_fingerprint_layout.setVisibility(View.GONE);
        password_layout.setVisibility(View.GONE);
        currentPwdView = realFingerprintView;
        realFingerprintView.showFingerprintSuccessView();
    }

    public void showWrongFPMessage() {
        realFingerprintView.showFPWrongMessage();
    }

    /**
     * Runs the real view's use-password click handler, which switches this panel back to the
     * password view through showPwdView.
     */
    public void showPassword() {
        realFingerprintView.clickUsePassword();
    }

    public void disableButtons() {
        realFingerprintView.disableUsePassword();
        realFingerprintView.disableBack();
    }

    /**
     * This reads the visibility of real_fingerprint_layout, which hosts the real fingerprint view.
     */
    public boolean isRealFPLayoutVisible() {
        return (real_fingerprint_layout.getVisibility() == View.VISIBLE);
    }
}
