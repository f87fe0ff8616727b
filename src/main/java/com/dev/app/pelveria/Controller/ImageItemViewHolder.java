package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Fields start null; ImageCursorAdapter assigns them right after construction.
 */
public final class ImageItemViewHolder extends f0.o0_2 {

    public ImageItemViewHolder(View view) {
        super(view);
    }

    public TextView codeView;
    public TextView nameView;
    public ImageView imageView;
}
