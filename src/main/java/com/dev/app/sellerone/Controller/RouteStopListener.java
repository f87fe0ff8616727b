package com.dev.app.sellerone.Controller;

import android.view.View;

import com.dev.app.sellerone.Model.RutaParada;

/** Acciones sobre una parada desde el adapter. */
public interface RouteStopListener {
    /** Aviso al tocar el asa de arrastre de una fila; por defecto no hace nada. */
    default void onStopDragStart(RouteStopViewHolder holder) {}

    /** Clic sobre la tarjeta de la parada. */
    void onStopSelected(RutaParada stop);

    /** Clic sobre el botón de opciones de la parada. */
    void onStopOptions(RutaParada stop, int position, View anchor);
}
