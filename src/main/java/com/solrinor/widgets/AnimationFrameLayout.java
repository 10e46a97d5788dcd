/*
 * Pulses the frame by scaling it around its center, growing 10% and back, until stopAnimation
 * clears it.
 */
package com.solrinor.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;

/**
 * Frame around the play button that pulses while the sound wave is sent.
 */
public class AnimationFrameLayout extends FrameLayout {

    public AnimationFrameLayout(Context context) {
        super(context);
    }

    public AnimationFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void startAnimation() {
        Animation pulse = new ScaleAnimation(1f, 1.1f, 1f, 1.1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pulse.setDuration(600);
        pulse.setRepeatCount(Animation.INFINITE);
        // REVERSE with INFINITE repeats alternates 600 ms growing and 600 ms shrinking.
        pulse.setRepeatMode(Animation.REVERSE);
        // Calls the View overload that takes an Animation, not this method.
        startAnimation(pulse);
    }

    public void stopAnimation() {
        clearAnimation();
    }
}
