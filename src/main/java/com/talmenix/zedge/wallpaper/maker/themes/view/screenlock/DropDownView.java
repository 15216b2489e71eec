package com.talmenix.zedge.wallpaper.maker.themes.view.screenlock;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.talmenix.zedge.wallpaper.maker.themes.R;

/**
 * The lock page's notification panel. It is hidden until expand() slides it down from the top;
 * unExpand() or a swipe up on it slides it back. Its children come from the layout: the list
 * rv_child, the count tv_msg_count, the "delete all" text tv_delete_all and the torch button
 * ddv_rl_flashlight; the lock page fills and wires them. The list grows with its items up to
 * LIST_MAX_SHARE of the screen height. The Callback loads the panel's ad on each opening and
 * pauses and resumes it with the panel.
 */
public class DropDownView extends LinearLayout {
    private static final float LIST_MAX_SHARE = 0.6f;
    private static final long SLIDE_MS = 250;

    public interface Callback {
        void onLoadAd();

        void onResumeAd();

        void onPauseAd();
    }

    private Callback callBack;
    private RecyclerView rvChild;
    private View flashlightBtn;
    private ImageView flashlightImg;
    private boolean expanded;
    private float downY;

    public DropDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        rvChild = (RecyclerView) findViewById(R.id.rv_child);
        flashlightBtn = findViewById(R.id.ddv_rl_flashlight);
        flashlightImg = flashlightBtn instanceof ImageView ? (ImageView) flashlightBtn : findImage(flashlightBtn);
        updateFlashlightStatus(false);
        // Touches on the panel stay on it and do not reach the lock page beneath.
        setClickable(true);
        setVisibility(GONE);
    }

    private static ImageView findImage(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ImageView found = group.getChildAt(i) instanceof ImageView
                        ? (ImageView) group.getChildAt(i) : findImage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void setCallBack(Callback callBack) {
        this.callBack = callBack;
    }

    public void expand() {
        if (expanded) {
            return;
        }
        expanded = true;
        refreshView();
        setVisibility(VISIBLE);
        animate().cancel();
        // Before the first layout the height is still 0; the screen height is far enough then.
        int from = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        setTranslationY(-from);
        animate().translationY(0).setDuration(SLIDE_MS).setListener(null).start();
        if (callBack != null) {
            callBack.onLoadAd();
            callBack.onResumeAd();
        }
    }

    public void unExpand() {
        if (!expanded) {
            return;
        }
        expanded = false;
        if (callBack != null) {
            callBack.onPauseAd();
        }
        animate().cancel();
        animate().translationY(-getHeight()).setDuration(SLIDE_MS).setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!expanded) {
                    setVisibility(GONE);
                }
            }
        }).start();
    }

    /**
     * Called after the list has changed: the panel is measured again, so it grows or shrinks with
     * the items.
     */
    public void refreshView() {
        if (rvChild != null) {
            rvChild.requestLayout();
        }
        requestLayout();
        invalidate();
    }

    /**
     * The torch button shows its state: selected while on, and its image (if it has one) swapped.
     */
    public void updateFlashlightStatus(boolean on) {
        if (flashlightBtn != null) {
            flashlightBtn.setSelected(on);
        }
        if (flashlightImg != null) {
            flashlightImg.setImageResource(on ? R.drawable.ic_flashlight_on : R.drawable.ic_flashlight_off);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (rvChild == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        ViewGroup.LayoutParams lp = rvChild.getLayoutParams();
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int cap = (int) (getResources().getDisplayMetrics().heightPixels * LIST_MAX_SHARE);
        if (rvChild.getMeasuredHeight() > cap) {
            lp.height = cap;
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * A swipe up on the panel (outside the list, which scrolls itself) closes it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (downY - event.getY() > 3 * ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    unExpand();
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event) || expanded;
    }
}
