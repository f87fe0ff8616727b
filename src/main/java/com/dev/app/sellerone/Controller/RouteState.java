/*
 * Holds one route's mutable settings and stops; the methods scan stops in list order and keep no
 * cached counts, so results follow the current list.
 */
package com.dev.app.sellerone.Controller;

import com.dev.app.sellerone.Model.RutaParada;

import java.util.ArrayList;

public final class RouteState {
    public int radius = 80;
    /**
     * Modo de ruta: "L" (libre) por defecto, "O" = ordenada.
     */
    public String mode = "L";
    public String name = "";
    public String date = "";
    /**
     * Paradas de la ruta.
     */
    public final ArrayList<RutaParada> stops = new ArrayList<>();
    public final ArrayList zones = new ArrayList();
    public final ArrayList<String> skipReasons = new ArrayList<>();

    /**
     * Counts stops whose state equals the argument; a null argument throws NullPointerException,
     * while stops with a null state are simply not counted.
     */
    public int countByState(String state) {
        int count = 0;
        for (RutaParada parada : stops) {
            if (state.equals(parada.getEstado())) {
                count++;
            }
        }
        return count;
    }

    public int countOffRoute() {
        int count = 0;
        for (RutaParada parada : stops) {
            if (parada.isFueraRuta()) {
                count++;
            }
        }
        return count;
    }

    public boolean isOrdered() {
        return "O".equals(mode);
    }

    /**
     * Returns the first on-route pending stop in list order, or null when none remains.
     */
    public RutaParada getCurrentStop() {
        for (RutaParada parada : stops) {
            if (!parada.isFueraRuta() && parada.isPendiente()) {
                return parada;
            }
        }
        return null;
    }
}
