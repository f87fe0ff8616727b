/*
 * Looks up the six views of one route_stop_item row once, when the row is created, so
 * RouteStopAdapter can bind each stop without further searches.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.R;

public final class RouteStopViewHolder extends RecyclerView.ViewHolder {
        public final TextView orderView;
        public final TextView businessView;
        public final TextView detailView;
        public final TextView statusView;
        public final ImageView imageView;
        public final ImageButton actionButton;

        public RouteStopViewHolder(View itemView) {
            super(itemView);

            orderView = itemView.findViewById(R.id.txvParadaOrden);
            businessView = itemView.findViewById(R.id.txvParadaNegocio);
            detailView = itemView.findViewById(R.id.txvParadaDetalle);
            statusView = itemView.findViewById(R.id.txvParadaStatus);
            // This is the row's handle view; the adapter shows it only in edit mode and hides it
            // otherwise.
            imageView = itemView.findViewById(R.id.imgHandle);
            actionButton = itemView.findViewById(R.id.btnParadaOpciones);
        }
    }
