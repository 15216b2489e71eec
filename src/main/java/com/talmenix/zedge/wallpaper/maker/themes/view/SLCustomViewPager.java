package com.talmenix.zedge.wallpaper.maker.themes.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * The lock screens' pager. Swiping can be switched off (setScrollable(false)), which the lock
 * screens do while a fingerprint unlock is playing out. Every touch it receives is also handed to
 * the OnTouchEventHappenListener first, so a ripple wallpaper behind the pages can follow the
 * finger.
 */
public class SLCustomViewPager extends ViewPager {

    public interface OnTouchEventHappenListener {
        void fenfaEvent(MotionEvent event);
    }

    private boolean scrollable = true;
    private OnTouchEventHappenListener onTouchEventHappenListener;

    public SLCustomViewPager(Context context) {
        super(context);
    }

    public SLCustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
    }

    public boolean getScrollable() {
        return scrollable;
    }

    public void setOnTouchEventHappenListener(OnTouchEventHappenListener listener) {
        this.onTouchEventHappenListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (onTouchEventHappenListener != null) {
            onTouchEventHappenListener.fenfaEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return scrollable && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return scrollable && super.onTouchEvent(ev);
    }
}
