package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.R;

/**
 * Holds the views of one delivery row, looked up once per holder. Some ids do not match what the
 * adapter shows in them: tv_fecha_entrega holds the client name and tv_item_cliente the comment.
 */
public final class RepartoViewHolder extends RecyclerView.ViewHolder {

    public final TextView distanceText;
    public final TextView addressText;
    public final TextView clientNameText;
    public final TextView totalText;
    public final TextView invoiceNumberText;
    public final TextView deliveryStatusText;
    public final TextView commentText;
    public final android.widget.ImageView locationIcon;

    public final View rowContainer;
    public final android.widget.LinearLayout pendingLayout, attendedLayout, reportLayout, detailLayout, optionsLayout;

    public RepartoViewHolder(View itemView) {
        super(itemView);
        invoiceNumberText = itemView.findViewById(R.id.tv_item_numero_factura);
        clientNameText = itemView.findViewById(R.id.tv_fecha_entrega);
        addressText = itemView.findViewById(R.id.tv_direccion_factura);
        totalText = itemView.findViewById(R.id.tv_item_total);
        deliveryStatusText = itemView.findViewById(R.id.tv_estado_entrega);
        commentText = itemView.findViewById(R.id.tv_item_cliente);
        rowContainer = itemView.findViewById(R.id.linear_factura_item_layout);
        locationIcon = itemView.findViewById(R.id.iv_item_entrega);
        distanceText = itemView.findViewById(R.id.tv_status_sync);
        // Layouts dummyD to dummyH map in order to pendingLayout, attendedLayout, reportLayout,
        // detailLayout and optionsLayout.
        pendingLayout = itemView.findViewById(R.id.dummyD);
        attendedLayout = itemView.findViewById(R.id.dummyE);
        reportLayout = itemView.findViewById(R.id.dummyF);
        detailLayout = itemView.findViewById(R.id.dummyG);
        optionsLayout = itemView.findViewById(R.id.dummyH);
    }
}
