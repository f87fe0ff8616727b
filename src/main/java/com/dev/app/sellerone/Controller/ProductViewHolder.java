/*
 * Holds references to one product row's views for a RecyclerView. The constructor only passes the
 * row view to the superclass, so every field stays null until the code that creates the holder
 * assigns it.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

public final class ProductViewHolder extends RecyclerView.ViewHolder {
    public View viewForeground;
    public CardView CardViewImagen;
    public ImageView imgProductImg;
    public TextView txvProductName2;
    public TextView txvProductName;
    public TextView txvproductcantidad;
    public RatingBar btnRatingBar;
    public TextView txvProductStock;
    public TextView txvProductSubtitle;

    public ProductViewHolder(View item) {
        super(item);
    }
}
