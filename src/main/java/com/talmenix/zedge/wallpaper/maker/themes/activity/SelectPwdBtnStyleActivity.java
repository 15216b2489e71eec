/*
 * Lets the user pick a button style for the pattern lock (pwdType 2) or the number lock, and saves
 * each tap to LockSettings. onCreate builds the style list and adapter on a worker thread through
 * buildStyles, then uiHandler attaches the adapter on the main thread. With the "fromPSA" extra,
 * the next button opens the matching password screen under request code 20 once a style is chosen,
 * and onActivityResult passes any non-cancelled result up and finishes. Without that extra the
 * next button is hidden and the saved style is marked instead.
 */
package com.talmenix.zedge.wallpaper.maker.themes.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.WallpaperUtils;
import unnamed.LockSettings;
import unnamed.ToastUtil;
import unnamed.UnlockIconBean;
import unnamed.UnlockStyleAdapter;

/**
 * Select the password button style
 */
public class SelectPwdBtnStyleActivity extends BaseActivity implements AdapterView.OnItemClickListener{
    private GridView gridView;
    /**
     * Null until the worker thread fills it. The grid has no adapter before then, so onItemClick
     * cannot run earlier.
     */
    private List <UnlockIconBean> styles;
    private UnlockStyleAdapter styleAdapter;

    /**
     * 2: pattern password, otherwise number password
     */
    private int pwdType;

    /**
     * The saved style type read in buildStyles; it is compared with each entry's getType to mark
     * the current one.
     */
    private String currentBtnType;

    private View loadingView;

    /**
     * From the "fromPSA" extra; it turns on the next-step flow and skips marking the saved style.
     */
    private boolean fromPsa = false;

    private View nextButton;
    /**
     * Set by the first tap; it gates the next button and makes its recolouring happen only once.
     */
    private boolean styleChosen = false;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only results from the password screen launched with code 20 count; the same result code
        // is passed to this activity's caller.
        if (requestCode == 20 && resultCode != RESULT_CANCELED) {
            setResult(resultCode);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_pwd_btn_style);
        loadingView = findViewById(R.id.loading_ly);

        nextButton = findViewById(R.id.tv_next_step);

        gridView = (GridView) findViewById(R.id.style_gridview);
        gridView.setOnItemClickListener(this);

        // A missing extra defaults to 1, which shows the number title and number styles.
        pwdType = getIntent().getIntExtra("type", 1);
        fromPsa = getIntent().getBooleanExtra("fromPSA", false);

        if (pwdType == 2) {
            ((TextView) findViewById(R.id.tv_title)).setText(getText(R.string.pattern_password));
        } else {
            ((TextView) findViewById(R.id.tv_title)).setText(getText(R.string.number_password));
        }

        // The list and adapter are built off the main thread, and only message 0 crosses back; the
        // views are changed in uiHandler.
        new Thread(new Runnable() {
            @Override
            public void run() {
                styles = buildStyles();
                styleAdapter = new UnlockStyleAdapter(SelectPwdBtnStyleActivity.this, styles);
                uiHandler.sendEmptyMessage(0);
            }
        }).start();

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        if (fromPsa) {
            findViewById(R.id.tv_next_step).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Until a style is tapped, the button only shows a reminder toast.
                    if (styleChosen) {
                        Intent intent;

                        if (pwdType == 1) {
                            intent = new Intent(SelectPwdBtnStyleActivity.this, LockPasswordActivity.class);
                        } else {
                            intent = new Intent(SelectPwdBtnStyleActivity.this, GesturePasswordActivity.class);
                        }

                        // Both password screens get "pwd_type" 1 and share request code 20, which
                        // onActivityResult checks.
                        intent.putExtra("pwd_type", 1);
                        startActivityForResult(intent, 20);
                    } else {
                        ToastUtil.showToast(SelectPwdBtnStyleActivity.this,
                                getText(R.string.select_style_remind));
                    }
                }
            });
        } else {
            nextButton.setVisibility(View.GONE);
        }
    }

    /**
     * Created during construction, so it runs on the main thread. Any message attaches the adapter
     * and hides the spinner unless the activity is finishing.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (isFinishing()) {
                return;
            }
            gridView.setAdapter(styleAdapter);
            loadingView.setVisibility(View.GONE);
        }
    };

    /**
     * Runs on the worker thread. It reads the saved style for the chosen kind and builds five
     * fixed entries with unlock type 17 for pattern or 1 for number.
     */
    private List<UnlockIconBean> buildStyles() {
        List<UnlockIconBean> stylesList = new ArrayList<UnlockIconBean>();

        // Make sure the style directory is present
        WallpaperUtils.isDirExists(WallpaperUtils.encodeAllStyleDir(SelectPwdBtnStyleActivity.this) + "/");

        // unlock type 17 is pattern, 1 is number
        if (pwdType == 2) {
            currentBtnType = LockSettings.getGestureBtnType(SelectPwdBtnStyleActivity.this);
            // normal style
            stylesList.add(new UnlockIconBean(SelectPwdBtnStyleActivity.this,
                    "zedge.live.wallpaper.unlock_type_pattern_normal", R.color.whitesmoke, android.R.color.holo_red_dark, 17));
            stylesList.add(new UnlockIconBean(SelectPwdBtnStyleActivity.this,
                    "zedge.live.wallpaper.unlock_type_pattern3", R.color.whitesmoke, android.R.color.holo_red_dark, 17));
            stylesList.add(new UnlockIconBean(SelectPwdBtnStyleActivity.this,
                    "zedge.live.wallpaper.unlock_type_pattern2", R.color.whitesmoke, android.R.color.holo_red_dark, 17));
            stylesList.add(new UnlockIconBean(SelectPwdBtnStyleActivity.this,
                    "zedge.live.wallpaper.unlock_type_pattern1", R.color.whitesmoke, android.R.color.holo_red_dark, 17));
            stylesList.add(new UnlockIconBean(SelectPwdBtnStyleActivity.this,
                    "zedge.live.wallpaper.unlock_type_pattern4", R.color.whitesmoke, android.R.color.holo_red_dark, 17));
        } else {
            currentBtnType = LockSettings.getNumberBtnType(SelectPwdBtnStyleActivity.this);
            // normal style
            stylesList.add(new UnlockIconBean(SelectPwdBtnStyleActivity.this,
                    "zedge.live.wallpaper.unlock_type_number_normal", R.color.whitesmoke, android.R.color.holo_red_dark, 1));
            stylesList.add(new UnlockIconBean(SelectPwdBtnStyleActivity.this,
                    "zedge.live.wallpaper.unlock_type_number3", R.color.whitesmoke, android.R.color.holo_red_dark, 1));
            stylesList.add(new UnlockIconBean(SelectPwdBtnStyleActivity.this,
                    "zedge.live.wallpaper.unlock_type_number2", R.color.whitesmoke, android.R.color.holo_red_dark, 1));
            stylesList.add(new UnlockIconBean(SelectPwdBtnStyleActivity.this,
                    "zedge.live.wallpaper.unlock_type_number1", R.color.whitesmoke, android.R.color.holo_red_dark, 1));
            stylesList.add(new UnlockIconBean(SelectPwdBtnStyleActivity.this,
                    "zedge.live.wallpaper.unlock_type_number4", R.color.whitesmoke, android.R.color.holo_red_dark, 1));
        }

        // Clears every flag and sets it only on the entry whose type equals the saved one; if none
        // match, none is flagged. In the fromPsa flow, flags stay as the constructor set them.
        if (!fromPsa) {
            for (UnlockIconBean styleItem : stylesList) {
                styleItem.setIsCurrentType(false);
                if (styleItem.getType().equals(currentBtnType)) {
                    styleItem.setIsCurrentType(true);
                }
            }
        }

        return stylesList;
    }

    /**
     * The entry last tapped in the grid.
     */
    private UnlockIconBean selectedStyle;

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

        selectedStyle = styles.get(position);
        int type = selectedStyle.getUnlockType();
        // The first tap gives the next button the active colour; later taps skip this.
        if (!styleChosen) {
            styleChosen = true;
            nextButton.setBackgroundColor(getResources().getColor(R.color.new_button_color));
        }
        // The unlock type picks which setting is saved; any other value returns without a redraw.
        switch(type) {
            // pattern unlock
            case 17:
                // Clearing every flag before setting the tapped one leaves exactly one
                // highlighted. An exception returns before the redraw.
                try {
                    for (UnlockIconBean styleItem : styles)
                        styleItem.setIsCurrentType(false);

                    selectedStyle.setIsCurrentType(true);

                    LockSettings.setGestureBtnType(SelectPwdBtnStyleActivity.this, selectedStyle.getType());
                } catch (Exception e) {
                    return;
                }
                break;

            // number unlock
            case 1:
                try {
                    for (UnlockIconBean styleItem : styles)
                        styleItem.setIsCurrentType(false);

                    selectedStyle.setIsCurrentType(true);

                    LockSettings.setNumberBtnType(SelectPwdBtnStyleActivity.this, selectedStyle.getType());
                } catch (Exception e) {
                    return;
                }
                break;

            default:
                return;
        }

        // Redraws the grid so the new highlight shows; exceptions from the redraw are ignored.
        try {
            styleAdapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }
}
