/*
 * Shows an animated integer as a percentage: in mode 0 each frame writes the value plus a percent
 * sign into the target TextView, e.g. 42 becomes 42%.
 */
package com.dev.app.sellerone.View;

import android.animation.ValueAnimator;
import android.widget.TextView;

public final class MultiModeAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;

    public final Object target;

    public MultiModeAnimatorUpdateListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        int mode = this.mode;
        Object target = this.target;
        // Any mode other than 0 does nothing; in mode 0 target must be a TextView and the animator
        // must give Integer values, or the casts throw.
        switch (mode) {
            case 0:
                {
                    TextView textView = (TextView) target;
                    textView.setText(((Integer) valueAnimator.getAnimatedValue()).intValue() + "%");
                    return;
                }
        }
    }
}
