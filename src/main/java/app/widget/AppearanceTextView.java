package com.dev.app.sellerone.widget;

import kit.Helpers;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import support.Utils;

import compat.CompatTextView;

import styles.Attrs;

public final class AppearanceTextView extends CompatTextView {
    public AppearanceTextView(Context context, AttributeSet set, int i) {
        super(context, set, i);
    }

    @Override
    public final void setTextAppearance(Context context, int i) {
        super.setTextAppearance(context, i);
        if (Utils.resolveBoolean(context, 2130969689, true)) {
            TypedArray typedAttArray = context.getTheme().obtainStyledAttributes(i, Attrs.TEXT_APPEARANCE);
            Context context2 = getContext();
            int[] lineHeights = {1, 2};
            int index = 0;
            int i4;
            // take the first attribute that gives a non-negative size
            for (i4 = -1; index < 2 && i4 < 0; i4 = Helpers.getDimensionPixelSize(context2, typedAttArray, lineHeights[index], -1), index++) {}
            typedAttArray.recycle();
            if (i4 >= 0) {
                setLineHeight(i4);
            }
        }
    }
}
