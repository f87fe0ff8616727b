package com.dev.app.sellerone.View;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.preference.PreferenceManager;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import com.dev.app.sellerone.handlers.ActionDispatcher;

// -------------------------------------------------------------------------
// Listener del mapa.
// Se dispara cuando el mapa termina de cargar y está listo para usarse.
// -------------------------------------------------------------------------

public final class SeleccionMapaListener implements OnMapReadyCallback {

            // Referencia a la instancia de NuevoCliente para acceder a sus miembros
            public final NuevoCliente        nuevoCliente;

            // Variables para almacenar los datos necesarios al seleccionar la ubicación en el mapa
            public final LatLng        posicion;
            public final boolean       puedeEditar;

            // Constructor para inicializar los datos necesarios al seleccionar la ubicación en el mapa
            public SeleccionMapaListener(NuevoCliente nuevoCliente,
                                 LatLng  posicion,
                                 boolean puedeEditar) {

                // ── Asignación de las referencias que se pasan al constructor ────────────────────────────────
                this.nuevoCliente = nuevoCliente;
                this.posicion     = posicion;
                this.puedeEditar  = puedeEditar;
            }

            @Override
            public final void onMapReady(GoogleMap mapa) {

                // ── Contexto de la aplicación ──
                Context context = nuevoCliente.getApplicationContext();

                // The map is stored on the activity first, because every later step, and the
                // listeners registered below, read it back through nuevoCliente.mapa.
                nuevoCliente.mapa =  mapa;

                SharedPreferences misDatos = PreferenceManager.getDefaultSharedPreferences(context);
                String tipoMapa = misDatos.getString("listMapTypet", "");

                // Only these two exact stored values change anything. Any other value, including
                // the empty default for a missing key, leaves the map as it arrived.
                if(tipoMapa.equals("MAP_TYPE_NORMAL")){
                    // tipo de mapa normal
                    nuevoCliente.mapa.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                }

                if(tipoMapa.equals("MAP_TYPE_HYBRID")){
                    // tipo de mapa híbrido
                    nuevoCliente.mapa.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                }

                // ── Verificación de permisos de ubicación ────────────────────────────────────────────────────
                boolean tienePermisoFinal  = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean tienePermisoAprox  = ContextCompat.checkSelfPermission(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                // Either fine or coarse permission is enough. With neither, the callback only
                // stores the map and applies the type: no marker, no camera move and no location
                // updates.
                if (tienePermisoFinal || tienePermisoAprox) {

                    nuevoCliente.mapa.setMyLocationEnabled(true);

                    // Si ya existe un marcador en el mapa, se elimina antes de agregar uno nuevo
                    if (nuevoCliente.marcador != null) {
                        // If the old marker cannot be removed, the wrapped exception ends this
                        // callback, so no new marker is added and the camera does not move.
                        nuevoCliente.marcador.remove();
                    }

                    // ── Agregar el marcador en la ubicación seleccionada ──────────────────────────────────
                    //   - posicion : coordenadas donde aparecerá el marcador
                    //   - title    : título "Cliente"
                    //   - snippet  : nombre del cliente que se muestra en el marcador
                    //   - icon     : ícono del marcador (tono 240)

                    MarkerOptions opciones = new MarkerOptions();
                    opciones.position(posicion);
                    opciones.title("Cliente");
                    // The name is trimmed, so a blank name field gives an empty string rather than
                    // spaces.
                    opciones.snippet(nuevoCliente.mNameTextView.getText().toString().trim());
                    opciones.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                    opciones.draggable(puedeEditar);
                    // The previous reference is replaced here. The result may be null, which is
                    // why the next call is guarded.
                    nuevoCliente.marcador = nuevoCliente.mapa.addMarker(opciones);

                    if (nuevoCliente.marcador != null) nuevoCliente.marcador.showInfoWindow();

                    // Mover la cámara a la posición seleccionada con nivel de zoom 19.5
                    nuevoCliente.mapa.moveCamera(CameraUpdateFactory.newLatLngZoom(posicion, 19.5f));

                    // Configurar la solicitud de localización para obtener actualizaciones frecuentes del dispositivo
                    LocationRequest locationRequest = LocationRequest.create();
                    locationRequest.setInterval(4000L);
                    locationRequest.setFastestInterval(1000L);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

                    // Suscribirse solicitando actualizaciones de ubicación continuas en el hilo principal
                    nuevoCliente.locationClient.requestLocationUpdates(locationRequest, nuevoCliente.locationCallback,
                            Looper.getMainLooper());

                    // ── Registro de un listener en el mapa a través de su delegado ───────────
                    ActionDispatcher accion = new ActionDispatcher(13, nuevoCliente);
                    // If this registration fails, the wrapped exception is thrown before the
                    // two listeners below are attached.
                    nuevoCliente.mapa.setOnMarkerDragListener(accion);

                    // Two separate instances are registered, each holding the same activity and
                    // traffic flag, so neither shares state with the other.
                    nuevoCliente.mapa.setOnMapClickListener(new LocationChangeListener(nuevoCliente, puedeEditar));
                    nuevoCliente.mapa.setOnMapLongClickListener(new LocationChangeListener(nuevoCliente, puedeEditar));
                }
            }
        }
