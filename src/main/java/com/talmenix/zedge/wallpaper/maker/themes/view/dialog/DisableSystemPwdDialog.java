/*
 * Shows a confirmation layout. On OK it runs SystemSettingsUtil.cancelScreenPwdByUser with the
 * dialog's context and then closes, while cancel closes without making the call.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.SystemSettingsUtil;

/**
 * Asks before calling SystemSettingsUtil.cancelScreenPwdByUser. Outside touches are ignored, so only a
 * button can close it.
 */
public class DisableSystemPwdDialog extends Dialog implements View.OnClickListener{
    private Context mContext;

    public DisableSystemPwdDialog(Context context){
        super(context, R.style.ProcessCleanDialog);
        // Set in the constructor, before the layout is inflated, so the dialog is shown without
        // the theme's window background.
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_disable_sys_pwd);
        findViewById(R.id.ok_button).setOnClickListener(this);
        findViewById(R.id.cancel_button).setOnClickListener(this);
        setCanceledOnTouchOutside(false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ok_button:
                // The call runs before dismiss, so the settings action begins while the dialog is
                // still showing.
                SystemSettingsUtil.cancelScreenPwdByUser(mContext);
                // falls through to dismiss
            case R.id.cancel_button:
                dismiss();
            // After dismiss the cancel case runs on into default's break, so both buttons end the
            // same way, and unknown ids do nothing.
            default:
                break;
        }
    }
}
