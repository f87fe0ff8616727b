/*
 * Shows active clients with stored coordinates as map markers, coloured by whether they were
 * visited today, and tracks the device location while the screen is in the foreground. onCreate
 * builds the toolbar, asks for fine location permission, requests the map asynchronously, loads
 * the logged-in user's route and name, and wires the bottom sheet and click listeners. Once the
 * map is ready, onMapReady applies the saved map type, starts location updates and draws today's
 * clients through openPoint. searchClients and the day dialog redraw the same map, and both
 * overwrite GeolocationPointClient and reset currentMarker. onPause stops location updates and
 * onResume restarts them with the shared locationCallback.
 */
package com.dev.app.sellerone.View;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.LocationUpdateCallback;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;
import com.dev.app.sellerone.handlers.ActionDispatcher;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressWarnings("ALL")
public class Geolocation extends AppCompatActivity implements OnMapReadyCallback, SearchView.OnQueryTextListener {

    public static final int DEFAULT_FLAG = 0;
    public GoogleMap mMap;
    public FusedLocationProviderClient mFusedLocationClient;
    public SharedPreferences lng_lat;
    public Toolbar toolbar;
    public BottomSheetBehavior bottomSheet;
    public TextView tvNombre, tvCodigoCliente, tvRutas, tvVisitaId, tvTitulo;
    public LinearLayout layoutOrden, layoutRecuperacion;
    /**
     * Passed as the "cliecod" extra when checkVisitAndOpenClient opens TabDatosCliente.
     */
    public String[] clientData;
    public String selectedClientCode;
    public String CodigoRutas;
    public String Nombre, UserType;
    public DatabaseHelper dbHelper;
    /**
     * One row per cursor row, holding latitude at index 0 and longitude at index 1. openPoint and
     * searchClients rebuild it on every redraw, and row 0 is read when a single result is zoomed
     * to.
     */
    public Double[][] GeolocationPointClient;
    /**
     * Full weekday name in the device's default locale, upper-cased, such as "LUNES".
     * searchClients falls back to it when the query becomes empty.
     */
    public String today_d;
    public int search_day = 0;
    /**
     * Both sdf and date are set once in onCreate, so today_d keeps the day on which the activity
     * was created.
     */
    public SimpleDateFormat sdf;
    /**
     * Set to null on each clear, because mMap.clear() removes the marker this field pointed to.
     */
    public Marker currentMarker;
    public LatLng currentLocation;
    public Date date;

    /**
     * The same callback instance is added in onMapReady and onResume and removed in onPause, so all three
     * must keep using this field.
     */
    public final LocationUpdateCallback locationCallback = new LocationUpdateCallback(this, 1);

    /**
     * Each keystroke re-queries the database and redraws all markers. Returning true marks the
     * event as handled.
     */
    @Override
    public final boolean onQueryTextChange(String query) {
        searchClients(query);
        return true;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        searchClients(query);
        return true;
    }

    /**
     * Map-ready callback registered through getMapAsync in onCreate. Without any location permission it
     * returns right after applying the map type, so no updates start and no markers are drawn.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {

        try {
            mMap = googleMap;

            SharedPreferences preferencias = PreferenceManager.getDefaultSharedPreferences(this);
            // Only the two matched values change the map type. A missing or other value keeps the
            // map's default type.
            String mapType = preferencias.getString("listMapTypet", "");

            if (mapType.equals("MAP_TYPE_NORMAL")) {
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            if (mapType.equals("MAP_TYPE_HYBRID")) {

                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }

            // Either fine or coarse permission is enough to continue.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                return;
            }

            mMap.setMyLocationEnabled(true);

            // High-accuracy updates every 4 seconds, and never more often than every 1 second.
            // onResume builds the same request.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setInterval(4000L);
            locationRequest.setFastestInterval(1000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());

            // Computed here rather than in onCreate, so the first drawing uses the weekday label
            // in the same form that searchClients later reuses.
            today_d = sdf.format(date).toUpperCase();
            openPoint(today_d);
            // Registra el listener de clic en marcadores a través del delegado del mapa
            mMap.setOnMarkerClickListener(new GeolocationMapListener(this));
            // A separate GeolocationMapListener instance handles taps on empty map areas.
            mMap.setOnMapClickListener(new GeolocationMapListener(this));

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
        // The theme is applied before super.onCreate and setContentView, so the inflated layout
        // uses it.
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_geolocation);

        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Ubicación Clientes");

        // "EEEE" produces the full weekday name and no date part.
        sdf = new SimpleDateFormat("EEEE");
        date = new Date();

        try {

            // Only fine location is requested here, while onMapReady also accepts coarse.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
            }


            if (mMap == null) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
                if (mapFragment != null) {
                    mapFragment.getMapAsync(this);
                }
            }
            // onMapReady starts updates and onPause removes them through this client. onPause checks it for
            // null in case setup failed before this line.
            mFusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            // The same "LNGLAT" preference file is read for LAT and LNG when MultiClickListener
            // builds a delivery report.
            lng_lat = getSharedPreferences("LNGLAT", MODE_PRIVATE);

            dbHelper = DatabaseHelper.getInstance(this);
            // Reads the user row with LOGIN = 'A'. An exception from this query or from the column
            // reads jumps to the catch, which also skips the bottom sheet and click-listener setup
            // below.
            Cursor mCursor = dbHelper.runCursorQuery("SELECT CODUSER,USERN, RUTA, NOMBRE FROM USER WHERE LOGIN = 'A'; ");
            CodigoRutas = mCursor.getString(mCursor.getColumnIndexOrThrow("RUTA"));
            this.Nombre = mCursor.getString(mCursor.getColumnIndexOrThrow("NOMBRE"));
            mCursor.close();

            SharedPreferences sharedPreferences = getSharedPreferences("User", MODE_PRIVATE);
            // Stays empty when unset. checkVisitAndOpenClient compares it with "VentaDirecta" to
            // choose the warning text.
            this.UserType = sharedPreferences.getString("TIPO", "");

            // Bottom Sheet Behavior
            bottomSheet = BottomSheetBehavior.from(
                    this.findViewById(R.id.bottom_sheet)
            );
            // Hideable must be true before the sheet can be set to STATE_HIDDEN, so it starts off
            // screen.
            bottomSheet.setHideable(true);
            bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);

            tvTitulo = findViewById(R.id.tvTitulo);
            tvRutas = findViewById(R.id.tvRutas);
            tvCodigoCliente = findViewById(R.id.tvCodigoCliente);
            tvNombre = findViewById(R.id.tvNombre);
            tvVisitaId = findViewById(R.id.tvVisitaId);

            layoutOrden = findViewById(R.id.layoutOrden);
            layoutRecuperacion = findViewById(R.id.layoutRecuperacion);

            // The integer selects the branch in GeolocationClickListener. The two layouts and the
            // floating button use modes 0, 1 and 2.
            layoutOrden.setOnClickListener(new GeolocationClickListener(this, 0));
            layoutRecuperacion.setOnClickListener(new GeolocationClickListener(this, 1));

            FloatingActionButton fabIndex = findViewById(R.id.fabIndex);
            fabIndex.setOnClickListener(new GeolocationClickListener(this, 2));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public final boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.menu_geolocation, menu);

        MenuItem menuItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) menuItem.getActionView();
        if (searchView != null) {
            searchView.setQueryHint("Buscar por...");
            // Query text events come back to this activity.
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
        if (id == R.id.action_dias_visita) {
            // Index 0 removes the day filter in openPoint. The other labels are already
            // unaccented. The array and the activity go to DialogActionListener, and search_day
            // preselects the current choice.
            String[] days = new String[]{"Todos los Días", "LUNES", "MARTES", "MIERCOLES", "JUEVES", "VIERNES", "SABADO"};
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this).setTitle("Dias de Visita").setSingleChoiceItems(days, search_day, new DialogActionListener(this, days));

            AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.show();
        }
        // Closes the screen, then still passes the item on to super.
        if (id == android.R.id.home) {
            finish();

        }
        return super.onOptionsItemSelected(item);
    }

    public final void openPoint(String day) {

        try {


            // Used as a LIKE prefix, so any BTFECHA that starts with today's date matches, with or
            // without a time part after it.
            String fechaHoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            if (day.equals("MIÉRCOLES")) {
                day = "MIERCOLES";
            }
            if (day.equals("SÁBADO")) {
                day = "SABADO";
            }

            mMap.clear();
            currentMarker = null;

            dbHelper = DatabaseHelper.getInstance(Geolocation.this);
            // BCLI is the client code when BITC has a row for that client today, and 0 otherwise.
            // Only rows whose CLAT is greater than zero are mapped, and
            // SellerUtils.getDayColumnCondition supplies the day filter.
            String sql = "SELECT DISTINCT A.CODCLIE, A.CODANTE, A.RSOCIAL||'/'||A.CLDIRECC as Nombre, A.CLNG, A.CLAT, " +
                    "ifnull((SELECT CODCLIE FROM BITC WHERE CODCLIE = A.CODCLIE AND BTFECHA LIKE '" + fechaHoy + "%'),0) AS BCLI " +
                    "FROM CLIE AS A " +
                    "WHERE A.ESTATUS = 'A' AND A.CLAT > 0 AND " + SellerUtils.getDayColumnCondition(day);

            // Compared after normalization, and replaces the whole query instead of appending to
            // it.
            if (day.equals("Todos los Días")) {
                sql = "SELECT DISTINCT A.CODCLIE, A.CODANTE, A.RSOCIAL||'/'||A.CLDIRECC as Nombre, A.CLNG, A.CLAT, " +
                        "ifnull((SELECT CODCLIE FROM BITC WHERE CODCLIE = A.CODCLIE AND BTFECHA LIKE '" + fechaHoy + "%'),0) AS BCLI " +
                        "FROM CLIE AS A " +
                        "WHERE A.ESTATUS = 'A' AND A.CLAT > 0";
            }

            Cursor mCursor = dbHelper.runCursorQuery(sql);
            if (mCursor != null) {
                // Sized to the row count, so the loop fills every row.
                GeolocationPointClient = new Double[mCursor.getCount()][2];
                LatLngBounds.Builder builder = new LatLngBounds.Builder();
                int count = 0;

                for (int j = 0; j < mCursor.getCount(); j++) {
                    mCursor.moveToPosition(j);
                    GeolocationPointClient[j][0] = mCursor.getDouble(mCursor.getColumnIndexOrThrow("CLAT"));
                    GeolocationPointClient[j][1] = mCursor.getDouble(mCursor.getColumnIndexOrThrow("CLNG"));

                    String bCli = mCursor.getString(mCursor.getColumnIndexOrThrow("BCLI"));
                    // Only the value "0" counts as not visited. The boolean is stored as the
                    // marker tag for the marker listener.
                    boolean active = !"0".equals(bCli);

                    // Marker hue 30 for clients visited today and 120 otherwise.
                    float hue = active ? BitmapDescriptorFactory.HUE_ORANGE : BitmapDescriptorFactory.HUE_GREEN;

                    LatLng latLng = new LatLng(GeolocationPointClient[j][0], GeolocationPointClient[j][1]);
                    MarkerOptions markerOptions = new MarkerOptions();
                    markerOptions.position(latLng);
                    markerOptions.title(mCursor.getString(mCursor.getColumnIndexOrThrow("CODCLIE")));
                    markerOptions.snippet(mCursor.getString(mCursor.getColumnIndexOrThrow("Nombre")));
                    markerOptions.icon(BitmapDescriptorFactory.defaultMarker(hue));
                    Marker marker = mMap.addMarker(markerOptions);
                    if (marker != null) {
                        marker.setTag(active);
                    }
                    builder.include(latLng);
                    count++;
                }

                // For example "LUNES (12)" for twelve rows, counted before any camera move.
                toolbar.setSubtitle(day + " (" + mCursor.getCount() + ")");
                mCursor.close();

                // One row zooms to that point at 15, and more rows frame the collected points
                // with padding 80. Zero rows leave the camera as it was.
                if (count == 1) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GeolocationPointClient[0][0], GeolocationPointClient[0][1]), 15));
                } else if (count > 1) {
                    try {
                        // newLatLngBounds with padding throws if the map view has not been laid
                        // out yet. The inner catch then leaves the camera where it was, while the
                        // markers stay drawn.
                        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 80));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                // A null cursor leaves the map cleared and reports zero clients.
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
            // Removal matches the callback instance used when the updates were requested.
            mFusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        SellerUtils.checkLicense(this);

        // "1" shows a warning that cannot be dismissed by back or an outside tap; an unset
        // setting counts as off.
        if ("1".equals(android.provider.Settings.Secure.getString(getContentResolver(), android.provider.Settings.Secure.ALLOW_MOCK_LOCATION))) {
            AlertDialog.Builder dialogo = new AlertDialog.Builder(this);
            dialogo.setTitle("ADVERTENCIA!");
            dialogo.setMessage("Su equipo esta usando ubicación falsa, cuidado, no esta permitido utilizar esto.");
            dialogo.setCancelable(false);

            // Mode 0 of GeolocationDialogClickListener handles the only button, since the dialog
            // cannot be cancelled.
            dialogo.setPositiveButton("Aceptar", new GeolocationDialogClickListener(this, 0));

            AlertDialog alert = dialogo.create();
            alert.show();

        }

        SellerUtils.syncSystemData(Boolean.FALSE, "SYNC", Boolean.FALSE);
        ActionDispatcher dispatcher = new ActionDispatcher(getApplicationContext(), this);
        // When location is off, the dialog shows and the method returns, so location updates are not
        // restarted on this resume.
        if (!ActionDispatcher.isLocationEnabled()) {
            dispatcher = new ActionDispatcher(getApplicationContext(), this);
            dispatcher.showLocationDisabledDialog();
            return;
        } else if (mMap != null && mFusedLocationClient != null) {

            // Runs only when the map and the client both exist. On a resume before onMapReady this
            // step is skipped, and onMapReady starts the updates itself.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                    Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                try {
                    LocationRequest locationRequest = LocationRequest.create();
                    locationRequest.setInterval(4000L);
                    locationRequest.setFastestInterval(1000L);
                    locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
                    mFusedLocationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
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
     * Redraws the map with the active, mapped clients whose code equals the query or whose RSOCIAL
     * contains it. For example, "ab" matches any name containing "ab", and SQLite's LIKE ignores
     * ASCII case. Unlike openPoint, it leaves the toolbar subtitle unchanged.
     */
    public final void searchClients(String query) {
        try {

            String fechaHoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());

            // An empty query restores today's list from today_d, not the day last chosen in the
            // dialog.
            if (!query.isEmpty()) {

                mMap.clear();
                currentMarker = null;

                dbHelper = DatabaseHelper.getInstance(Geolocation.this);
                // Escapa comillas simples del texto de búsqueda
                String safeQuery = query.replace("'", "''");
                String sql = "SELECT DISTINCT A.CODCLIE, A.CODANTE, A.RSOCIAL||'/'||A.CLDIRECC as Nombre, A.CLNG, A.CLAT, " +
                        "ifnull((SELECT CODCLIE FROM BITC WHERE CODCLIE = A.CODCLIE AND BTFECHA LIKE '" + fechaHoy + "%'),0) AS BCLI " +
                        "FROM CLIE AS A " +
                        "WHERE A.ESTATUS = 'A' AND A.CLAT > 0 AND (A.CODCLIE = '" + safeQuery + "' OR A.RSOCIAL LIKE '%" + safeQuery + "%')";

                Cursor mCursor = dbHelper.runCursorQuery(sql);
                if (mCursor != null) {
                    GeolocationPointClient = new Double[mCursor.getCount()][2];
                    LatLngBounds.Builder builder = new LatLngBounds.Builder();
                    int count = 0;

                    for (int j = 0; j < mCursor.getCount(); j++) {
                        mCursor.moveToPosition(j);
                        GeolocationPointClient[j][0] = mCursor.getDouble(mCursor.getColumnIndexOrThrow("CLAT"));
                        GeolocationPointClient[j][1] = mCursor.getDouble(mCursor.getColumnIndexOrThrow("CLNG"));

                        String bCli = mCursor.getString(mCursor.getColumnIndexOrThrow("BCLI"));
                        boolean active = !"0".equals(bCli);

                        float hue = active ? BitmapDescriptorFactory.HUE_ORANGE : BitmapDescriptorFactory.HUE_GREEN;

                        LatLng latLng = new LatLng(GeolocationPointClient[j][0], GeolocationPointClient[j][1]);
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(latLng);
                        markerOptions.title(mCursor.getString(mCursor.getColumnIndexOrThrow("CODCLIE")));
                        markerOptions.snippet(mCursor.getString(mCursor.getColumnIndexOrThrow("Nombre")));
                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(hue));
                        Marker marker = mMap.addMarker(markerOptions);
                        if (marker != null) {
                            marker.setTag(active);
                            // Unlike openPoint, each match also shows its info window.
                            marker.showInfoWindow();

                        }
                        builder.include(latLng);
                        count++;
                    }

                    // A zero-row result leaves the map empty with the camera unmoved.
                    mCursor.close();

                    if (count == 1) {
                        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(GeolocationPointClient[0][0], GeolocationPointClient[0][1]), 15));
                    } else if (count > 1) {
                        try {
                            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), 80));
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
     * getClienteCodeFromPedido returns an empty string when the client has no order for today's
     * date. In that case TabDatosCliente opens directly. Otherwise a cancelable warning is shown,
     * and its button goes to mode 1 of GeolocationDialogClickListener.
     */
    public final void checkVisitAndOpenClient(String clienteCodigo) {
        String fechaHoy = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String pedidoPendiente = dbHelper.getClienteCodeFromPedido(clienteCodigo, fechaHoy);

        if (!pedidoPendiente.equals("")) {
            AlertDialog.Builder dialogo = new AlertDialog.Builder(Geolocation.this);
            dialogo.setTitle("ADVERTENCIA!"); // Cliente con pedido o factura en el día
            // The "VentaDirecta" user type gets invoice wording, and every other type gets order
            // wording.
            if (UserType.equals("VentaDirecta")) {
                dialogo.setMessage("Ya realizo una factura a este cliente.");
            } else {
                dialogo.setMessage("Ya realizo un pedido a este cliente, asegurece que sea el cliente correcto.");
            }
            dialogo.setCancelable(true);
            dialogo.setPositiveButton("Aceptar", new GeolocationDialogClickListener(this, 1));
            AlertDialog alert = dialogo.create();
            alert.show();

        } else {
            Intent miIntent = new Intent(Geolocation.this, TabDatosCliente.class);
            miIntent.putExtra("cliecod", clientData);
            startActivity(miIntent);
        }
    }
}
