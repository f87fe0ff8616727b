/*
 * Runnable that requests a route from the seller's last known position to the client's coordinates
 * stored on MapClientes. It reads the Maps API key from the app's manifest metadata and builds a
 * Retrofit client with a Gson converter for DirectionsApiService. The reply goes to
 * DirectionsCallback on the same MapClientes.
 */
package com.dev.app.sellerone.View;

import android.content.pm.PackageManager;
import android.view.View;

import com.google.android.gms.maps.model.LatLng;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Posted on the map view when a route starts: asks for directions from the last known position
 * to the client, leaving room under the route sheet. DirectionsCallback draws the answer.
 */
public final class DelayedSearch implements Runnable {
    public final MapClientes map;

    public DelayedSearch(MapClientes map, int kind, View mapView) {
        this.map = map;
    }

    @Override
    public final void run() {
        LatLng origen = map.lastLatLng;
        // Without a position fix there is nothing to route from yet.
        if (origen == null) return;
        // getHeight is 0 before layout, so this must run after the sheet has been measured. The
        // padding keeps map controls and camera fits above the sheet.
        map.map.setPadding(0, 0, 0, map.sheetContainer.getHeight());
        try {
            // When the package lookup throws, the error is only logged and no request is sent.
            String key = map.getPackageManager().getApplicationInfo(map.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData.getString("com.google.android.geo.API_KEY");
            // Origin and destination are sent as "lat,lng" strings, for example "4.6,-74.08".
            new Retrofit.Builder().baseUrl("https://maps.googleapis.com/")
                    .addConverterFactory(GsonConverterFactory.create()).build()
                    .create(MapClientes.DirectionsApiService.class)
                    .getRoute(origen.latitude + "," + origen.longitude, map.latitude + "," + map.longitude, key)
                    .enqueue(new DirectionsCallback(map));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
