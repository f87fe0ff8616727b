package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for product rows. Its fields are public and are filled in by the adapter that inflates
 * the row, not by the constructor.
 */
public final class ProductViewHolder extends RecyclerView.ViewHolder {
    public View foregroundView;
    public CardView cardView;
    public ImageView imageView;
    public TextView nameView;
    public TextView codeView;
    public TextView detailView;
    public RatingBar ratingBar;
    public TextView stockView;
    public TextView subtitleView;

    public ProductViewHolder(View item) {
        super(item);
    }
}
