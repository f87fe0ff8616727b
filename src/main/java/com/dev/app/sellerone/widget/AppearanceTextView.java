/*
 * Text view that, after applying a text appearance, also applies a line height taken from that
 * appearance style when a theme boolean allows it.
 */
package com.dev.app.sellerone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;

public final class AppearanceTextView extends AppCompatTextView {
    public AppearanceTextView(Context context, AttributeSet set, int i) {
        super(context, set, i);
    }

    @Override
    public final void setTextAppearance(Context context, int i) {
        super.setTextAppearance(context, i);
        // The theme boolean counts as true when the theme does not set it.
        if (MaterialAttributes.resolveBoolean(context, 2130969689, true)) {
            TypedArray typedAttArray = context.getTheme().obtainStyledAttributes(i, R.styleable.MaterialTextAppearance);
            Context context2 = getContext();
            int[] lineHeights = {1, 2};
            int index = 0;
            int i4;
            // take the first attribute that gives a non-negative size
            for (i4 = -1; index < 2 && i4 < 0; i4 = MaterialResources.getDimensionPixelSize(context2, typedAttArray, lineHeights[index], -1), index++) {}
            typedAttArray.recycle();
            // If neither position resolves, the current line height is kept.
            if (i4 >= 0) {
                setLineHeight(i4);
            }
        }
    }
}
