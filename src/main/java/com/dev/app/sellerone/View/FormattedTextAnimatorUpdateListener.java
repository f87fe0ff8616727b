/*
 * Writes each frame of a ValueAnimator into a TextView as text built by the given DecimalFormat,
 * so a number visibly counts toward its target value.
 */
package com.dev.app.sellerone.View;

import android.animation.ValueAnimator;
import android.widget.TextView;

import java.text.DecimalFormat;

public final class FormattedTextAnimatorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int mode;

    public final TextView textView;

    public final DecimalFormat format;

    public FormattedTextAnimatorUpdateListener(TextView textView, DecimalFormat format, int mode) {
        this.mode = mode;
        this.textView = textView;
        this.format = format;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        // The mode 0 case and every other mode do the same thing, so mode never changes the
        // output; getAnimatedValue comes back as an Object, and DecimalFormat.format accepts it
        // only when it is a Number, otherwise it throws IllegalArgumentException.
        switch (mode) {
            case 0:
                textView.setText(format.format(valueAnimator.getAnimatedValue()));
                return;
            default:
                textView.setText(format.format(valueAnimator.getAnimatedValue()));
                return;
        }
    }
}
