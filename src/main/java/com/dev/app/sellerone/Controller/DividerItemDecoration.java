/*
 * Draws the theme's android:listDivider drawable after each visible RecyclerView child and
 * reserves matching space for it. The constructor reads the drawable once and fixes the
 * orientation. getItemOffsets makes room that onDraw then paints into, so the two must use the
 * same drawable size.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public final class DividerItemDecoration extends RecyclerView.ItemDecoration {

    public static final int[] ATTRS = new int[]{android.R.attr.listDivider};

    public final Drawable divider;
    public final int orientation;

    public DividerItemDecoration(Context context) {
        // Reads listDivider from the context's theme, and the TypedArray is recycled right after
        // reading, as Android requires.
        final TypedArray array = context.obtainStyledAttributes(ATTRS);
        this.divider = array.getDrawable(0);
        array.recycle();
        this.orientation = RecyclerView.VERTICAL;
    }

    @Override
    public final void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        int top, bottom;
        int left, right;
        
        if (orientation == RecyclerView.VERTICAL) {
            // The line spans the list's width inside its left and right padding.
            left = recyclerView.getPaddingLeft();
            right = recyclerView.getWidth() - recyclerView.getPaddingRight();
            final int childCount = recyclerView.getChildCount();
            
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // For a child ending at y=200 with a 4 px bottom margin and a 2 px drawable, the
                // line covers y 204 to 206.
                top = child.getBottom() + params.bottomMargin;
                bottom = top + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        } else { // HORIZONTAL
            top = recyclerView.getPaddingTop();
            bottom = recyclerView.getHeight() - recyclerView.getPaddingBottom();
            final int childCount = recyclerView.getChildCount();
            
            for (int i = 0; i < childCount; i++) {
                final View child = recyclerView.getChildAt(i);
                final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                left = child.getRight() + params.rightMargin;
                right = left + divider.getIntrinsicHeight();
                divider.setBounds(left, top, right, bottom);
                divider.draw(canvas);
            }
        }
    }

    @Override
    public final void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == RecyclerView.VERTICAL) {
            // The offset equals the drawable's height, so the line drawn in onDraw gets its own space
            // instead of covering the next item.
            rect.set(0, 0, 0, divider.getIntrinsicHeight());
        } else { // HORIZONTAL
            rect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
