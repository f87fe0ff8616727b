package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Fields start null; the constructor only passes the view on.
 */
public final class ProductItemViewHolder extends RecyclerView.ViewHolder {
    public ProductItemViewHolder(View view) {
        super(view);
    }

    public TextView codeView;
    public TextView nameView;
    public ImageView imageView;
}
