/*
 * Shows today's route stops on a map. Once the map is ready, it loads the saved route for the
 * current user and date, adds a marker for every stop that has a location, and fits the camera
 * around those markers. Nothing is drawn when no route is saved.
 */
package com.dev.app.sellerone.View;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dev.app.sellerone.Controller.RouteHelper;
import com.dev.app.sellerone.Controller.RouteState;
import com.dev.app.sellerone.Model.RutaParada;
import com.dev.app.sellerone.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

/** Mapa con las paradas de la ruta del día (la guardada por Mi Ruta). */
public class ActivityMapaRuta extends AppCompatActivity implements OnMapReadyCallback {

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_mapa_ruta);
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(this);
    }

    @Override
    public final void onMapReady(GoogleMap map) {
        RouteState route = RouteHelper.loadRuta(RouteHelper.getCodUser(this), this, RouteHelper.todayDate());
        if (route == null) return;
        LatLngBounds.Builder bounds = new LatLngBounds.Builder();
        int count = 0;
        for (RutaParada stop : route.stops) {
            if (!stop.tieneUbicacion()) continue;
            LatLng position = new LatLng(stop.getLat(), stop.getLng());
            // The title starts with "+ " for a stop outside the route, otherwise with its order
            // number, so the third stop reads "3. " followed by the business name. The snippet
            // holds the stop's state text.
            map.addMarker(new MarkerOptions().position(position)
                    .title((stop.isFueraRuta() ? "+ " : stop.getOrden() + ". ") + stop.getNegocio())
                    .snippet(stop.estadoTexto()));
            bounds.include(position);
            count++;
        }
        // The bounds are built only when at least one point was added, because
        // LatLngBounds.Builder.build throws when nothing was included. The camera move waits for
        // the map to load because newLatLngBounds needs the map's size, and it uses 100 pixels of
        // padding.
        if (count > 0) {
            LatLngBounds area = bounds.build();
            map.setOnMapLoadedCallback(() -> map.moveCamera(CameraUpdateFactory.newLatLngBounds(area, 100)));
        }
    }
}
