/*
 * A numeric PIN keypad with ten digit buttons, a delete button and up to eight entry indicators,
 * used both to check a PIN and to set a new one. Each digit tap goes through numberSelected, which
 * appends the digit, redraws the indicators and, in checking mode, compares the entry with the
 * stored PIN once the lengths match. doSubmit handles explicit submission, and in setting mode it
 * keeps the first entry and compares it with a second entry. setmRemoteActions and setmPwdListener
 * must be called before any button is tapped, because both are used in the tap handlers without
 * null checks.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.LionImageView;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.io.File;

public class LionPwView extends RelativeLayout {

    private OnPasswordLockViewListener mPwdListener;
    private RelativeLayout[] mButtons;


    /**
     * Holds either a drawable resource id (Integer) or a decoded Bitmap, and the button-background
     * code checks which one it is at runtime.
     */
    private Object mCommonRes;
    View mBackDel;
    private EditText mSecretEdit;
    private SharedPreferences shareP;

    public interface OnPasswordLockViewListener {

        /*
         * 按下数字时触发
         */
        void onNumberSelected(int number);

        /**
         * 输入密码后触发
         *
         * @param matched 是否匹配
         */
        void onPasswordEvent(boolean matched);

        /**
         * 设置密码错误次数超过最大限制
         */
        void onUnmatchedExceedBoundary();

        /**
         * A return value of 1 selects the set-and-confirm flow in doSubmit, and 0 selects the
         * automatic check in numberSelected.
         */
        int chageType();

        /**
         * Called on every submit while in type 1, before the code decides whether this is the
         * first or the confirming entry.
         */
        void changePwdAgain();
    }

    /**
     * Digits entered so far, at most maxNumberSize characters; a delete removes its last
     * character.
     */
    private String mPwdString = ""; //密码

    /**
     * Expected PIN. It is overwritten by the first entry while setting a PIN, and by the stored
     * PIN when a check runs.
     */
    private String matchString = "111111"; //要匹配的字符串
    public static final String STR_GES = "gesture_string"; //图案路径
    private String confirmPwdString = "";//确认密码
    /**
     * A value of zero makes dispatchTouchEvent swallow all touches and lets a mismatch report
     * onUnmatchedExceedBoundary; nothing in this class decrements it, so it changes only through
     * the setter.
     */
    private int maxUnmatchBoundary = 5;
    public static final int ERROR = -1;
    private int pathdescindex = 22;
    private String currentType;
    private int type = 0;

    private RemoteActions mRemoteActions;
    private String unlockBtnType;

    int mButtonBackWith = 0;

    /**
     * Starts as a color resource id and is then replaced by the resolved color value, so zero
     * serves as the no-match marker.
     */
    private int backDelColor;
    
    public interface RemoteActions {
        /**
         * A true result makes each tap play a single 30 ms vibration.
         */
        boolean getVibrateStatu();

        /**
         * Stored PIN; its length decides when numberSelected runs an automatic comparison.
         */
        String getNumberPwd();

        int getPwdType();
    }

    /**
     * True until the first valid submit in type 1 captures the new PIN.
     */
    private boolean isSetting = true;

    public String getConfirmPwdString() {
        return confirmPwdString;
    }

    public void setConfirmPwdString(String confirmPwdString) {
        this.confirmPwdString = confirmPwdString;
    }

    /**
     * Matches the eight indicator views wired in onFinishInflate and caps the digits
     * numberSelected accepts.
     */
    private int maxNumberSize = 8;
    /**
     * Submissions shorter than this, or longer than maxNumberSize, are ignored by doSubmit.
     */
    private int minNumberSize = 4;
    private int mPwdSize = 0;


    public LionPwView(Context context) {
        super(context);
        this.context = context;

        init();

    }


    /**
     * Only this constructor inflates the keypad layout itself, at child index 0 filling the
     * parent, so the other constructors depend on the layout supplying the children.
     */
    public LionPwView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View lacetemp = LayoutInflater.from(context).inflate(R.layout.view_lionlock_number,
                null, false);
        RelativeLayout.LayoutParams lps = new RelativeLayout.LayoutParams
                (LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        addView(lacetemp, 0, lps);

        init();

    }


    public LionPwView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();

    }

    private void init() {

    }



    public void setMatchString(String matchString) {
        this.matchString = matchString;
    }

    public void setIsSetting(boolean isSetting) {
        this.isSetting = isSetting;
    }

    private Context context;

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }


    /**
     * Resizes the given view's parent to a centered square whose side is mButtonBackWith times
     * scale, for example 100 × 1.2 = 120 px.
     */
    private void SetLionLockViewBackdelScaleVibrator(LionPrPwView lionLockView, float scale) {
        RelativeLayout.LayoutParams lp;
        lp = new RelativeLayout.LayoutParams((int) (mButtonBackWith * scale),
                (int) (mButtonBackWith * scale));
        lp.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        RelativeLayout traj = (RelativeLayout) lionLockView.getParent();
        traj.setLayoutParams(lp);

    }


    public void setmPwdString(String lockPath) {
        this.mPwdString = lockPath;
    }

    public String getPwdString() {
        return mPwdString;
    }

    private View[] mButtonconts;


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Array index equals the digit, so the listener for mButtons[i] appends i.
        mButtons = new RelativeLayout[10];
        mButtons[0] = (RelativeLayout) findViewById(R.id.numlock_b0);
        mButtons[1] = (RelativeLayout) findViewById(R.id.numlock_b1);
        mButtons[2] = (RelativeLayout) findViewById(R.id.numlock_b2);
        mButtons[3] = (RelativeLayout) findViewById(R.id.numlock_b3);
        mButtons[4] = (RelativeLayout) findViewById(R.id.numlock_b4);
        mButtons[5] = (RelativeLayout) findViewById(R.id.numlock_b5);
        mButtons[6] = (RelativeLayout) findViewById(R.id.numlock_b6);
        mButtons[7] = (RelativeLayout) findViewById(R.id.numlock_b7);
        mButtons[8] = (RelativeLayout) findViewById(R.id.numlock_b8);
        mButtons[9] = (RelativeLayout) findViewById(R.id.numlock_b9);

        // The field initializer's empty array is replaced here by the eight indicator dots, each
        // found inside its own container, which initSecretCircles later shows or hides.
        secretViews = new View[]{
                findViewById(R.id.secret_1).findViewById(R.id.secret_view),
                findViewById(R.id.secret_2).findViewById(R.id.secret_view),
                findViewById(R.id.secret_3).findViewById(R.id.secret_view),
                findViewById(R.id.secret_4).findViewById(R.id.secret_view),
                findViewById(R.id.secret_5).findViewById(R.id.secret_view),
                findViewById(R.id.secret_6).findViewById(R.id.secret_view),
                findViewById(R.id.secret_7).findViewById(R.id.secret_view),
                findViewById(R.id.secret_8).findViewById(R.id.secret_view)};

        for (int i = 0; i <= 9; i++) {
            final int im = i;
            View button = mButtons[i];

            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mRemoteActions.getVibrateStatu()) {
                        Vibrator vibrator = (Vibrator) v.getContext()
                                .getSystemService(Context.VIBRATOR_SERVICE);
                        // A zero delay followed by 30 ms on; repeat index -1 plays the pattern
                        // once.
                        long[] paerns = {0, 30};
                        vibrator.vibrate(paerns, -1);
                    }
                    numberSelected(im);
                }
            });

            // At this point the background applies only if mCommonRes was already set, because the
            // field starts as null and neither branch matches.
            if (mCommonRes instanceof Integer) {
                button.setBackgroundResource((Integer) mCommonRes);
            } else if (mCommonRes instanceof Bitmap) {
                button.setBackground(new BitmapDrawable((Bitmap) mCommonRes));
            }

        }

        mBackDel = findViewById(R.id.buttonbackshape_back);
        View back = findViewById(R.id.numlock_back);
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPwdString.length() > 0) {
                    if (mRemoteActions.getVibrateStatu()) {
                        Vibrator vibrator = (Vibrator) v.getContext()
                                .getSystemService(Context.VIBRATOR_SERVICE);
                        long[] paerns = {0, 30};
                        vibrator.vibrate(paerns, -1);
                    }
                    // Deletes one character; the length check above keeps deleteCharAt from
                    // running on an empty entry.
                    mPwdString = new StringBuffer(mPwdString)
                            .deleteCharAt(mPwdString.length() - 1).toString();
                    updateSecretView();
                }
            }
        });

        mSecretEdit = (EditText) findViewById(R.id.secret_edit);

    }


    public void setFontColor(int fCon) {

    }


    public void setBorderWidth(int bW) {

    }


    /**
     * Requires onFinishInflate to have run so that mButtons is filled. Known type strings map to a
     * built-in drawable and back-delete color. Any other string is treated as a folder under
     * /sdcard/shapeRoot, and its normal.png is decoded. If that decode fails, pattern2_common is
     * used. If the folder is missing, the number1 default set at the start is kept.
     */
    public void initUnlockBtnParams(String unlockBtnType) {
        mCommonRes = R.drawable.number1;
        currentType = unlockBtnType;
        int previousBackDelColor = backDelColor;
        backDelColor = 0;

        if ("zedge.live.wallpaper.unlock_type_number_default".equals(unlockBtnType)) {
            mCommonRes = R.drawable.number1;
            backDelColor = R.color.unlock_btn_number1_backdel_color;
        } else if ("zedge.live.wallpaper.unlock_type_number_normal".equals(unlockBtnType)) {
            mCommonRes = R.drawable.number_normal;
            backDelColor = R.color.unlock_btn_number_normal_backdel_color;
        } else if ("zedge.live.wallpaper.unlock_type_number1".equals(unlockBtnType)) {
            mCommonRes = R.drawable.number1;
            backDelColor = R.color.unlock_btn_number1_backdel_color;
        } else if ("zedge.live.wallpaper.unlock_type_number2".equals(unlockBtnType)) {
            mCommonRes = R.drawable.number2;
            backDelColor = R.color.unlock_btn_number2_backdel_color;
        } else if ("zedge.live.wallpaper.unlock_type_number3".equals(unlockBtnType)) {
            mCommonRes = R.drawable.number3;
            backDelColor = R.color.unlock_btn_number3_backdel_color;
        } else if ("zedge.live.wallpaper.unlock_type_number4".equals(unlockBtnType)) {
            mCommonRes = R.drawable.number4;
            backDelColor = R.color.unlock_btn_number4_backdel_color;
        } else {
            File shapeRoot = new File("/sdcard/shapeRoot/" + unlockBtnType);
            if (shapeRoot.exists() && shapeRoot.isDirectory()) {
                File normal = new File(shapeRoot.getAbsolutePath() + File
                        .separator + "normal.png");
                Bitmap common = BitmapFactory.decodeFile(normal.getAbsolutePath());
                mCommonRes = common != null ? common : R.drawable.pattern2_common;
            }

        }

        // When no known type matched, the color resolved by the previous call is kept instead of
        // zero.
        if (backDelColor != 0) {
            backDelColor = context.getResources().getColor(backDelColor);
        } else {
            backDelColor = previousBackDelColor;
        }

        for (RelativeLayout button : mButtons) {
            if (mCommonRes instanceof Integer) {
                button.setBackgroundResource((Integer) mCommonRes);
            } else if (mCommonRes instanceof Bitmap) {
                button.setBackground(new BitmapDrawable((Bitmap) mCommonRes));
            }
            
            // Every style except unlock_type_number_normal hides child views 0 and 1 and shows
            // child 2, so each button needs at least three children.
            if(!currentType.equals("zedge.live.wallpaper.unlock_type_number_normal")){
                button.getChildAt(0).setVisibility(GONE);
                button.getChildAt(1).setVisibility(GONE);
                button.getChildAt(2).setVisibility(VISIBLE);
            }
            

        }
    }

    public int getMaxUnmatchBoundary() {
        return maxUnmatchBoundary;
    }

    public void setMaxUnmatchBoundary(int maxUnmatchBoundary) {
        this.maxUnmatchBoundary = maxUnmatchBoundary;
    }

    public void setUnlockBtnTYpe(String unlockBtnType) {
        this.unlockBtnType = unlockBtnType;

    }


    /**
     * Example in type 1 while setting a PIN: submitting "1234" stores it as matchString, clears
     * the entry and schedules a redraw. A second submit of "1234" then skips the setting branch
     * and reports onPasswordEvent(true).
     */
    public void doSubmit() {
        if (mPwdString.length() < minNumberSize || mPwdString.length() > maxNumberSize) {
            return;
        }
        type = mPwdListener.chageType();
        if (type == 1) {
            mPwdListener.changePwdAgain();
            if (isSetting) {
                isSetting = false;
                matchString = mPwdString;
                mPwdString = "";
                // The redraw is posted 500 ms later instead of run now, so the last typed
                // indicator stays visible briefly before the cleared entry shows.
                delayPwd();
                return;
            }
        }
        if (mPwdString.equals(matchString)) {
            mPwdListener.onPasswordEvent(true);
        } else {
            mPwdListener.onPasswordEvent(false);
            maxUnmatchBoundary = getMaxUnmatchBoundary();
            if (maxUnmatchBoundary == 0) {
                mPwdListener.onUnmatchedExceedBoundary();
            }
        }

    }


    public void delayPwd() {
        // A Handler built with no arguments posts to the calling thread's Looper, so this must be
        // called from the UI thread, which is what the click path does.
        Handler handler = new Handler();
        handler.postDelayed(new Runable(), 500);
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Stops the parent, such as a pager or scroll view, from taking over gestures so that taps
        // reach the keypad; at zero every touch is refused.
        if (maxUnmatchBoundary != 0) {
            this.getParent().requestDisallowInterceptTouchEvent(true);
            return super.dispatchTouchEvent(ev);
        } else {
            return false;
        }
    }


    /**
     * Example: with a stored PIN "2580" in type 0, the fourth digit triggers the comparison
     * without a submit. Digits past maxNumberSize are dropped before the listener is notified.
     */
    private void numberSelected(int number) {
        if (mPwdString == null) {
            return;
        }
        if (mPwdString.length() >= maxNumberSize) {
            return;
        }

        mPwdString += number;
        if (mPwdListener != null) {
            mPwdListener.onNumberSelected(number);
        }
        updateSecretView();
        String sharePwd = getSharePwd();
        // Comparison is skipped until the entry is exactly as long as the stored PIN, or when no
        // PIN is stored.
        if (sharePwd == null || mPwdString.length() != sharePwd.length()) {
            return;
        }

        type = mPwdListener.chageType();
        if (type != 0) {
            return;
        }

        matchString = sharePwd;
        if (mPwdString.equals(matchString)) {
            mPwdListener.onPasswordEvent(true);
        } else {
            mPwdListener.onPasswordEvent(false);
            maxUnmatchBoundary = getMaxUnmatchBoundary();
            if (maxUnmatchBoundary == 0) {
                mPwdListener.onUnmatchedExceedBoundary();

            }

        }


    }

    private String getSharePwd() {
        String matchString = null;
        matchString = mRemoteActions.getNumberPwd();
        return matchString;
    }

    private int getType() {
        type = mRemoteActions.getPwdType();
        return type;
    }


    public void resetPwd() {
        mPwdString = "";
        updateSecretView();
    }

    /**
     * Posted by delayPwd so that the indicators are redrawn from the cleared entry after the
     * delay.
     */
    class Runable implements Runnable {
        private Runable() {
        }

        @Override
        public void run() {
            updateSecretView();
        }
    }


    public void setmRemoteActions(RemoteActions mRemoteActions) {
        this.mRemoteActions = mRemoteActions;
    }

    public void setmPwdListener(OnPasswordLockViewListener mPwdListener) {
        this.mPwdListener = mPwdListener;
    }

    private View[] secretViews = new View[maxNumberSize];

    /**
     * The placeholder text is a prefix of a fixed literal whose length equals the entry length, so
     * the literal must be at least maxNumberSize characters long. Dots below the entry length are
     * drawn filled and the rest hollow; container visibility is left unchanged.
     */
    public void updateSecretView() {
        String s = "kanbujianhahaha".substring(0, mPwdString.length());
        mSecretEdit.setText(s);
        int size = mPwdString.length();
        for (int i = 0; i < maxNumberSize; i++) {
            if (i < size) {
                secretViews[i].setVisibility(View.VISIBLE);
                secretViews[i].setBackgroundResource(R.drawable.number_background);
            } else {
                secretViews[i].setBackgroundResource(R.drawable.number_hollow_background);
            }
        }
    }

    /**
     * ERROR (-1) switches to the text field. Any other value is the number of dots to show; for
     * example, 6 shows containers 0 to 5 as hollow and hides 6 and 7.
     */
    public void initSecretCircles(int type) {
        if (type == ERROR) {
            mSecretEdit.setVisibility(View.VISIBLE);
            findViewById(R.id.bit_secret_circle_ly).setVisibility(View.GONE);
        } else {
            mSecretEdit.setVisibility(View.GONE);
            findViewById(R.id.bit_secret_circle_ly).setVisibility(View.VISIBLE);
            for (int i = 0; i < maxNumberSize; i++) {
                if (i < type) {
                    secretViews[i].setBackgroundResource(R.drawable.number_hollow_background);
                    ((View)secretViews[i].getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View)secretViews[i].getParent()).setVisibility(View.GONE);
                }
            }
        }

    }

}
