/*
 * Checks RouteState's choice of current stop and its counters on four stops parsed with Gson,
 * whose default leniency accepts the single-quoted strings and unquoted keys.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dev.app.sellerone.Controller.RouteState;
import com.dev.app.sellerone.Model.RutaParada;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Mi Ruta's next stop: the first pending stop on the route, in list order. */
@RunWith(RobolectricTestRunner.class)
public class RouteStateTest {
    private static RutaParada stop(String json) {
        return new Gson().fromJson(json, RutaParada.class);
    }

    @Test
    public void nextPendingSkipsOffRouteAndResolvedStops() {
        RouteState state = new RouteState();
        state.stops.add(stop("{clclave:'C1',estado:'V'}"));
        state.stops.add(stop("{clclave:'C2',fueraRuta:1}"));
        state.stops.add(stop("{clclave:'C3'}"));
        state.stops.add(stop("{clclave:'C4',estado:'P'}"));
        // C1, marked V, and the off-route C2 are passed over, so the first stop picked is C3.
        assertEquals("C3", state.getCurrentStop().getClclave());
        // Only C1 is left out of the pending count of 3, so C2 still counts as pending although it
        // is off route.
        assertEquals(3, state.countByState(RutaParada.PENDIENTE));
        assertEquals(1, state.countOffRoute());

        ((RutaParada) state.stops.get(2)).setEstado(RutaParada.SALTADA);
        ((RutaParada) state.stops.get(3)).setEstado(RutaParada.SIN_VENTA);
        // Once C3 and C4 are resolved no stop is current, while C2 still counts as pending.
        assertNull(state.getCurrentStop());
    }
}
