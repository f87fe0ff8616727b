package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.R;

/**
 * Holds the views of one delivery row, looked up once per holder. Texts come from these ids:
 * primary is the invoice number, secondary the delivery date, tertiary the address, quaternary the
 * total, quinary the delivery state and senary the client.
 */
public final class RepartoViewHolder extends RecyclerView.ViewHolder {

    public final TextView statusText;
    public final TextView tertiaryText;
    public final TextView secondaryText;
    public final TextView quaternaryText;
    public final TextView primaryText;
    public final TextView quinaryText;
    public final TextView senaryText;
    public final android.widget.ImageView thumbnail;

    public final View rowContainer;
    public final android.widget.LinearLayout primaryLayout, secondaryLayout, tertiaryLayout, quaternaryLayout, quinaryLayout;

    public RepartoViewHolder(View itemView) {
        super(itemView);
        primaryText = itemView.findViewById(R.id.tv_item_numero_factura);
        secondaryText = itemView.findViewById(R.id.tv_fecha_entrega);
        tertiaryText = itemView.findViewById(R.id.tv_direccion_factura);
        quaternaryText = itemView.findViewById(R.id.tv_item_total);
        quinaryText = itemView.findViewById(R.id.tv_estado_entrega);
        senaryText = itemView.findViewById(R.id.tv_item_cliente);
        rowContainer = itemView.findViewById(R.id.linear_factura_item_layout);
        thumbnail = itemView.findViewById(R.id.iv_item_entrega);
        statusText = itemView.findViewById(R.id.tv_status_sync);
        // Layouts dummyD to dummyH map in order to primaryLayout through quinaryLayout.
        primaryLayout = itemView.findViewById(R.id.dummyD);
        secondaryLayout = itemView.findViewById(R.id.dummyE);
        tertiaryLayout = itemView.findViewById(R.id.dummyF);
        quaternaryLayout = itemView.findViewById(R.id.dummyG);
        quinaryLayout = itemView.findViewById(R.id.dummyH);
    }
}
