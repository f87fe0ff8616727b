/*
 * Holds the widgets of one RecyclerView row: an editable quantity, a price spinner, texts, a
 * rating, a thumbnail and add and remove icons, so an adapter can reach them again when the row is
 * reused.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The fields are not bound here; they stay null until the creator assigns them.
 */
public final class CarritoRowHolder extends RecyclerView.ViewHolder {
    public EditText quantityEdit;
    public Spinner priceSpinner;
    public TextView codeText;
    public TextView nameText;
    public RatingBar ratingBar;
    public TextView stockBadge;
    public ImageView removeButton;
    public TextView totalText;
    public ImageView addButton;
    public ImageView thumbnailImage;

    /**
     * The base class keeps view as itemView.
     */
    public CarritoRowHolder(View view) {
        super(view);
    }
}
