package com.dev.app.sellerone.View;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;

import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.model.LatLng;

import com.dev.app.sellerone.handlers.ActionDispatcher;

// -------------------------------------------------------------------------
// Listener del mapa.
// Se dispara cuando el mapa termina de cargar y está listo para usarse.
// -------------------------------------------------------------------------

public final class SeleccionMapaListener implements s1.e_2 {

            // Referencia a la instancia de NuevoCliente para acceder a sus miembros
            public final NuevoCliente        nuevoCliente;

            // Variables para almacenar los datos necesarios al seleccionar la ubicación en el mapa
            public final LatLng        posicion;
            public final boolean       conTrafico;

            // Constructor para inicializar los datos necesarios al seleccionar la ubicación en el mapa
            public SeleccionMapaListener(NuevoCliente nuevoCliente,
                                 LatLng  posicion,
                                 boolean conTrafico) {

                // ── Asignación de las referencias que se pasan al constructor ────────────────────────────────
                this.nuevoCliente = nuevoCliente;
                this.posicion     = posicion;
                this.conTrafico   = conTrafico;
            }

            @Override
            public final void m(h.g_2 mapa) {

                // ── Contexto de la aplicación ──
                Context context = nuevoCliente.getApplicationContext();

                // The map is stored on the activity first, because every later step, and the
                // listeners registered below, read it back through nuevoCliente.mapa.
                nuevoCliente.mapa =  mapa;

                SharedPreferences misDatos = PreferenceManager.getDefaultSharedPreferences(context);
                String aMapT = misDatos.getString("listMapTypet", "");

                // Only these two exact stored values change anything. Any other value, including
                // the empty default for a missing key, leaves the map as it arrived.
                if(aMapT.equals("MAP_TYPE_NORMAL")){
                    // tipo de mapa normal
                    nuevoCliente.mapa.p(1);
                }

                if(aMapT.equals("MAP_TYPE_HYBRID")){
                    // tipo de mapa híbrido
                    nuevoCliente.mapa.p(4);
                }

                // ── Verificación de permisos de ubicación ────────────────────────────────────────────────────
                boolean tienePermisoFinal  = T1.b_2.k(context,
                        Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
                boolean tienePermisoAprox  = T1.b_2.k(context,
                        Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;

                // Either fine or coarse permission is enough. With neither, the callback only
                // stores the map and applies the type: no marker, no camera move and no location
                // updates.
                if (tienePermisoFinal || tienePermisoAprox) {

                    nuevoCliente.mapa.q();

                    // Si ya existe un marcador en el mapa, se elimina antes de agregar uno nuevo
                    if (nuevoCliente.marcador != null) {
                        // If the old marker cannot be removed, the wrapped exception ends this
                        // callback, so no new marker is added and the camera does not move.
                        try {
                            // Se remueve el marcador actual del mapa a través del objeto interno 'a' de la librería de Google Maps
                            n1.a_2 delegado = (q1.a_2) nuevoCliente.marcador.a;
                            delegado.e(delegado.d(), 1);
                        } catch (RemoteException e) {
                            throw new G2.h_2(e);
                        }
                    }

                    // ── Agregar el marcador en la ubicación seleccionada ──────────────────────────────────
                    //   - posicion : coordenadas donde aparecerá el marcador
                    //   - c        : título "Cliente"
                    //   - d        : nombre del cliente que se muestra en el marcador
                    //   - e        : ícono del marcador (tono 240)

                    u1.h_2 opciones = new u1.h_2();
                    opciones.a(posicion);
                    opciones.c = "Cliente";
                    // The name is trimmed, so a blank name field gives an empty string rather than
                    // spaces.
                    opciones.d = nuevoCliente.campoNombre.getText().toString().trim();
                    opciones.e = d1.o_2.o(240.0F);
                    opciones.h = conTrafico;
                    // The previous reference is replaced here. The result may be null, which is
                    // why the next call is guarded.
                    nuevoCliente.marcador = nuevoCliente.mapa.e(opciones);

                    if (nuevoCliente.marcador != null) nuevoCliente.marcador.e();

                    // Mover la cámara a la posición seleccionada con nivel de zoom 19.5
                    nuevoCliente.mapa.o(d1.o_2.K(posicion, 19.5f));

                    // Configurar la solicitud de localización para obtener actualizaciones frecuentes del dispositivo
                    LocationRequest locationRequest = LocationRequest.a();
                    locationRequest.d(4000L);
                    locationRequest.c(1000L);
                    locationRequest.b = 100;

                    // Suscribirse solicitando actualizaciones de ubicación continuas en el hilo principal
                    nuevoCliente.locationClient.d(locationRequest, nuevoCliente.locationCallback,
                            Looper.getMainLooper());

                    // ── Registro de un listener en el mapa a través de su delegado ───────────
                    h.g_2 mapaTrafico = nuevoCliente.mapa;

                    ActionDispatcher accion = new ActionDispatcher(13, nuevoCliente);
                    try {
                        // If this registration fails, the wrapped exception is thrown before the
                        // two listeners below are attached.
                        n1.a_2 delegadoMapa = (t1.j_2) mapaTrafico.c;
                        s1.n_2 envoltura = new s1.n_2(accion);
                        Parcel parcel = delegadoMapa.d();
                        q1.j_2.c(parcel, envoltura);
                        delegadoMapa.e(parcel, 31);
                    } catch (RemoteException e) {
                        throw new G2.h_2(e);
                    }

                    // Two separate instances are registered, each holding the same activity and
                    // traffic flag, so neither shares state with the other.
                    nuevoCliente.mapa.r(new LocationChangeListener(nuevoCliente, conTrafico));
                    nuevoCliente.mapa.s(new LocationChangeListener(nuevoCliente, conTrafico));
                }
            }
        }
