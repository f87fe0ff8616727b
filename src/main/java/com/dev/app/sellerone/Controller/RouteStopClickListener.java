package com.dev.app.sellerone.Controller;

import android.view.View;

import com.dev.app.sellerone.Model.RutaParada;

/** Enruta clics de la tarjeta y del botón de opciones de una parada.
 *  @param action 0 → callbacks.onStopSelected(stop); otro valor → callbacks.onStopOptions(stop, position, anchor). */
public final class RouteStopClickListener implements View.OnClickListener {

    public final int action;
    public final RouteStopAdapter adapter;
    public final RutaParada stop;
    public final RouteStopViewHolder holder;

    /**
     * A new instance is made for each clickable view on each bind, so stop is the item bound when
     * it was created.
     */
    public RouteStopClickListener(RouteStopAdapter adapter, RutaParada stop, RouteStopViewHolder holder, int action) {
        this.action = action;
        this.adapter = adapter;
        this.stop = stop;
        this.holder = holder;
    }

    public void onClick(View v) {
        switch (action) {
            case 0:
                adapter.callbacks.onStopSelected(stop);
                break;
            default:
                // Position comes from holder.getBindingAdapterPosition() at click time, not at bind time. The clicked view
                // is passed as the anchor.
                adapter.callbacks.onStopOptions(stop, holder.getBindingAdapterPosition(), v);
                break;
        }
    }
}
