/*
 * Full-screen placeholder that inflates blank_layout and adds it as its only child, filling the
 * parent; each of the three constructors does this after calling the matching RelativeLayout
 * constructor.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view.screenlock;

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
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's XML layout params are dropped; the explicit
        // MATCH_PARENT params below make it fill this layout.
        View blankView = inflater.inflate(R.layout.blank_layout, null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(blankView, layoutParams);
    }

    public ScreenLockBlankLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Same no-parent inflation as in the first constructor.
        View blankView = inflater.inflate(R.layout.blank_layout, null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(blankView, layoutParams);
    }

    public ScreenLockBlankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater inflater = LayoutInflater.from(context);
        View blankView = inflater.inflate(R.layout.blank_layout, null);
        LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(blankView, layoutParams);
    }
}
