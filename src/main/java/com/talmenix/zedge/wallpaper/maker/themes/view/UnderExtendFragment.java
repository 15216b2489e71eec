/*
 * Moves its own Y between two places taken from its layout: the top, which is its laid-out top,
 * and the collapsed place, where only peekHeight stays above its bottom edge. Every change passes
 * through the overridden setY, whether it comes from the first layout, a finger drag or the snap
 * animation. setY clamps the position and reports the open fraction. Taps still go to the
 * children, but once a vertical move passes the touch slop the panel takes the gesture, then snaps
 * to the nearer end on release.
 */
package com.talmenix.zedge.wallpaper.maker.themes.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * The pull-up control centre panel of the lock-screen preview (a view despite its name). It rests
 * collapsed with only its top strip showing and is dragged up to its laid-out place. Every move
 * reports the open fraction (0 collapsed, 1 at the top) to the OnScreenScrollListener, which the
 * preview uses as the mask alpha.
 */
public class UnderExtendFragment extends LinearLayout {

    public interface OnScreenScrollListener {
        void onScreenScroll(float progress);
    }

    /**
     * Namespace used to check whether the XML set android:orientation.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    private final int peekHeight;
    private final int touchSlop;
    private OnScreenScrollListener scrollListener;
    private ValueAnimator animator;
    private boolean placed = false;
    private float downY, lastY;
    private boolean dragging;

    public UnderExtendFragment(Context context) {
        this(context, null);
    }

    public UnderExtendFragment(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The panel only defaults to vertical when the XML gave no orientation of its own.
        if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "orientation") == null) {
            setOrientation(VERTICAL);
        }
        // Height in pixels of the 48dp strip that stays visible when collapsed.
        peekHeight = (int) (48 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setOnScreenScrollListener(OnScreenScrollListener listener) {
        this.scrollListener = listener;
    }

    private float topY() {
        return getTop();
    }

    private float collapsedY() {
        // If the panel is no taller than the strip, the collapsed place equals the top and the
        // panel cannot move.
        return getTop() + Math.max(0, getHeight() - peekHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The panel collapses once, at the first layout with a real height; later layouts keep
        // whatever place a drag or animation left.
        if (!placed && getHeight() > 0) {
            placed = true;
            setY(collapsedY());
        }
    }

    /**
     * Keeps the panel between its top and collapsed places and reports the open fraction.
     */
    @Override
    public void setY(float y) {
        float top = topY(), bottom = collapsedY();
        float clamped = Math.max(top, Math.min(bottom, y));
        super.setY(clamped);
        // Example: top 1000, height 600 and a 96px strip give a collapsed place of 1504, so y 1252
        // reports (1504 - 1252) / 504 = 0.5. When both places are equal nothing is reported, which
        // also avoids dividing by zero.
        if (scrollListener != null && bottom > top) {
            scrollListener.onScreenScroll((bottom - clamped) / (bottom - top));
        }
    }

    public void moveToTop() {
        animateTo(topY());
    }

    private void animateTo(float targetY) {
        // A running move is cancelled first so that two animators do not set Y against each other.
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(getY(), targetY);
        animator.setDuration(250);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setY((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Stops a running move and drops the listener; called when the preview is destroyed.
     */
    public void release() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        scrollListener = null;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture is taken from the children only after the finger moves farther than
                // the touch slop. lastY is reset at this point so the drag starts here without
                // jumping by the slop distance.
                if (Math.abs(ev.getRawY() - downY) > touchSlop) {
                    dragging = true;
                    lastY = ev.getRawY();
                }
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = event.getRawY();
                // Claiming DOWN keeps the rest of the gesture coming here when no child took it.
                return true;
            case MotionEvent.ACTION_MOVE:
                // Raw screen coordinates are used because the panel itself moves under the finger,
                // which would skew view-local ones.
                setY(getY() + event.getRawY() - lastY);
                lastY = event.getRawY();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                float middle = (topY() + collapsedY()) / 2;
                // Snaps to the nearer end. With top 1000 and collapsed 1504 the middle is 1252, so
                // a release above it opens fully and one at or below it collapses.
                animateTo(getY() < middle ? topY() : collapsedY());
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
