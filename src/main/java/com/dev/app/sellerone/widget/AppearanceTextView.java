package com.dev.app.sellerone.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;

public final class AppearanceTextView extends AppCompatTextView {
    public AppearanceTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        if (MaterialAttributes.resolveBoolean(context, 2130969689, true)) {
            TypedArray typedAttArray = context.getTheme().obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
            Context viewContext = getContext();
            int[] lineHeightIndices = {1, 2};
            int index = 0;
            int lineHeight;
            // take the first attribute that gives a non-negative size
            for (lineHeight = -1; index < 2 && lineHeight < 0; lineHeight = MaterialResources.getDimensionPixelSize(viewContext, typedAttArray, lineHeightIndices[index], -1), index++) {}
            typedAttArray.recycle();
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}
