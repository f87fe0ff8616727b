/*
 * Holds one row's code, name and picture views, so each bind of ImageCursorAdapter reuses them
 * instead of searching the row again.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fields start null; ImageCursorAdapter assigns them right after construction.
 */
public final class ImageItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * Passes the row view to RecyclerView.ViewHolder as itemView and looks up no children.
     */
    public ImageItemViewHolder(View view) {
        super(view);
    }

    public TextView codeView;
    public TextView nameView;
    public ImageView imageView;
}
