/*
 * Numeric keypad unlock view: digit taps append to mPwdString, and the row of up to eight circles
 * is redrawn to show how many digits are entered. RemoteActions supplies the stored password and
 * the vibration setting, and OnPasswordLockViewListener supplies the mode and receives the
 * results. In mode 0 the entry is checked automatically once its length equals the stored
 * password's length. doSubmit handles explicit submission, and in mode 1 the first submission
 * becomes the value the second must match. initUnlockBtnParams reads mButtons and mBackDel, so it
 * must run after onFinishInflate.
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

/**
 * 数字密码解锁控件
 */
public class LionPwView2 extends RelativeLayout {

    public static final String STR_GES = "gesture_string"; // 手势密码的键名

    private View[] mButtonconts;

    /**
     * Indexed by digit: the index of a button is the digit it appends.
     */
    private RelativeLayout mButtons[];
    /**
     * Holds at most maxNumberSize characters and is emptied by resetPwd and by the first
     * submission in setting mode.
     */
    private String mPwdString = ""; // 输入的密码
    /**
     * doSubmit compares against this value, and numberSelected overwrites it with the stored
     * password in mode 0.
     */
    private String matchString = "111111"; // 待匹配的密码
    // 验证失败后做响应操作
    private OnPasswordLockViewListener mPwdListener;
    private String confirmPwdString = "";
    /**
     * When this is 0, dispatchTouchEvent drops every touch, so the keypad stops responding; only
     * setMaxUnmatchBoundary changes it.
     */
    private int maxUnmatchBoundary = 5; // 最大为5次非法错误
    public static final int ERROR = -1;
    private int pathdescindex = 22;
    private int type = 0;
    private SharedPreferences shareP;

    /**
     * Unscaled width of the back-delete button's parent, read once, so a 0.9 press is always
     * measured from the full size rather than compounding.
     */
    int mButtonBackWith = 0;
    /**
     * While true, the next mode-1 doSubmit stores the entry as the pending password instead of
     * checking it.
     */
    private boolean isSetting = true;// 是否是设置界面
    LionPrPwView mBackDel;

    private int maxNumberSize = 8; //输入密码的最大位数
    private int minNumberSize = 4;//输入密码的最小位数
    private int mPwdSize = 0; // 输入第几个密码
    /**
     * Replaced in onFinishInflate with eight views; loops use maxNumberSize as their bound, so the
     * two sizes must agree.
     */
    private View[] secretViews = new View[maxNumberSize]; //输入框
    private EditText mSecretEdit;
    private String currentType;
    private String unlockBtnType;
    private Context context;
    private int backDelColor;
    /**
     * Holds either an Integer drawable id or a decoded Bitmap, and button code checks which before
     * applying it.
     */
    private Object mCommonRes;
    private RemoteActions mRemoteActions;

    /**
     * Only this constructor adds the keypad layout, at index 0 and filling the view; the other two
     * constructors add no children.
     */
    public LionPwView2(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        View mCommonNumerical = LayoutInflater.from(context).inflate(R.layout.view_lionlock_number2, null);

        addView(mCommonNumerical, 0, new LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        init();
    }

    public LionPwView2(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        this.context = context;
        init();
    }

    public LionPwView2(Context context) {
        super(context);
        this.context = context;
        init();
    }

    private void init() {
    }

    private int getType() {
        type = mRemoteActions.getPwdType();

        return type;
    }

    /**
     * Makes the parent a centred square of width times scale; for example, a width of 200 and a
     * scale of 0.9 gives 180 by 180.
     */
    private void SetLionLockViewBackdelScaleVibrator(LionPrPwView mLionLockview, float scale) {

        LayoutParams InnerLayoutParam;
        // If layout has not yet run, the width is 0 and is read again on the next press.
        if (mButtonBackWith == 0) mButtonBackWith = ((View) mLionLockview.getParent()).getWidth();

        InnerLayoutParam = new LayoutParams((int) (mButtonBackWith * scale), (int) (mButtonBackWith * scale));
        InnerLayoutParam.addRule(RelativeLayout.CENTER_IN_PARENT, 1);
        ((RelativeLayout) mLionLockview.getParent()).setLayoutParams(InnerLayoutParam);

    }

    /*
     * (non-Javadoc) 控件初始化
     * 
     * @see android.view.View#onFinishInflate()
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // The order of the ids matters, because the array index is passed to numberSelected as the
        // digit.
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

        secretViews = new View[]{
                findViewById(R.id.secret_1).findViewById(R.id.secret_view),
                findViewById(R.id.secret_2).findViewById(R.id.secret_view),
                findViewById(R.id.secret_3).findViewById(R.id.secret_view),
                findViewById(R.id.secret_4).findViewById(R.id.secret_view),
                findViewById(R.id.secret_5).findViewById(R.id.secret_view),
                findViewById(R.id.secret_6).findViewById(R.id.secret_view),
                findViewById(R.id.secret_7).findViewById(R.id.secret_view),
                findViewById(R.id.secret_8).findViewById(R.id.secret_view)
        };

        for (int i = 0; i <= 9; i++) {
            // Copying i into a final local gives each listener its own digit.
            final int index = i;
            mButtons[index].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The pattern waits 0 ms, vibrates for 30 ms, and the -1 means it does not
                    // repeat.
                    if (mRemoteActions.getVibrateStatu()) {
                        ((Vibrator) v.getContext().getSystemService(
                                v.getContext().VIBRATOR_SERVICE))
                                .vibrate(new long[]{0, 30}, -1);
                    }
                    numberSelected(index);
                }
            });

            //解锁按钮修改
            if (mCommonRes instanceof Integer) {
                mButtons[index].setBackgroundResource((int) mCommonRes);
            } else if (mCommonRes instanceof Bitmap) {
                mButtons[index].setBackground(new BitmapDrawable((Bitmap) mCommonRes));

            }
        }
        mBackDel = ((LionPrPwView) findViewById(R.id.buttonbackshape_back));
        mBackDel.setindex(mBackDel.getContext(), LionLockView.SHAPETYPE.MBACKARR.ordinal());

        findViewById(R.id.numlock_back).setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // An empty entry is skipped, because deleteCharAt(-1) would throw.
                if (mPwdString.length() > 0) {

                    if (mRemoteActions.getVibrateStatu()) {
                        ((Vibrator) v.getContext().getSystemService(
                                v.getContext().VIBRATOR_SERVICE)).vibrate(
                                new long[]{0, 30}, -1);
                    }
                    mPwdString = new StringBuffer(mPwdString).deleteCharAt(
                            mPwdString.length() - 1).toString();
                    updateSecretView();
                }
            }
        });
        // Returning false lets the click listener still fire; a press shrinks the key to 90% and a
        // release restores 100%, while other actions change nothing.
        findViewById(R.id.numlock_back).setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        mBackDel.setFullColor(backDelColor);
                        SetLionLockViewBackdelScaleVibrator(mBackDel, (float) 0.9);
                        break;
                    case MotionEvent.ACTION_UP:
                        mBackDel.setFullColor(backDelColor);
                        SetLionLockViewBackdelScaleVibrator(mBackDel, (float) 1);
                        break;
                    default:
                        return false;
                }
                mBackDel.invalidate();
                return false;
            }
        });
        mSecretEdit = (EditText) findViewById(R.id.secret_edit);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * android.view.ViewGroup#dispatchTouchEvent(android.view.MotionEvent)
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // With no attempts left, no touch reaches the children.
        if (maxUnmatchBoundary == 0)
            return false;
        // Stops ancestors from intercepting gestures that start on the keypad.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * show the number of the selected numeric
     */
    private void numberSelected(int numberId) {
        // A ninth digit is ignored, and the listener is not notified of it.
        if (mPwdString != null && mPwdString.length() < maxNumberSize) {
            mPwdString = mPwdString + numberId;
            if (mPwdListener != null)
                mPwdListener.onNumberSelected(numberId);
        } else {
            return;
        }

        updateSecretView();
        String sharePwd = getSharePwd();
        // The automatic check runs only when the lengths are equal; with a stored "1234" it fires
        // on the fourth digit, and a null stored password never triggers it.
        if (sharePwd == null || mPwdString.length() != sharePwd.length()) {
            return;
        }
        // mPwdListener must be set here, although the call above is guarded against null.
        type = mPwdListener.chageType();
        // Only mode 0 verifies automatically; other modes wait for doSubmit.
        if (type == 0) {
            matchString = sharePwd;
            if (mPwdString.equals(matchString)) {
                mPwdListener.onPasswordEvent(true);

            } else {
                mPwdListener.onPasswordEvent(false);
                // The count is only read here; reaching 0 fires the exceed callback.
                maxUnmatchBoundary = getMaxUnmatchBoundary();
                if (maxUnmatchBoundary == 0) {
                    mPwdListener.onUnmatchedExceedBoundary();
                }
            }
        }
    }

    /**
     * 提交输入的密码；设置模式下第一次输入作为待确认的密码
     */
    public void doSubmit() {
        // Entries shorter than 4 or longer than 8 digits are ignored silently.
        if (mPwdString.length() < minNumberSize || mPwdString.length() > maxNumberSize) {
            return;
        }
        type = mPwdListener.chageType();
        // changePwdAgain runs on both submissions; the first stores the entry and clears the
        // input, and the second falls through to compare against it.
        if (type == 1) {
            mPwdListener.changePwdAgain();
            if (isSetting) {
                isSetting = false;
                matchString = mPwdString;
                mPwdString = "";
                // The circles are redrawn 500 ms later, showing the cleared entry.
                delayPwd();
                return;
            }
        }
        // Outside setting mode, the entry is compared with matchString, which is "111111" unless
        // changed by setMatchString or numberSelected.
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
        String num1Pwd = mRemoteActions.getNumberPwd();
        return num1Pwd;
    }

    /**
     * 获取最大错误的次数
     */
    public int getMaxUnmatchBoundary() {
        return maxUnmatchBoundary;
    }

    /**
     * Get the currently entered password
     */
    public String getPwdString() {
        return mPwdString;
    }

    /**
     * Set the current password
     */
    public void setmPwdString(String mPwdString) {
        // This does not redraw the circles, so callers must follow it with updateSecretView.
        this.mPwdString = mPwdString;
    }

    /**
     * 重设密码
     */
    public void resetPwd() {
        mPwdString = "";
        updateSecretView();
    }

    /**
     * 密码验证失败，lockView响应操作接口
     */
    public void setmPwdListener(OnPasswordLockViewListener mPwdListener) {
        this.mPwdListener = mPwdListener;
    }

    public void setFontColor(int color) {

    }

    public void setBorderWidth(int borderWidth) {

    }

    public void setUnlockBtnTYpe(String type) {
        this.unlockBtnType = type;
    }

    /**
     * delay refreshing the secret views
     */
    public void delayPwd() {
        // new Handler() binds to the calling thread's Looper, so call this from a thread that has
        // one, such as the UI thread.
        new Handler().postDelayed(new Runable(), 500);
    }

    class Runable implements Runnable {
        private Runable() {
        }

        @Override
        public void run() {
            updateSecretView();
        }
    }

    public interface OnPasswordLockViewListener {
        void onPasswordEvent(boolean paramBoolean);

        void onUnmatchedExceedBoundary();

        void onNumberSelected(int paramInt);

        void changePwdAgain();

        /**
         * The code treats 0 as automatic verification and 1 as the set-then-confirm flow.
         */
        int chageType();
    }

    public void setmRemoteActions(RemoteActions mRemoteActions) {
        this.mRemoteActions = mRemoteActions;
    }

    /**
     * 更新secret控件
     */
    public void updateSecretView() {
        "kanbujianhahaha".substring(0, mPwdString.length());
        // The first size circles are drawn filled and the rest hollow; "123" gives three filled
        // and five hollow circles, and hidden containers stay hidden.
        int size = mPwdString.length();
        for (int i = 0; i < maxNumberSize; i++) {
            if (i < size) {
                ((View) secretViews[i].getParent()).setVisibility(View.VISIBLE);
                secretViews[i].setBackgroundResource(R.drawable.number_background2);
            } else {
                secretViews[i].setBackgroundResource(R.drawable.number_hollow_background2);
            }
        }
    }

    /*
     * 初始化安全状态下密码显示的圆形
     */
    public void initSecretCircles(int circleCount) {
        // -1 shows the text field and hides every circle; any other count shows that many hollow
        // circles, and a count above 8 shows all eight.
        if (circleCount == -1) {
            mSecretEdit.setVisibility(VISIBLE);
            findViewById(R.id.bit_secret_circle_ly).setVisibility(VISIBLE);
            for (int i = 0; i < maxNumberSize; i++) {
                ((View) secretViews[i].getParent()).setVisibility(View.GONE);
                secretViews[i].setBackgroundResource(R.drawable.number_hollow_background2);
            }
        } else {
            mSecretEdit.setVisibility(GONE);
            findViewById(R.id.bit_secret_circle_ly).setVisibility(VISIBLE);
            for (int i = 0; i < maxNumberSize; i++) {

                if (i < circleCount) {
                    secretViews[i].setBackgroundResource(R.drawable.number_hollow_background2);
                    ((View) secretViews[i].getParent()).setVisibility(View.VISIBLE);
                } else {
                    ((View) secretViews[i].getParent()).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 获取解锁界面父界面传递解锁界面的type id，不同的解锁type代表解锁界面的不同解锁样式
     */
    public void initUnlockBtnParams(String typeId) {
        // The defaults are reset on each call, so the previous type's look is not carried over.
        mCommonRes = R.drawable.number1;
        backDelColor = 0;

        currentType = typeId;

        if ("zedge.live.wallpaper.unlock_type_number_default".equals(typeId)) {

            mCommonRes = R.drawable.number1;
            backDelColor = R.color.unlock_btn_number1_backdel_color;

        } else if ("zedge.live.wallpaper.unlock_type_number_normal".equals(typeId)) {

            mCommonRes = R.drawable.drawable_password_selector2;
            backDelColor = R.color.unlock_btn_number_normal_backdel_color;

        } else if ("zedge.live.wallpaper.unlock_type_number1".equals(typeId)) {

            mCommonRes = R.drawable.number1;
            backDelColor = R.color.unlock_btn_number1_backdel_color;

        } else if ("zedge.live.wallpaper.unlock_type_number2".equals(typeId)) {

            mCommonRes = R.drawable.number2;
            backDelColor = R.color.unlock_btn_number2_backdel_color;

        } else if ("zedge.live.wallpaper.unlock_type_number3".equals(typeId)) {

            mCommonRes = R.drawable.number3;
            backDelColor = R.color.unlock_btn_number3_backdel_color;

        } else if ("zedge.live.wallpaper.unlock_type_number4".equals(typeId)) {

            mCommonRes = R.drawable.number4;
            backDelColor = R.color.unlock_btn_number4_backdel_color;

        } else {
            // 自定义样式：从外部存储的样式目录中加载按钮图片
            File file = new File("/sdcard/shapeRoot/" + typeId);
            // Unknown types name a folder in external storage; its normal.png is used, or a
            // fallback drawable if decoding fails, and without the folder the default stays.
            if (file.exists() && file.isDirectory()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath() + File.separator + "normal.png");
                mCommonRes = bitmap == null ? Integer.valueOf(R.drawable.pattern2_common) : bitmap;
            }
        }

        if (backDelColor != 0) {
            // This turns the colour resource id into an actual colour value; a 0 here means a
            // custom type, which gets the normal colour.
            backDelColor = context.getResources().getColor(backDelColor);
            mBackDel.setFullColor(backDelColor);
        } else {
            mBackDel.setFullColor(context.getResources().getColor(R.color.unlock_btn_number_normal_backdel_color));
        }

        for (RelativeLayout button : mButtons) {
            if (mCommonRes instanceof Integer) {
                button.setBackgroundResource((int) mCommonRes);
            } else if (mCommonRes instanceof Bitmap) {
                button.setBackground(new BitmapDrawable((Bitmap) mCommonRes));
            }

            // Every type except normal shows only each button's third child, so each button needs
            // at least three children.
            if (!currentType.equals("zedge.live.wallpaper.unlock_type_number_normal")) {
                button.getChildAt(0).setVisibility(GONE);
                button.getChildAt(1).setVisibility(GONE);
                button.getChildAt(2).setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * 获取确认密码
     */
    public String getConfirmPwdString() {
        return confirmPwdString;
    }

    public void setConfirmPwdString(String confirmPwdString) {
        this.confirmPwdString = confirmPwdString;
    }

    public void setMaxUnmatchBoundary(int maxUnmatchBoundary) {
        this.maxUnmatchBoundary = maxUnmatchBoundary;
    }

    /**
     * 设置待匹配的密码
     */
    public void setMatchString(String matchString) {
        this.matchString = matchString;
    }

    public void setIsSetting(boolean isSetting) {
        this.isSetting = isSetting;

    }

    /**
     * Hides every circle's container, whatever the current entry.
     */
    public void cancelAllCircle() {
        for (int i = 0; i < maxNumberSize; i++) {
            ((View) secretViews[i].getParent()).setVisibility(GONE);
        }
    }


    /**
     * Must be set before any key is pressed, because the click listeners call it unconditionally.
     */
    public interface RemoteActions {

        int getPwdType();

        String getNumberPwd();

        boolean getVibrateStatu();
    }

}
