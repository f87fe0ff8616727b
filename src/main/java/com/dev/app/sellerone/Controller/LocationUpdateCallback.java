/*
 * Receives location fixes and, depending on the index fixed at construction, either stores and
 * uploads the position in the background or moves the seller's marker on one of three map screens.
 * Each map branch casts the context to the screen that index names, so the context and index must
 * be paired correctly or the first fix fails with a ClassCastException. Marker moves on two of the
 * screens are animated by posting MarkerAnimationRunnable on a Handler. The third screen's marker
 * jumps straight to the new position. The upload path runs on its own thread because the address
 * lookup blocks.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.content.ContextWrapper;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import com.dev.app.sellerone.View.Geolocation;
import com.dev.app.sellerone.View.MapClientes;
import com.dev.app.sellerone.View.MarkerAnimationRunnable;
import com.dev.app.sellerone.View.NuevoCliente;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.MarkerOptions;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/** Recibe las posiciones del GPS y las entrega a la pantalla o servicio que indica el índice. */
public final class LocationUpdateCallback extends LocationCallback {

    /**
     * Both values are set once in the constructor and never change.
     */
    public final ContextWrapper context;
    public final int index;

    public LocationUpdateCallback(ContextWrapper context, int index) {
        this.context = context;
        this.index = index;
    }

    /**
     * 0 (SerLocation) guarda la última posición en "LNGLAT"; 1 (Geolocation), 2 (MapClientes) y
     * 3 (NuevoCliente) mueven el marcador del vendedor en su mapa.
     */
    @Override
    public final void onLocationResult(LocationResult result) {
        // Only the newest fix in the batch is used; any earlier fixes delivered in the same result
        // are dropped.
        Location location = result.getLastLocation();
        if (location == null) return;
        LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
        switch (index) {
            case 0:
                // Geocoder.getFromLocation blocks on a lookup, so the whole save-and-upload
                // sequence runs on a new thread for every fix, keeping it off the callback's
                // thread.
                new Thread(() -> {
                    String direccion = "";
                    try {
                        List<Address> direcciones = new Geocoder(context).getFromLocation(latLng.latitude, latLng.longitude, 1);
                        // Only the first address line of the single requested result is kept; when
                        // the lookup throws or finds nothing, the address stays empty and the
                        // position is still saved.
                        if (direcciones != null && !direcciones.isEmpty()) direccion = direcciones.get(0).getAddressLine(0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // apply returns before the write reaches disk. FCH is the fix's own timestamp,
                    // not the moment of saving, and the upload below formats the same time.
                    context.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE).edit()
                            .putString("LAT", String.valueOf(latLng.latitude))
                            .putString("LNG", String.valueOf(latLng.longitude))
                            .putString("FCH", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime())))
                            .putString("DRC", direccion)
                            .apply();
                    // Sends the seller code from the User preferences (empty when none is stored),
                    // the coordinates as strings, the battery level, the speed and the fix time.
                    // The int cast truncates the speed in metres per second, so 4.9 is sent as 4.
                    // UploadCallback(2) receives the reply.
                    SellerUtils.createApiService().setLocation(context.getSharedPreferences("User", Context.MODE_PRIVATE).getString("CODIGO", ""),
                            String.valueOf(latLng.latitude), String.valueOf(latLng.longitude), SellerUtils.getBatteryLevel(context), (int) location.getSpeed(),
                            new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(location.getTime()))).enqueue(new UploadCallback(2));
                }).start();
                return;
            case 1: {
                // The latest position is stored on the screen first. The marker is then created on
                // the first fix, or animated from where it currently sits on later fixes, with
                // mode 0.
                Geolocation geolocation = (Geolocation) context;
                geolocation.currentLocation = latLng;
                if (geolocation.currentMarker == null) {
                    geolocation.currentMarker = geolocation.mMap.addMarker(miUbicacion(latLng));
                } else {
                    animar(geolocation, geolocation.currentMarker.getPosition(), latLng, 0);
                }
                return;
            }
            case 2: {
                MapClientes mapClientes = (MapClientes) context;
                mapClientes.lastLatLng = latLng;
                // The camera moves only on the first fix. Later fixes animate the marker with mode
                // 1 and leave the camera where the user put it.
                if (mapClientes.userMarker == null) {
                    mapClientes.userMarker = mapClientes.map.addMarker(miUbicacion(latLng));
                    // Primera posición: encuadra al vendedor junto al cliente, si lo hay.
                    if (mapClientes.clientMarker != null) {
                        // The 100 pixel padding keeps both markers clear of the screen edges.
                        LatLngBounds bounds = new LatLngBounds.Builder().include(latLng).include(mapClientes.clientMarker.getPosition()).build();
                        mapClientes.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                    } else {
                        // With no client marker, the camera centres on the seller at zoom level
                        // 15.
                        mapClientes.map.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15));
                    }
                } else {
                    animar(mapClientes, mapClientes.userMarker.getPosition(), latLng, 1);
                }
                return;
            }
            default: {
                // Every index other than 0, 1 or 2 lands here, so the context must be a
                // NuevoCliente. This marker is moved with setPosition, without animation.
                NuevoCliente nuevoCliente = (NuevoCliente) context;
                // The picker map is cleared when its dialog closes.
                if (nuevoCliente.mapa == null) return;
                if (nuevoCliente.myMarker == null) {
                    nuevoCliente.myMarker = nuevoCliente.mapa.addMarker(miUbicacion(latLng));
                } else {
                    nuevoCliente.myMarker.setPosition(latLng);
                }
            }
        }
    }

    /**
     * Shared style for the seller's own marker: an azure default pin titled "Mi ubicación".
     */
    private static MarkerOptions miUbicacion(LatLng latLng) {
        return new MarkerOptions().position(latLng).title("Mi ubicación")
                .icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE));
    }

    /**
     * new Handler() binds to the calling thread's Looper, so this needs a thread that has one. The
     * first step is posted with the current uptime as its start time. MarkerAnimationRunnable
     * receives the same handler and takes end before start in its argument list.
     */
    private static void animar(AppCompatActivity owner, LatLng start, LatLng end, int mode) {
        Handler handler = new Handler();
        handler.post(new MarkerAnimationRunnable(owner, SystemClock.uptimeMillis(), new LinearInterpolator(), end, start, handler, mode));
    }
}
