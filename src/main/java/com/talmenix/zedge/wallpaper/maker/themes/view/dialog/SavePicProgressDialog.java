/*
 * Shows a non-cancelable, transparent progress dialog with a loading animation and a text line.
 * The text can be given before the dialog is built or changed afterwards; onCreate applies the
 * stored value, and setContent updates the view once it exists. dismiss stops the animation before
 * closing.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.view.LoadingView;

public class SavePicProgressDialog extends Dialog {
    private TextView tv_content;
    private String content = "";
    private LoadingView loadingView;

    public SavePicProgressDialog(Context context) {
        // Every constructor uses the Transparent style.
        super(context, R.style.Transparent);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public SavePicProgressDialog(Context context, int theme) {
        super(context, R.style.Transparent);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    public SavePicProgressDialog(Context context, String content) {
        super(context, R.style.Transparent);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.content = content;
    }

    @Override
    public void dismiss() {
        // Relies on onCreate having set loadingView, so the dialog must have been created before
        // dismiss is called.
        loadingView.stopAnimation();
        super.dismiss();
    }

    public String getContent() {
        return content;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_save_pic_progress);
        // Both calls block back-press and outside-touch dismissal, so only code can close the
        // dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // The animated view is nested inside the v_loading container, so it is looked up within
        // that view.
        loadingView = (LoadingView) this.findViewById(R.id.v_loading).findViewById(R.id.lv);
        tv_content = (TextView) this.findViewById(R.id.tv_content);
        tv_content.setText("" + content);
    }

    public void setContent(String content) {
        this.content = content;
        // Before onCreate the view is still null; the value is kept in content and shown when
        // onCreate runs.
        if (tv_content != null) {
            tv_content.setText(content);
        }
    }
}
