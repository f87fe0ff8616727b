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
    public final TextView statusText;
    public final TextView dateText;
    public final TextView amountText;
    public final TextView codeText;
    public final TextView phoneText;
    public final TextView noteText;
    public final ImageView photoImage;
    public final ImageView logoImage;
    public final View divider;
    public final CardView card;
    public final LinearLayout rowLayout;
    public final LinearLayout actionsLayout;
    public final LinearLayout detailsLayout;

    public CustomerViewHolder(View view) {
        super(view);
        // A row layout without one of these ids leaves that field null.
        titleText = view.findViewById(R.id.txtTitle);
        subtitleText = view.findViewById(R.id.txtSubtitle);
        statusText = view.findViewById(R.id.txtStatusLine);
        dateText = view.findViewById(R.id.txtDate);
        amountText = view.findViewById(R.id.txtAmount);
        codeText = view.findViewById(R.id.txtCod);
        phoneText = view.findViewById(R.id.txtTelef);
        noteText = (TextView) view.findViewById(R.id.txtNote);
        photoImage = view.findViewById(R.id.photo_view);
        logoImage = (ImageView) view.findViewById(R.id.btnEditData);
        ImageView ganancia = (ImageView) view.findViewById(R.id.pesta);
        divider = view.findViewById(R.id.viewLineH);
        card = (CardView) view.findViewById(R.id.cardView);
        rowLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        actionsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutB);
        detailsLayout = (LinearLayout) view.findViewById(R.id.linearLayoutA);

    }
}
