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
    public EditText commentEdit;
    public Spinner statusSpinner;
    public TextView invoiceText;
    public TextView clientText;
    public RatingBar ratingBar;
    public TextView addressText;
    public ImageView locationIcon;
    public TextView totalText;
    public ImageView accentBar;
    /**
     * Despite its name, this is an ImageView.
     */
    public ImageView distanceText;

    public CarritoRowHolder(View view) {
        super(view);
    }
}
