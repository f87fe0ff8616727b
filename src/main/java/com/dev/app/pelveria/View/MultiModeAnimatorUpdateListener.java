package com.dev.app.sellerone.View;

import android.animation.ValueAnimator;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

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
        switch (mode) {
            case 0:
                {
                    TextView textView = (TextView) target;
                    textView.setText(((Integer) valueAnimator.getAnimatedValue()).intValue() + "%");
                    return;
                }
            case 1:
                {
                    F1.c_2 fadeTarget = (F1.c_2) target;
                    float alpha = (Float) valueAnimator.getAnimatedValue();
                    fadeTarget.j.setAlpha((int) (255.0F * alpha));
                    fadeTarget.x = alpha;
                    return;
                }
            case 2:
                {
                    DrawerLayout layout = (DrawerLayout) target;
                    layout.setScrimColor(C.a_2.d(-1728053248, z1.a_2.c(valueAnimator.getAnimatedFraction(), Q1.a_2.a, 0)));
                    return;
                }
            default:
                {
                    b2.o_2 fadeTarget = (b2.k_2) target;
                    float alpha = (Float) valueAnimator.getAnimatedValue();
                    fadeTarget.d.setAlpha(alpha);
                    return;
                }
        }
    }
}
