/*
 * Draws a filled circle near the top-right corner of its bounds with a text string over it, and
 * draws nothing while visible is false. The caller must set text, both paints and a reusable Rect
 * through the public fields before any visible draw, because none of them is null-checked; alpha
 * and color-filter requests are ignored.
 */
package com.dev.app.sellerone.Controller;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public final class BadgeDrawable extends Drawable {

    public boolean visible;
    public String text;
    public Paint fillPaint;
    public Paint textPaint;
    public Rect textBounds;

    @Override
    public final void draw(Canvas canvas) {
        if (!visible)
            return;

        Rect bounds = getBounds();
        float width = bounds.right - bounds.left;
        float height = bounds.bottom - bounds.top;

        float cx = width - 1;
        float cy = 1;
        // For 40x40 bounds: cx is 39, cy is 1 and r is 19, so the circle sits at (29.5, 10.5) with
        // radius 11.5. The coordinates are measured from 0, not from bounds.left or bounds.top.
        float r = Math.min(width, height) / 2f - 1;
        float x1 = cx - r / 2f;
        float y1 = cy + r / 2f;

        canvas.drawCircle(x1, y1, r / 2f + 2, fillPaint);

        textPaint.getTextBounds(text, 0, text.length(), textBounds);
        float textHeight = (textBounds.bottom - textBounds.top);
        // The measured text height is written into textBounds, and the baseline is dropped by two
        // thirds of that height below the circle's center.
        float textY = y1 + textHeight / 1.5F;

        canvas.drawText(text, x1, textY, textPaint);
    }

    @Override
    public final void setAlpha(int alpha) {
    }

    @Override
    public final void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public final int getOpacity() {
        return PixelFormat.UNKNOWN;
    }
}
