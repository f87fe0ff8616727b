/*
 * Shows one client's stored location on a Google map next to the device's live position, and lets
 * the user share that location. onCreate() requests fine location, asks for the map
 * asynchronously, creates the fused location client and wires the bottom-sheet controls.
 * onMapReady() then applies the preferred map type, places a blue marker from the client's
 * CLAT/CLNG row and starts location updates into locationCallback. onPause() removes those
 * updates, and onResume() registers them again once the map exists. latitude and longitude hold
 * the client's coordinates for shareLocation(), and saveLocationLog() writes a location entry to
 * the local database from values kept in the LNGLAT preferences.
 */
package com.dev.app.sellerone.View;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Model.Bitacora;
import com.dev.app.sellerone.R;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.gson.annotations.SerializedName;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import com.dev.app.sellerone.util.DateUtils;

public class MapClientes extends AppCompatActivity implements OnMapReadyCallback {
    public static final int DEFAULT_VALUE = 0;
    private final DecimalFormat df = new DecimalFormat("#,###.00");
    public final String shareText = "";
    public FrameLayout sheetContainer;
    public BottomSheetBehavior bottomSheet;
    public Button confirmButton;
    public Button cancelButton;
    public TextView titleView, infoView;
    public RadioGroup mapTypeGroup;
    public String userName;
    public String userLocation = "";
    public GoogleMap map;
    public Marker clientMarker;
    public SwitchCompat toggleSwitch;
    public TextView addressView;
    public LatLng lastLatLng;
    public Marker userMarker;
    /**
     * Start at 0.0 and take the client's coordinates only after onMapReady() reads a row, so
     * sharing before that uses 0.0 for both.
     */
    public Double latitude = 0.0, longitude = 0.0;
    /**
     * One row per cursor row: index 0 is CLAT (latitude) and index 1 is CLNG (longitude).
     */
    public Double[][] coordinates;
    public DatabaseHelper database;
    public String codCliente;
    public boolean locked = false;
    public FusedLocationProviderClient fusedLocationClient;
    public boolean routeActive = false;
    public Polyline routePolyline;
    /**
     * Kept as one final instance because removeLocationUpdates() in onPause() must receive the
     * same callback object that onMapReady() or onResume() registered.
     */
    public final com.dev.app.sellerone.Controller.LocationUpdateCallback
            locationCallback = new com.dev.app.sellerone.Controller.LocationUpdateCallback(this, 2);

    /**
     * Runs once the map fragment has its GoogleMap. It applies the preferred map type, checks
     * location permission, draws the client marker and starts location updates.
     */
    @Override
    public final void onMapReady(GoogleMap googleMap) {
        try {
            map = googleMap;
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
            String tipoMapa = pref.getString("listMapTypet", "");
            // Only these two stored values change the type; any other value, including the empty
            // default, keeps the map's default type.
            if (tipoMapa.equals("MAP_TYPE_NORMAL")) {
                map.setMapType(GoogleMap.MAP_TYPE_NORMAL);
            }
            if (tipoMapa.equals("MAP_TYPE_HYBRID")) {
                map.setMapType(GoogleMap.MAP_TYPE_HYBRID);
            }
            // Continues when either fine or coarse location is granted. With neither, it returns
            // before setMyLocationEnabled(), which throws a SecurityException without permission,
            // so no marker, updates or long-click listener are set up.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                        != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
            }
            map.setMyLocationEnabled(true);
            map.setBuildingsEnabled(true);
            map.setIndoorEnabled(true);
            // Asks for updates about every 4 s, accepts them as often as every 1 s, and uses high
            // accuracy.
            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setInterval(4000L);
            locationRequest.setFastestInterval(1000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            // Without a CODCLIE extra, no marker is drawn, but location updates and the long-click
            // listener are still set up.
            codCliente = getIntent().getStringExtra("CODCLIE");
            if (codCliente != null) {
                // Single quotes are doubled so a code containing ' stays inside the SQL string
                // literal. Rows without a positive CLAT are excluded, and LIMIT 1 keeps at most
                // one row.
                Cursor cursor = DatabaseHelper.getInstance(this)
                        .runCursorQuery("SELECT CODCLIE, RSOCIAL||'/'||CLDIRECC  " +
                                "as Nombre, CLNG, CLAT FROM CLIE WHERE CLAT > 0 " +
                                " AND CODCLIE = '" + codCliente.replace("'", "''") + "' LIMIT 1");
                // A null cursor shows the toast. An empty cursor gives a zero-length coordinates
                // array and no marker, with no toast.
                if (cursor != null) {
                    coordinates = new Double[cursor.getCount()][2];
                    for (int i = 0; i < cursor.getCount(); i++) {
                        cursor.moveToPosition(i);
                        coordinates[i][0] = cursor.getDouble(cursor.getColumnIndexOrThrow("CLAT"));
                        coordinates[i][1] = cursor.getDouble(cursor.getColumnIndexOrThrow("CLNG"));
                        // With more than one row, the last row read would win; LIMIT 1 keeps this
                        // to a single client.
                        latitude = coordinates[i][0];
                        longitude = coordinates[i][1];

                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(new LatLng(latitude, coordinates[i][1]));
                        markerOptions.title(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE")));
                        markerOptions.snippet(cursor.getString(cursor.getColumnIndexOrThrow("Nombre")));
                        // The marker is blue and draggable, and its info window opens at once so
                        // the code and the name/address show without a tap.
                        markerOptions.draggable(true);
                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                        clientMarker = map.addMarker(markerOptions);
                        clientMarker.showInfoWindow();
                    }
                } else {
                    Toast.makeText(this, "Cliente sin ubicación", Toast.LENGTH_LONG).show();
                }
            }
            // Callbacks are delivered on the main looper, so locationCallback runs on the UI
            // thread.
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                    Looper.getMainLooper());
            map.setOnMapLongClickListener(new com.dev.app.sellerone.handlers.ActionDispatcher(12, this));
        } catch (Exception e) {
            // Any setup failure, such as a missing column, is only logged, and the map keeps
            // whatever was already applied.
            e.printStackTrace();
        }
    }

    /**
     * SellerUtils is built with this activity and the theme is applied before super.onCreate() and
     * setContentView(). Map work is left to onMapReady().
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        new com.dev.app.sellerone.Controller.SellerUtils(this);
        com.dev.app.sellerone.Controller.SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_mandatory);
        setSupportActionBar(findViewById(R.id.toolbar));
        @SuppressLint("SimpleDateFormat") SimpleDateFormat fmtOnlyDay = new SimpleDateFormat("EEEE");

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // Request code 1. The map still loads if the user refuses, but onMapReady() returns early
            // without location.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1);
        }
        try {
            // map is set only in onMapReady(), so on a fresh create the map is always requested
            // here.
            if (map == null) {
                SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager()
                        .findFragmentById(R.id.map);
                // Hands the rest of the setup to onMapReady(). Map-dependent work cannot run here because
                // map is still null.
                mapFragment.getMapAsync(this);
            }
            // onMapReady() calls requestLocationUpdates on this client, so it must be assigned
            // before that callback runs.
            fusedLocationClient = LocationServices.getFusedLocationProviderClient(this);

            Handler handler = new Handler();

            SharedPreferences ubication = getSharedPreferences("LNGLAT", MODE_PRIVATE);

            // Reads the logged-in user (LOGIN = 'A') and keeps NOMBRE and CHGUBC in userName and
            // userLocation.
            Cursor userCursor = DatabaseHelper.getInstance(MapClientes.this)
                    .runCursorQuery("SELECT CODUSER,USERN,NOMBRE,RUTA,CHGUBC FROM USER " +
                            "WHERE LOGIN = 'A'; ");
            userCursor.getString(userCursor.getColumnIndexOrThrow("CODUSER"));
            String rutaUsuario = userCursor.getString(userCursor.getColumnIndexOrThrow("RUTA"));
            this.userName = userCursor.getString(userCursor.getColumnIndexOrThrow("NOMBRE"));
            this.userLocation = userCursor.getString(userCursor.getColumnIndexOrThrow("CHGUBC"));

            SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
            String tipoUsuario = sp.getString("TIPO", "");

            this.titleView = findViewById(R.id.action_mapCompanysTitle);
            this.infoView = findViewById(R.id.action_mapCompanysInfo);
            this.titleView.setText("Ubicación del cliente");

            this.bottomSheet = BottomSheetBehavior.from(findViewById(R.id.navbar));
            this.mapTypeGroup = findViewById(R.id.type_options_group);
            RadioButton typeTerr = findViewById(R.id.type_terrain);
            RadioButton typeClean = findViewById(R.id.type_normal);
            this.confirmButton = findViewById(R.id.save_location);
            this.cancelButton = findViewById(R.id.router_cancel_button);
            this.toggleSwitch = findViewById(R.id.toggleTraffic);
            this.sheetContainer = findViewById(R.id.sheet_container);
            this.addressView = findViewById(R.id.direc);
            // The sheet starts collapsed with a 180-pixel peek. HiddenKeyBoardCallback is told of
            // its state changes.
            this.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
            this.bottomSheet.setPeekHeight(180);
            this.bottomSheet.addBottomSheetCallback(new HiddenKeyBoardCallback());
            // Each listener gets this activity and an int code. The cancel and confirm buttons
            // share RouteToggleClickListener and are told apart by 0 and 1.
            this.titleView.setOnClickListener(new MultiClickListener(1,
                    this));
            this.mapTypeGroup.setOnCheckedChangeListener(new RadioCheckListener(this,
                    2));
            cancelButton.setOnClickListener(new RouteToggleClickListener(this,
                    0));
            this.confirmButton.setOnClickListener(new RouteToggleClickListener(this,
                    1));
            this.toggleSwitch.setOnCheckedChangeListener(new TrafficCheckedListener(this));

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning true makes the inflated share menu visible.
        this.getMenuInflater().inflate(R.menu.menu_option_map, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
    }


    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        // Share and the toolbar home arrow, which finishes the activity, are handled here. Both
        // still fall through to super, whose result is returned.
        if (item.getItemId() == R.id.action_shareLocation) {
            shareLocation();
        }
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onPause() {
        super.onPause();
        // The null check covers a pause before onCreate() got far enough to create the client.
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public final void onResume() {
        // The first registration comes from onMapReady(), because map is still null on the first resume.
        // Unlike onMapReady(), this needs fine location; with only coarse granted, updates stay off after
        // the first pause.
        super.onResume();
        // The license check and the location-services check run on every resume, not only on the
        // first.
        com.dev.app.sellerone.Controller.SellerUtils.checkLicense(this);
        new com.dev.app.sellerone.handlers.ActionDispatcher(getApplicationContext(), this);
        // Shows a dialog when device location services are off; the resume continues either way.
        if (!com.dev.app.sellerone.handlers.ActionDispatcher.isLocationEnabled()) {
            new com.dev.app.sellerone.handlers.ActionDispatcher(
                    getApplicationContext(), this).showLocationDisabledDialog();
        }
        if (map != null && fusedLocationClient != null
                && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {

            LocationRequest locationRequest = LocationRequest.create();
            locationRequest.setInterval(4000L);
            locationRequest.setFastestInterval(1000L);
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            fusedLocationClient.requestLocationUpdates(locationRequest, locationCallback,
                    Looper.getMainLooper());

        }
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Inserts a Bitacora row with action UB for the given client. It is dated now in yyyy-MM-dd
     * HH:mm:ss, with order number 0, total 0.0, the current battery level and sync flag N.
     */
    public final void saveLocationLog(String codCli) {
        Bitacora bitacora = new Bitacora();
        @SuppressLint("SimpleDateFormat") SimpleDateFormat
                simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String fechaActual = DateUtils.format(simpleDateFormat);
        // Only CODUSER is read from this logged-in user row.
        Cursor userCursor = database
                .runCursorQuery("SELECT CODUSER,USERN,NOMBRE,PASSW,PHIMEI " +
                        "FROM USER WHERE LOGIN = 'A';");

        SharedPreferences lngLat = getSharedPreferences("LNGLAT", MODE_PRIVATE);

        // fechagps falls back to the current time when FCH is absent or empty. For example, with
        // no FCH stored it equals btfecha.
        String fechagps = fechaActual;
        if (!lngLat.getString("FCH", "").equals("") && lngLat.getString("FCH", "") != null) {
            fechagps = lngLat.getString("FCH", "");
        }

        bitacora.setCODUSER(userCursor.getInt(userCursor.getColumnIndexOrThrow("CODUSER")));
        bitacora.setCODCLIE(codCli);
        bitacora.setNpedido(0);
        bitacora.setBtaccion("UB");
        bitacora.setBtfecha(fechaActual);
        bitacora.setBtrazon("Ubicacion actualizada.");
        bitacora.setTotal(0.0);
        // Address, latitude and longitude are strings from the LNGLAT preferences, empty if never
        // stored, not the latitude and longitude fields of this activity.
        bitacora.setBtDirecc(lngLat.getString(("DRC"), ""));
        bitacora.setBtlatitud(lngLat.getString("LAT", ""));
        bitacora.setBtlongitud(lngLat.getString("LNG", ""));
        bitacora.setFechagps(fechagps);
        bitacora.setSync("N");
        bitacora.setBatery(com.dev.app.sellerone.Controller.SellerUtils.getBatteryLevel(MapClientes.this));
        database.insertBitacora(bitacora);
    }

    /**
     * Builds a maps query from latitude followed by N and the negated longitude followed by W. For
     * example, latitude 9.5 and longitude -84.2 give q=9.5N84.2W. The link is offered as plain
     * text through a chooser.
     */
    public final void shareLocation() {
        try {
            @SuppressLint("DefaultLocale") String uriString = "http://maps.google.com/maps" +
                    "?z=12&t=m&q=" + latitude + "N" + longitude * (-1) + "W";
            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,
                    this.getString(R.string.extra_subject));
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            // This uses the same key as the line above, so it replaces shareText and the shared
            // text is the URI.
            sendIntent.putExtra(Intent.EXTRA_TEXT, uriString);
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivity(Intent.createChooser(sendIntent, "Compartir ubicación..."));
        } catch (Exception e) {
            // A failure such as no matching share target is only logged.
            e.printStackTrace();
        }
    }

    /**
     * Retrofit interface for the directions endpoint. origin, destination and key become query
     * parameters of the GET, and the JSON body maps to DirectionsResponse.
     */
    public interface DirectionsApiService {
        @GET("maps/api/directions/json")
        Call<DirectionsResponse> getRoute(
                @Query("origin") String origin,
                @Query("destination") String destination,
                @Query("key") String apiKey
        );
    }

    public class DirectionsResponse {
        @SerializedName("routes")
        public List<Route> routes;
    }

    public class Route {
        /**
         * The encoded polyline for the whole route, as opposed to the per-step polylines under
         * legs.
         */
        @SerializedName("overview_polyline")
        public OverviewPolyline overviewPolyline;
        @SerializedName("legs")
        public List<Leg> legs;
    }

    public class OverviewPolyline {
        @SerializedName("points")
        public String points;
    }

    public class Leg {
        @SerializedName("distance")
        public Distance distance;
        @SerializedName("duration")
        public Duration duration;
        @SerializedName("start_address")
        public String startAddress;
        @SerializedName("end_address")
        public String endAddress;
        /**
         * Each step carries its own encoded polyline segment.
         */
        @SerializedName("steps")
        public List<Step> steps;
    }

    public class Step {
        @SerializedName("polyline")
        public StepPolyline polyline;
    }

    public class StepPolyline {
        @SerializedName("points")
        public String points;
    }

    public class Distance {
        @SerializedName("text")
        public String text;
        /**
         * value is the numeric distance in metres; text is the readable form.
         */
        @SerializedName("value")
        public int value;
    }

    public class Duration {
        @SerializedName("text")
        public String text;
        /**
         * value is the duration in seconds; text is the readable form.
         */
        @SerializedName("value")
        public int value;
    }

}
