/*
 * Fills this layout with the blank_layout resource; every constructor inflates it and adds it as a
 * single child that matches this layout's width and height.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.Lock;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.talmenix.zedge.wallpaper.maker.themes.R;

public class ScreenLockBlankLayout extends RelativeLayout {

    public ScreenLockBlankLayout(Context context) {
        super(context);
        // Inflating with a null parent drops the root's own layout attributes, so the match-parent
        // params passed to addView decide its size.
        View rootView = LayoutInflater.from(context).inflate(R.layout.blank_layout, null);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);
    }

    public ScreenLockBlankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Same steps as the one-argument constructor, after the attribute-aware super call.
        View rootView = LayoutInflater.from(context).inflate(R.layout.blank_layout, null);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);

    }

    public ScreenLockBlankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Same inflate-and-add steps, with the default style passed to the super call.
        View rootView = LayoutInflater.from(context).inflate(R.layout.blank_layout, null);
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(rootView, layoutParams);

    }
}
