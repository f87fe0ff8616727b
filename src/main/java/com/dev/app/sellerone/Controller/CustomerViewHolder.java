/*
 * Gives a customer list adapter direct field access to one row's text, image, card and layout
 * views. Every field is final and assigned once in the constructor, so a holder stays tied to the
 * row view it was built with, and rebinding only changes what these views show.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.R;

/**
 * Holds the views of one customer row, looked up once when the holder is created so binding does
 * not search the layout again.
 */
public final class CustomerViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleText;
    public final TextView subtitleText;
    public final TextView nameText;
    public final TextView addressText;
    /**
     * VisitSaveClickListener makes this view visible and styles it with the chosen visit reason in
     * upper case.
     */
    public final TextView badgeText;
    public final TextView frequencyText;
    public final TextView distanceText;
    public final TextView noteText;
    public final ImageView distanceIcon;
    public final ImageView logoImage;
    public final View divider;
    public final CardView card;
    public final LinearLayout mapLayout;
    public final LinearLayout editLayout;
    public final LinearLayout visitLayout;

    public CustomerViewHolder(View view) {
        super(view);
        // A row layout without one of these ids leaves that field null.
        titleText = view.findViewById(R.id.txtTitle);
        subtitleText = view.findViewById(R.id.txtSubtitle);
        // Several field names differ from the ids they are read from, such as nameText from
        // txtStatusLine and distanceIcon from photo_view, so a layout change must follow the id
        // rather than the field name.
        nameText = view.findViewById(R.id.txtStatusLine);
        addressText = view.findViewById(R.id.txtDate);
        badgeText = view.findViewById(R.id.txtAmount);
        frequencyText = view.findViewById(R.id.txtCod);
        distanceText = view.findViewById(R.id.txtTelef);
        noteText = view.findViewById(R.id.txtNote);
        distanceIcon = view.findViewById(R.id.photo_view);
        logoImage = view.findViewById(R.id.btnEditData);
        ImageView ganancia = view.findViewById(R.id.pesta);
        divider = view.findViewById(R.id.viewLineH);
        card = view.findViewById(R.id.cardView);
        mapLayout = view.findViewById(R.id.linearLayout);
        editLayout = view.findViewById(R.id.linearLayoutB);
        visitLayout = view.findViewById(R.id.linearLayoutA);

    }
}
