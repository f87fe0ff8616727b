/*
 * Caches the views of one invoice list item, looked up once by id when the holder is created. The
 * field names do not follow the resource ids, for example totalView is mTimeAgo and clientNameView
 * is mOrderIcon2. InvoiceAdapter writes only through these fields, so a layout change must be
 * matched here.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.R;

public final class InvoiceViewHolder extends RecyclerView.ViewHolder {

    public final LinearLayout actionsLayout;
    public final ImageView   leftIcon;
    public final ImageView   rightIcon;
    public final TextView    titleView;
    public final TextView    orderNumberView;
    public final TextView    clientNameView;
    public final TextView    addressView;
    public final TextView    totalView;
    public final TextView    dateView;
    public final TextView    statusView;
    public final LinearLayout detailLayout;
    public final LinearLayout countLayout;
    public final View        colorBar;
    public final ImageView   statusIcon;

    /**
     * findViewById returns null for an id missing from the inflated layout. The adapter's bind
     * would then throw inside its try block and leave the row unfilled.
     */
    public InvoiceViewHolder(View view) {
        super(view);
        titleView        = view.findViewById(R.id.mNombreCliente);
        orderNumberView  = view.findViewById(R.id.mOrderNumber);
        dateView         = view.findViewById(R.id.mOrderDate);
        clientNameView   = view.findViewById(R.id.mOrderIcon2);
        addressView      = view.findViewById(R.id.mCodCliente);
        totalView        = view.findViewById(R.id.mTimeAgo);
        statusView       = view.findViewById(R.id.mOrderCC);
        colorBar         = view.findViewById(R.id.colorBar);
        leftIcon         = view.findViewById(R.id.mIcono1);
        rightIcon        = view.findViewById(R.id.mOrderIcon1);
        statusIcon       = view.findViewById(R.id.mIcono2);
        actionsLayout    = view.findViewById(R.id.mActions);
        detailLayout     = view.findViewById(R.id.mDetail);
        countLayout      = view.findViewById(R.id.mCount);
    }
}
