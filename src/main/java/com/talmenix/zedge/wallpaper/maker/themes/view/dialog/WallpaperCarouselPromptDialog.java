/*
 * Introduces wallpaper carousel; its OK button saves a flag to the settings SharedPreferences from
 * SharedPrefsKeys and then dismisses. Back press and outside touches follow the default behavior
 * of the ProcessCleanDialog style and do not write the flag.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.talmenix.zedge.wallpaper.maker.themes.R;

import unnamed.SharedPrefsKeys;

public class WallpaperCarouselPromptDialog extends Dialog {

    private Context mContext;

    public WallpaperCarouselPromptDialog(Context context) {
        super(context, R.style.ProcessCleanDialog);
        this.mContext = context;
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_carousel_introduce);
        this.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously on the UI thread, so the flag is stored before
                // dismiss runs; other code can read it under wallpaper_carousel_prompt_content.
                SharedPrefsKeys.getSettingShared(mContext)
                        .edit().putBoolean("wallpaper_carousel_prompt_content", true)
                        .commit();
                dismiss();
            }
        });
    }
}
