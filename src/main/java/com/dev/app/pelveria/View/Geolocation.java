package com.dev.app.sellerone.View;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.LocationUpdatesCallback;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import j.i1_2;
import s1.e_2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Map screen of active clients that have coordinates. Markers are filtered by visit day or by
 * search text. A bottom sheet holds the actions for a client.
 */
@SuppressWarnings("ALL")
public class Geolocation extends e.q_2 implements e_2, i1_2 {

    public static final int DEFAULT_FLAG = 0;
    public h.g_2 mMap;
    public p1.d_2 mFusedLocationClient;
    public SharedPreferences lng_lat;
    public Toolbar toolbar;
    public BottomSheetBehavior bottomSheetLayout;
    public TextView tvNombre, tvCodigoCliente, tvRutas, tvVisitaId, tvTitulo;
    public LinearLayout layoutOrden, layoutRecuperacion;
    public String[] CodigoCliente;
    public String CodigoRutas;
    public String Nombre, UserType;
    public DatabaseHelper clientes;
    /**
     * Row j holds {lat, lng} of the j-th marker drawn by the last openPoint or searchClients call,
     * and the array is rebuilt on every call.
     */
    public Double[][] GeolocationPointClient;
    public String today_d;
    public int search_day = 0;
    public SimpleDateFormat sdf;
    public u1.g_2 currentMarker;
    public LatLng selectedLocation;
    public Date date;

    /**
     * The same callback instance is added in m and onResume and removed in onPause, so all three
     * must keep using this field.
     */
    public final LocationUpdatesCallback locationCallback = new LocationUpdatesCallback(this, 1);

    /**
     * Both search-text callbacks run the same search. An empty query falls back to the day view in
     * searchClients.
     */
    @Override
    public final void e(String query) {
        searchClients(query);
    }

    @Override
    public final void k(String query) {
        searchClients(query);
    }

    /**
     * Map-ready callback registered through b0 in onCreate. Without any location permission it
     * returns right after applying the map type, so no updates start and no markers are drawn.
     */
    @Override
    public final void m(h.g_2 googleMap) {

        try {
            mMap = googleMap;

            SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
            // An unset or unknown value keeps the map's default type.
            String mapType = preferencias.getString("listMapTypet", "");

            if (mapType.equals("MAP_TYPE_NORMAL")) {
                mMap.p(1);
            }
            if (mapType.equals("MAP_TYPE_HYBRID")) {

                mMap.p(4);
            }

            // Either fine or coarse permission is enough to continue; only both denied stops here.
            if (T1.b_2.k(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && T1.b_2.k(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            mMap.q();

            // These request values are repeated in onResume; keep both places in step.
            LocationRequest locationRequos = LocationRequest.a();
            locationRequos.d(4000L);
            locationRequos.c(1000L);
            locationRequos.b = 100;

            // Delivery on the main looper lets the callback touch views directly.
            mFusedLocationClient.d(locationRequos, locationCallback, Looper.getMainLooper());

            // The full weekday name in the default locale, upper-cased, e.g. "MIÉRCOLES" under
            // Spanish. openPoint folds accented names to the unaccented forms.
            today_d = sdf.format(date).toUpperCase();
            openPoint(today_d);
            h.g_2 mapClike = mMap;
            GeolocationMapListener me = new GeolocationMapListener(this);
            // Registra el listener de clic en marcadores a través del delegado del mapa
            try {
                if (false) {
                    throw (RemoteException) null;
                }
                n1.a_2 delegate = (t1.j_2) mapClike.c;
                s1.g_2 markerClickWrapper = new s1.g_2(me);
                Parcel parcel = delegate.d();
                q1.j_2.c(parcel, markerClickWrapper);
                delegate.e(parcel, 30);
            } catch (RemoteException ex) {
                throw new G2.h_2(ex);
            }
            mMap.r(new GeolocationMapListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        setContentView(2131492894);

        toolbar = findViewById(2131297123);
        w(toolbar);
        u().R(false);
        u().P(true);
        u().Q();
        toolbar.setTitle("Ubicación Clientes");

        // date is taken once here, so the day and its markers stay fixed if the screen stays open
        // past midnight.
        sdf = new SimpleDateFormat("EEEE");
        date = new Date();

        try {

            // Only fine location is requested here, while m also accepts coarse.
            if (T1.b_2.k(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                z.d_2.U(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }


            // sdf and date are set above because the map callback formats today's day from them.
            if (mMap == null) {
                SupportMapFragment mapFragment = (SupportMapFragment) q.a().z(2131296755);
                if (mapFragment != null) {
                    mapFragment.b0(this);
                }
            }
            int locationApiCode = r1.b_2.a;
            Object locationApi = p1.d_2.i;
            c1.a_2 apiOptions = c1.b_2.a;
            c1.e_2 apiSettings = c1.e_2.b;
            androidx.activity.result.c_2 clientApi = p1.d_2.i;
            // m starts updates and onPause removes them through this client. onPause checks it for
            // null in case setup failed before this line.
            mFusedLocationClient = new p1.d_2(this, this, clientApi, apiOptions, apiSettings);

            // MultiClickListener reads this same LNGLAT file under the keys LAT and LNG.
            lng_lat = getSharedPreferences("LNGLAT", MODE_PRIVATE);

            clientes = DatabaseHelper.getInstance(this);
            Cursor mCursor = clientes.runCursorQuery("SELECT CODUSER,USERN, RUTA, NOMBRE FROM USER WHERE LOGIN = 'A'; ");
            mCursor.getString(mCursor.getColumnIndexOrThrow("RUTA"));
            this.Nombre = mCursor.getString(mCursor.getColumnIndexOrThrow("NOMBRE"));

            SharedPreferences sharedPreferences = getSharedPreferences("User", MODE_PRIVATE);
            // Decides the wording of the already-served warning in checkVisitAndOpenClient. An
            // unset value gives "".
            this.UserType = sharedPreferences.getString("TIPO", "");

            // Bottom Sheet Behavior
            bottomSheetLayout = BottomSheetBehavior.B(
                    this.findViewById(2131296380)
            );
            if (!bottomSheetLayout.J_3) {
                bottomSheetLayout.J_3 = true;
                bottomSheetLayout.L();
            }
            // The sheet starts hidden.
            bottomSheetLayout.H(BottomSheetBehavior.STATE_HIDDEN);

            tvTitulo = findViewById(2131296390);
            tvRutas = findViewById(2131296386);
            tvCodigoCliente = findViewById(2131296385);
            tvNombre = findViewById(2131296387);
            tvVisitaId = findViewById(2131296388);

            layoutOrden = findViewById(2131296393);
            layoutRecuperacion = findViewById(2131296392);

            // The second argument selects the action inside GeolocationClickListener.
            layoutOrden.setOnClickListener(new GeolocationClickListener(this, 0));
            layoutRecuperacion.setOnClickListener(new GeolocationClickListener(this, 1));

            FloatingActionButton fabIndex = findViewById(2131296586);
            fabIndex.setOnClickListener(new GeolocationClickListener(this, 2));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(2131623940, menu);

        MenuItem menuItem = menu.findItem(2131296339);
        SearchView searchView = (SearchView) menuItem.getActionView();
        if (searchView != null) {
            searchView.setQueryHint("Buscar por...");
            // Query text events come back to e and k on this activity.
            searchView.setOnQueryTextListener(this);
        }

        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();

    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == 2131296342) {
            // Day names are unaccented to match what openPoint expects. Index 0 means no day
            // filter.
            String[] days = new String[]{"Todos los Días", "LUNES", "MARTES", "MIERCOLES", "JUEVES", "VIERNES", "SABADO"};
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle("Dias de Visita").setSingleChoiceItems(days, search_day, new DialogActionListener(this, days));

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
        if (id == android.R.id.home) {
            finish();

        }
        // Home still falls through to super after finish().
        return super.onOptionsItemSelected(item);
    }

    public final void openPoint(String day) {

        try {


            // BTFECHA is matched by prefix, so a visit at any time today counts.
            String fechaHoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            // Accented names from the weekday formatter are folded to the forms used by the days
            // dialog and getDayColumnCondition.
            if (day.equals("MIÉRCOLES")) {
                day = "MIERCOLES";
            }
            if (day.equals("SÁBADO")) {
                day = "SABADO";
            }

            // currentMarker is cleared together with the markers so no stale reference survives.
            mMap.i();
            currentMarker = null;

            clientes = DatabaseHelper.getInstance(Geolocation.this);
            String sql = "SELECT DISTINCT A.CODCLIE, A.CODANTE, A.RSOCIAL||'/'||A.CLDIRECC as Nombre, A.CLNG, A.CLAT, " +
                    "ifnull((SELECT CODCLIE FROM BITC WHERE CODCLIE = A.CODCLIE AND BTFECHA LIKE '" + fechaHoy + "%'),0) AS BCLI " +
                    "FROM CLIE AS A " +
                    "WHERE A.ESTATUS = 'A' AND A.CLAT > 0 AND " + SellerUtils.getDayColumnCondition(day);

            // The all-days query drops the day condition entirely.
            if (day.equals("Todos los Días")) {
                sql = "SELECT DISTINCT A.CODCLIE, A.CODANTE, A.RSOCIAL||'/'||A.CLDIRECC as Nombre, A.CLNG, A.CLAT, " +
                        "ifnull((SELECT CODCLIE FROM BITC WHERE CODCLIE = A.CODCLIE AND BTFECHA LIKE '" + fechaHoy + "%'),0) AS BCLI " +
                        "FROM CLIE AS A " +
                        "WHERE A.ESTATUS = 'A' AND A.CLAT > 0";
            }

            Cursor mCursor = clientes.runCursorQuery(sql);
            if (mCursor != null) {
                GeolocationPointClient = new Double[mCursor.getCount()][2];
                u1.f_2 builder = new u1.f_2();
                int count = 0;

                for (int j = 0; j < mCursor.getCount(); j++) {
                    mCursor.moveToPosition(j);
                    GeolocationPointClient[j][0] = mCursor.getDouble(mCursor.getColumnIndexOrThrow("CLAT"));
                    GeolocationPointClient[j][1] = mCursor.getDouble(mCursor.getColumnIndexOrThrow("CLNG"));

                    String bCli = mCursor.getString(mCursor.getColumnIndexOrThrow("BCLI"));
                    // BCLI is either a client code or 0, so anything but "0" means a visit was
                    // logged today.
                    boolean active = !"0".equals(bCli);

                    // 30 for clients visited today and 120 otherwise, passed to d1.o_2.o for the
                    // marker.
                    float zoom = active ? 30 : 120;

                    LatLng latLng = new LatLng(GeolocationPointClient[j][0], GeolocationPointClient[j][1]);
                    u1.h_2 markerOptions = new u1.h_2();
                    markerOptions.a(latLng);
                    markerOptions.c = mCursor.getString(mCursor.getColumnIndexOrThrow("CODCLIE"));
                    markerOptions.d = mCursor.getString(mCursor.getColumnIndexOrThrow("Nombre"));
                    markerOptions.e = d1.o_2.o(zoom);
                    u1.g_2 marker = mMap.e(markerOptions);
                    if (marker != null) {
                        marker.d(active);
                    }
                    builder.b(latLng);
                    count++;
                }

                // For example "LUNES (12)" for twelve rows.
                toolbar.setSubtitle(day + " (" + mCursor.getCount() + ")");
                mCursor.close();

                // One row uses K on that point with 15, and more rows use J on the collected
                // points with 80. Zero rows leave the camera as it was.
                if (count == 1) {
                    mMap.h(d1.o_2.K(new LatLng(GeolocationPointClient[0][0], GeolocationPointClient[0][1]), 15));
                } else if (count > 1) {
                    // A camera failure is only logged and the markers stay drawn.
                    try {
                        mMap.h(d1.o_2.J(builder.a(), 80));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                toolbar.setSubtitle(day + " (0)");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (mFusedLocationClient != null) {
            // Updates stop while paused, and onResume requests them again.
            mFusedLocationClient.c(locationCallback);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        SellerUtils.checkLicense(this);

        // Any value other than "0" shows a warning that cannot be dismissed by back or an outside
        // tap.
        if (!android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ALLOW_MOCK_LOCATION).equals("0")) {
            AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
            dialogo.setTitle("ADVERTENCIA!");
            dialogo.setMessage("Su equipo esta usando ubicación falsa, cuidado, no esta permitido utilizar esto.");
            dialogo.setCancelable(false);

            dialogo.setPositiveButton("Aceptar", new DialogClickListener(this, 0));

            AlertDialog alert = dialogo.create();
            alert.show();

        }

        SellerUtils.syncSystemData(Boolean.FALSE, "SYNC", Boolean.FALSE);
        w0.h_2 dispatcher = new w0.h_2(getApplicationContext(), this);
        // When v() is false, l() runs and the method returns, so location updates are not
        // restarted on this resume.
        if (!w0.h_2.v()) {
            dispatcher = new w0.h_2(getApplicationContext(), this);
            dispatcher.l();
            return;
        } else if (mMap != null && mFusedLocationClient != null) {

            if (T1.b_2.k(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED) {
                try {
                    LocationRequest locationRequos = LocationRequest.a();
                    locationRequos.d(4000L);
                    locationRequos.c(1000L);
                    locationRequos.b = 100;
                    mFusedLocationClient.d(locationRequos, locationCallback, Looper.getMainLooper());
                } catch (Exception e) {
                    e.printStackTrace();

                }

            }
        }

    }

    @Override
    public final void onStart() {
        super.onStart();

    }

    /**
     * An empty query redraws today_d. Otherwise it matches an exact CODCLIE or an RSOCIAL
     * containing the text, across all days.
     */
    public final void searchClients(String query) {
        try {

            String fechaHoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            if (!query.isEmpty()) {

                mMap.i();
                currentMarker = null;

                clientes = DatabaseHelper.getInstance(Geolocation.this);
                // Escapa comillas simples del texto de búsqueda
                String safeQuery = query.replace("'", "''");
                // Quotes are doubled, e.g. a'b becomes a''b. % and _ in the text still act as LIKE
                // wildcards.
                String sql = "SELECT DISTINCT A.CODCLIE, A.CODANTE, A.RSOCIAL||'/'||A.CLDIRECC as Nombre, A.CLNG, A.CLAT, " +
                        "ifnull((SELECT CODCLIE FROM BITC WHERE CODCLIE = A.CODCLIE AND BTFECHA LIKE '" + fechaHoy + "%'),0) AS BCLI " +
                        "FROM CLIE AS A " +
                        "WHERE A.ESTATUS = 'A' AND A.CLAT > 0 AND (A.CODCLIE = '" + safeQuery + "' OR A.RSOCIAL LIKE '%" + safeQuery + "%')";

                Cursor mCursor = clientes.runCursorQuery(sql);
                if (mCursor != null) {
                    GeolocationPointClient = new Double[mCursor.getCount()][2];
                    u1.f_2 builder = new u1.f_2();
                    int count = 0;

                    for (int j = 0; j < mCursor.getCount(); j++) {
                        mCursor.moveToPosition(j);
                        GeolocationPointClient[j][0] = mCursor.getDouble(mCursor.getColumnIndexOrThrow("CLAT"));
                        GeolocationPointClient[j][1] = mCursor.getDouble(mCursor.getColumnIndexOrThrow("CLNG"));

                        String bCli = mCursor.getString(mCursor.getColumnIndexOrThrow("BCLI"));
                        boolean active = !"0".equals(bCli);

                        float zoom = active ? 30 : 120;

                        LatLng latLng = new LatLng(GeolocationPointClient[j][0], GeolocationPointClient[j][1]);
                        u1.h_2 markerOptions = new u1.h_2();
                        markerOptions.a(latLng);
                        markerOptions.c = mCursor.getString(mCursor.getColumnIndexOrThrow("CODCLIE"));
                        markerOptions.d = mCursor.getString(mCursor.getColumnIndexOrThrow("Nombre"));
                        markerOptions.e = d1.o_2.o(zoom);
                        u1.g_2 marker = mMap.e(markerOptions);
                        if (marker != null) {
                            marker.d(active);
                            // Unlike openPoint, each match also calls e() on its marker.
                            marker.e();

                        }
                        builder.b(latLng);
                        count++;
                    }

                    // The subtitle is not changed here and keeps the last day count.
                    mCursor.close();

                    if (count == 1) {
                        mMap.h(d1.o_2.K(new LatLng(GeolocationPointClient[0][0], GeolocationPointClient[0][1]), 15));
                    } else if (count > 1) {
                        try {
                            mMap.h(d1.o_2.J(builder.a(), 80));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                openPoint(today_d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStop() {
        super.onStop();

    }

    /**
     * A non-empty result for today means an order or invoice already exists for the client. The
     * warning is shown instead of opening TabDatosCliente.
     */
    public final void checkVisitAndOpenClient(String clienteCodigo) {
        String fechaHoy = A.c_2.i(new SimpleDateFormat("yyyy-MM-dd"));
        String pedidoPendiente = clientes.getClienteCodeFromPedido(clienteCodigo, fechaHoy);

        if (!pedidoPendiente.equals("")) {
            AlertDialog.Builder dialogo3 = new AlertDialog.Builder(Geolocation.this);
            dialogo3.setTitle("ADVERTENCIA!"); // Cliente con pedido o factura en el día
            if (UserType.equals("VentaDirecta")) {
                dialogo3.setMessage("Ya realizo una factura a este cliente.");
            } else {
                dialogo3.setMessage("Ya realizo un pedido a este cliente, asegurece que sea el cliente correcto.");
            }
            dialogo3.setCancelable(true);
            dialogo3.setPositiveButton("Aceptar", new DialogClickListener(this, 1));
            AlertDialog alert3 = dialogo3.create();
            alert3.show();

        } else {
            Intent miIntent = new Intent(Geolocation.this, TabDatosCliente.class);
            miIntent.putExtra("cliecod", CodigoCliente);
            startActivity(miIntent);
        }
    }
}
