/*
 * Fills a ProgressBar from 0 to toProgress over the animation's duration by setting the bar's
 * progress on every frame.
 */
package com.dev.app.sellerone.View;

import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ProgressBar;

public final class ProgressBarAnimation extends Animation {
    public final float fromProgress;

    public final float toProgress;
    public final ProgressBar progressBar;

    public ProgressBarAnimation(ProgressBar progressBar, float toProgress) {
        this.progressBar = progressBar;
        this.fromProgress = 0.0f;
        this.toProgress = toProgress;
    }

    @Override
    public final void applyTransformation(float interpolatedTime, Transformation transformation) {
        super.applyTransformation(interpolatedTime, transformation);
        float toProgress = this.toProgress;
        float fromProgress = this.fromProgress;
        // Linear mix of the start and end values by the interpolated time, e.g. toProgress 80 at
        // time 0.5 gives (80 - 0) * 0.5 + 0 = 40.
        float progress = (toProgress - fromProgress) * interpolatedTime + fromProgress;
        // The cast truncates, so 39.9 shows as 39 and the bar reaches toProgress exactly only when
        // interpolatedTime is 1.
        progressBar.setProgress((int) progress);
    }
}
