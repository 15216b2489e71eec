/*
 * Asks whether to skip the guide. Skip dismisses the dialog and then calls the
 * GuideActivity.GuideCallback action; cancel only dismisses.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talmenix.zedge.wallpaper.maker.themes.R;
import com.talmenix.zedge.wallpaper.maker.themes.activity.GuideActivity;

public class SkipGuideDialog extends Dialog {

    private Context mContext;

    private GuideActivity.GuideCallback callBack;

    public SkipGuideDialog(Context context, GuideActivity.GuideCallback callBack) {
        super(context, R.style.Transparent);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.mContext = context;
        this.callBack = callBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_skip_guide);
        findViewById(R.id.tv_skip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal comes before onAction, so the callback runs with the dialog already
                // closed.
                dismiss();
                // A null callBack makes skip act like cancel.
                if (null != callBack) {
                    callBack.onAction();
                }
            }
        });
        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
