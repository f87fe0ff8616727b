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
    public View viewForeground;
    public CardView imageCard;
    public ImageView productImage;
    public TextView nameView;
    public TextView codeView;
    public TextView salesView;
    public RatingBar ratingBar;
    public TextView priceView;
    public TextView stockView;

    public ProductViewHolder(View item) {
        super(item);
    }
}
