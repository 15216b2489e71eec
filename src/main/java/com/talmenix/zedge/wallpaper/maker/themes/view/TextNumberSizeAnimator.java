package com.talmenix.zedge.wallpaper.maker.themes.view;

import android.animation.ValueAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

/**
 * Pulses the seconds counter of the soft fingerprint while the finger is held: once a second the
 * number grows to 1.4 times its size and shrinks back. pauseAnimator stops it where it is;
 * cancelAnimmator ends it and puts the text back to its normal size.
 */
public class TextNumberSizeAnimator {
    private static final float MAX_SCALE = 1.4f;
    private static final long PULSE_MS = 1000;

    private ValueAnimator animator;
    private TextView target;

    public void startAnimator(final TextView textView) {
        cancelAnimmator();
        target = textView;
        animator = ValueAnimator.ofFloat(1f, MAX_SCALE, 1f);
        animator.setDuration(PULSE_MS);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float scale = (float) animation.getAnimatedValue();
                textView.setScaleX(scale);
                textView.setScaleY(scale);
            }
        });
        animator.start();
    }

    public void pauseAnimator() {
        if (animator != null) {
            animator.pause();
        }
    }

    public void cancelAnimmator() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        if (target != null) {
            target.setScaleX(1f);
            target.setScaleY(1f);
            target = null;
        }
    }
}
