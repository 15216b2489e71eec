/*
 * Shows a fixed fingerprint-failure message in the shared confirm layout with the cancel button
 * hidden. The OK button is the only control wired up, and it dismisses the dialog through this
 * class's own onClick.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;

public class SecurityFailDialog extends Dialog implements View.OnClickListener {
    public SecurityFailDialog(Context context) {
        super(context, R.style.ProcessCleanDialog);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    public void onClick(View v) {
        // Only ok_bt is registered, so any click here closes the dialog.
        this.dismiss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_disable_sys_pwd);
        TextView tv_text_dialog_content = (TextView) findViewById(R.id.tv_text_dialog_content);
        TextView cancel_bt = (TextView) findViewById(R.id.cancel_button);
        TextView ok_bt = (TextView) findViewById(R.id.ok_button);
        // The layout's content is replaced by a fixed string resource, so this dialog does not
        // take a message from its caller.
        tv_text_dialog_content.setText(R.string.text_dialog_fingerprint_fail_content);
        cancel_bt.setVisibility(View.GONE);
        ok_bt.setOnClickListener(this);
    }
}
