/*
 * Draws a count badge on a layered icon by putting a BadgeDrawable into its ic_badge layer, and
 * reuses the badge from an earlier call when the layer already holds one.
 */
package com.dev.app.sellerone.badge;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;

import com.dev.app.sellerone.Controller.BadgeDrawable;
import com.dev.app.sellerone.R;

public final class BadgeHelper {

    /** Pone el contador en la capa ic_badge del icono; con 0 no se dibuja. */
    public static void setBadgeCount(Context context, LayerDrawable icon, int count) {
        BadgeDrawable badge;
        Drawable reuse = icon.findDrawableByLayerId(R.id.ic_badge);
        // A first call finds no BadgeDrawable in the layer and builds one; later calls reuse it
        // and change only its text and visibility.
        if (reuse instanceof BadgeDrawable) {
            badge = (BadgeDrawable) reuse;
        } else {
            badge = new BadgeDrawable();
            badge.fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            badge.fillPaint.setColor(Color.RED);
            badge.textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            badge.textPaint.setColor(Color.WHITE);
            badge.textPaint.setTypeface(Typeface.DEFAULT_BOLD);
            badge.textPaint.setTextAlign(Paint.Align.CENTER);
            // The text size is 10 density-independent pixels: on a screen with density 2.0 it is
            // 20 px.
            badge.textPaint.setTextSize(10 * context.getResources().getDisplayMetrics().density);
            badge.textBounds = new Rect();
        }
        badge.text = String.valueOf(count);
        // Negative counts hide the badge just as 0 does, though the text still becomes the number.
        badge.visible = count > 0;
        badge.invalidateSelf();
        // mutate gives the icon its own state before the layer is replaced, so other uses of the
        // same icon resource keep their look.
        icon.mutate();
        icon.setDrawableByLayerId(R.id.ic_badge, badge);
    }
}
