/*
 * Shows the seller's route for today, with the stop to resolve next and what has been done so far.
 * The route is read from local storage in onCreate and again in onResume, and refreshRoute can
 * download it. Taps and long-press options on the list come back through the RouteStopListener
 * methods. In an ordered route these keep the seller on the current stop, and confirmVisit checks
 * the distance to it against the route radius. A skipped stop is saved as a pending record before
 * it is sent. Every state change ends in refreshUi, which recomputes distances, counters, the
 * progress bar and the current-stop card from route.
 */
package com.dev.app.sellerone.View;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dev.app.sellerone.Controller.RouteHelper;
import com.dev.app.sellerone.Controller.RouteState;
import com.dev.app.sellerone.Controller.RouteStopAdapter;
import com.dev.app.sellerone.Controller.RouteStopListener;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.SyncResponseCallback;
import com.dev.app.sellerone.Controller.ThemeMap;
import com.dev.app.sellerone.Model.RutaParada;
import com.dev.app.sellerone.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * Receives the stop taps and option requests from the RouteStopAdapter created in onCreate, which
 * is given this activity as its listener.
 */
public class ActivityMiRuta extends AppCompatActivity implements RouteStopListener {

    // Vistas
    public SwipeRefreshLayout swipeRefresh;
    public RecyclerView stopsList;
    public View stopsContainer, emptyStateView, finishedView;
    public CardView currentStopCard;
    public TextView stopCounterText, modeText, summaryText, skippedText;
    public LinearProgressIndicator progressBar;
    public TextView actionLabel, stopNumberText, businessNameText, addressText, distanceText, statusText;
    public MaterialButton primaryButton, secondaryButton, outlinedButton;
    public RouteStopAdapter adapter;
    public Toolbar toolbar;
    public int themeColor;

    /**
     * Route loaded for today. It may be null when nothing is stored, and every entry point checks
     * for that before using it.
     */
    public RouteState route;
    public int vendorCode;
    /**
     * The same list instance is handed to the adapter, so refreshUi clears and refills it in place
     * rather than replacing it.
     */
    public final ArrayList<RutaParada> stops = new ArrayList<>();

    // ---- Interacción por parada ---------------------------------------------

    public static final ThemeMap THEME_COLORS = new ThemeMap(10);

    /**
     * Pide el motivo por el que no se pudo visitar la parada.
     */
    public final void showSkipDialog(RutaParada stop) {
        if (route == null) return;

        String[] reasons = route.skipReasons.toArray(new String[0]);
        // A one-element array, so the listeners it is passed to can share the chosen index. It
        // starts at -1, meaning no reason chosen, which matches the -1 given as the initial
        // checked item.
        final int[] selected = {-1};

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("¿Por qué no pudiste visitar a " + stop.getNegocio() + "?");
        builder.setSingleChoiceItems(reasons, -1, new SwitchClickListener(1, selected));
        // The null listener still shows the button; what it does is set once the dialog is shown,
        // through the show listener.
        builder.setPositiveButton("Saltar parada", null);
        builder.setNegativeButton("Cancelar", null);
        AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new ReasonDialogShowListener(dialog, stop, this, selected, reasons));
        dialog.show();
    }

    public final void skipStop(RutaParada stop, String reason) {
        SharedPreferences lastLocation = getSharedPreferences("LNGLAT", MODE_PRIVATE);
        JsonObject skip = new JsonObject();
        skip.addProperty("coduser", vendorCode);
        skip.addProperty("id_parada", stop.getIdParada());
        skip.addProperty("motivo", reason);
        // A missing or non-numeric stored value fails to parse and leaves the coordinate at 0.0,
        // so the skip is still recorded.
        String latText = lastLocation.getString("LAT", "");
        double lng = 0.0;
        double lat = 0.0;
        try {
            lat = Double.parseDouble(latText);
        } catch (Exception ignored) {
        }
        skip.addProperty("lat", lat);
        String lngText = lastLocation.getString("LNG", "");
        try {
            lng = Double.parseDouble(lngText);
        } catch (Exception ignored) {
        }
        skip.addProperty("lng", lng);
        // Locale.US keeps the digits and separators of the timestamp fixed whatever the device
        // language is.
        skip.addProperty("fecha", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));

        // El salto queda guardado hasta que se pueda enviar.
        JsonArray pendingSkips = RouteHelper.loadPendingSkips(this);
        pendingSkips.add(skip);
        getSharedPreferences("MiRuta", MODE_PRIVATE).edit().putString("saltos_pendientes", pendingSkips.toString()).apply();

        // State "X" is the one refreshUi counts as skipped in the summary line.
        stop.setEstado("X");
        stop.setMotivoSalto(reason);
        stop.setSaltoPendienteEnvio(true);
        RouteHelper.sendPendingSkips(this, new MiRutaRunnable(this, 1));
        refreshUi();

        // Read after the stop's state has changed and the screen has been redrawn, so the toast
        // names whatever getCurrentStop now returns. Null means there is nothing left to resolve.
        RutaParada next = route == null ? null : route.getCurrentStop();
        Toast.makeText(this,
                next == null
                        ? "Parada saltada. Terminaste la ruta."
                        : "Parada saltada. Sigue: " + next.getNegocio(),
                Toast.LENGTH_SHORT
        ).show();
    }

    /**
     * Confirma la visita. En una ruta ordenada, la parada actual solo se
     * visita dentro del radio permitido; sin señal GPS se pide confirmación.
     */
    public final void confirmVisit(RutaParada stop, boolean current) {
        // The distance gate applies only to the current stop of an ordered route that has
        // coordinates. Any other stop goes straight to the client detail.
        if (route != null
                && route.isOrdered()
                && current
                && stop.tieneUbicacion()) {
            double meters = stop.getDistanciaM();
            // A negative distance is the -1 that refreshUi stores when there is no usable device
            // location. The seller can still confirm the visit through the dialog.
            if (meters < 0) {
                new AlertDialog.Builder(this)
                        .setTitle("Sin señal GPS")
                        .setMessage("No se pudo confirmar que estás en "
                                + stop.getNegocio()
                                + ". La visita quedará registrada sin ubicación y la oficina lo verá.")
                        .setPositiveButton("Visitar igual", new RutaParadaDialogClickListener(this, stop, 0))
                        .setNegativeButton("Cancelar", null)
                        .show();
                return;
            }
            // Example: with radius 100 and a distance of 250, the visit is refused and the dialog
            // offers navigation instead. A distance of exactly 100 passes.
            if (meters > route.radius) {
                new AlertDialog.Builder(this)
                        .setTitle("Todavía no llegas")
                        .setMessage("Estás a " + RouteHelper.formatDistance(meters)
                                + " de " + stop.getNegocio()
                                + ". La visita se habilita a " + route.radius + " m del cliente.")
                        .setPositiveButton("Cómo llegar", new RutaParadaDialogClickListener(this, stop, 1))
                        .setNegativeButton("Cerrar", null)
                        .show();
                return;
            }
        }
        RouteHelper.openClientDetail(this, stop.getClclave());
    }

    public final void openNavigation(RutaParada stop) {
        if (!stop.tieneUbicacion()) {
            Toast.makeText(this, "Este cliente no tiene ubicación registrada.", Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Locale.US makes the decimal separator a dot. For example, 19.4326 and -99.1332 become
        // "19.432600,-99.133200", which is the form the navigation and geo URIs need.
        String coordinates = String.format(Locale.US, "%.6f,%.6f", stop.getLat(), stop.getLng());
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + coordinates));
        // Pinning the package makes startActivity throw ActivityNotFoundException when that app is
        // missing, which triggers the generic geo: intent below.
        intent.setPackage("com.google.android.apps.maps");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + coordinates + "?q=" + coordinates)));
        }
    }

    @Override
    public final void onStopSelected(RutaParada stop) {
        if (route == null) return;

        RutaParada current = route.getCurrentStop();
        // Blocks only pending, on-route stops other than the current one in an ordered route.
        // Off-route stops, stops already resolved and every stop in a free route pass through.
        if (route.isOrdered()
                && stop.isPendiente()
                && !stop.isFueraRuta()
                && current != null
                && current.getIdParada() != stop.getIdParada()) {
            Toast.makeText(
                    this,
                    "Primero resuelve la parada " + current.getOrden()
                            + ": " + current.getNegocio() + ".",
                    Toast.LENGTH_LONG
            ).show();
            // indexOf returns -1 if the current stop is not in the displayed list, and Math.max
            // clamps that to the top.
            stopsList.smoothScrollToPosition(Math.max(0, stops.indexOf(current)));
            return;
        }

        // Stops are compared by id, not by reference, because the list holds the route's stops and
        // the current stop comes from the route.
        boolean currentStop = current != null && current.getIdParada() == stop.getIdParada();
        confirmVisit(stop, currentStop);
    }

    @Override
    public final void onStopOptions(RutaParada stop, int position, View anchor) {
        if (route == null) return;

        RutaParada current = route.getCurrentStop();
        boolean currentStop = current != null && current.getIdParada() == stop.getIdParada();

        // A stop that onStopSelected would block gets no menu. The call only shows the same
        // "resolve the current stop first" message and scroll.
        if (route.isOrdered()
                && stop.isPendiente()
                && !stop.isFueraRuta()
                && !currentStop) {
            onStopSelected(stop);
            return;
        }

        PopupMenu popup = new PopupMenu(this, anchor);

        Menu menu = popup.getMenu();
        menu.add(0, 1, 0, "Abrir cliente");

        if (stop.tieneUbicacion()) {
            menu.add(0, 2, 1, "Cómo llegar");
        }
        // Skipping is offered only for stops still pending and on the route, so resolved or
        // off-route stops cannot be skipped a second time.
        if (stop.isPendiente() && !stop.isFueraRuta()) {
            menu.add(0, 3, 2, "No pude visitar…");
        }

        popup.setOnMenuItemClickListener(new RutaParadaMenuListener(this, stop, currentStop));
        popup.show();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        // Runs before super.onCreate and setContentView, so what it sets up is in place before the
        // layout is inflated.
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(bundle);
        setContentView(R.layout.activity_mi_ruta);

        String theme = getSharedPreferences("Style", MODE_PRIVATE).getString("thema", "");
        // An unknown or empty theme name falls back to the default colour.
        themeColor = (Integer) THEME_COLORS.getOrDefault(theme, Color.parseColor("#128c7e"));

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(themeColor);
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar is not null
        // here.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Mi Ruta");

        vendorCode = RouteHelper.getCodUser(this);

        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeRuta);
        stopsList = (RecyclerView) findViewById(R.id.rvParadas);
        stopsContainer = findViewById(R.id.layoutParadas);
        emptyStateView = findViewById(R.id.layoutVacio);
        finishedView = findViewById(R.id.layoutTerminada);
        currentStopCard = (CardView) findViewById(R.id.cardParadaActual);
        stopCounterText = (TextView) findViewById(R.id.tvContador);
        modeText = (TextView) findViewById(R.id.tvModo);
        summaryText = (TextView) findViewById(R.id.tvResumen);
        skippedText = (TextView) findViewById(R.id.tvOmitidas);
        progressBar = (LinearProgressIndicator) findViewById(R.id.progressRuta);
        actionLabel = (TextView) findViewById(R.id.tvAccion);
        stopNumberText = (TextView) findViewById(R.id.tvNumeroParada);
        businessNameText = (TextView) findViewById(R.id.tvNegocioParada);
        addressText = (TextView) findViewById(R.id.tvDireccionParada);
        distanceText = (TextView) findViewById(R.id.tvDistanciaParada);
        statusText = (TextView) findViewById(R.id.tvEstadoParada);
        primaryButton = (MaterialButton) findViewById(R.id.btnSaltar);
        secondaryButton = (MaterialButton) findViewById(R.id.btnNavegar);
        outlinedButton = (MaterialButton) findViewById(R.id.btnIniciarVisita);

        actionLabel.setTextColor(themeColor);
        primaryButton.setBackgroundTintList(ColorStateList.valueOf(themeColor));
        outlinedButton.setTextColor(themeColor);
        outlinedButton.setStrokeColor(ColorStateList.valueOf(themeColor));

        stopsList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter shares the stops list. Its sendPending and selectedStopId fields are set
        // later by refreshUi.
        adapter = new RouteStopAdapter(stops, false, themeColor, this);
        stopsList.setAdapter(adapter);

        swipeRefresh.setColorSchemeColors(themeColor);
        // The same class is used both to decide whether the list can scroll up and to handle the
        // pull gesture.
        swipeRefresh.setOnChildScrollUpCallback(new MiRutaCallback(this));
        swipeRefresh.setOnRefreshListener(new MiRutaCallback(this));

        findViewById(R.id.btnProponerRuta).setOnClickListener(new MiRutaClickListener(this, 0));
        findViewById(R.id.btnIrClientes).setOnClickListener(new MiRutaClickListener(this, 1));
        outlinedButton.setOnClickListener(new MiRutaClickListener(this, 2));
        secondaryButton.setOnClickListener(new MiRutaClickListener(this, 3));
        primaryButton.setOnClickListener(new MiRutaClickListener(this, 4));

        // Only local data is read here. route stays null if nothing is stored for today.
        route = RouteHelper.loadRuta(vendorCode, this, RouteHelper.todayDate());
        refreshUi();
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_mi_ruta, menu);
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == android.R.id.home) {
            finish();
            return true;
        } else if (itemId == R.id.action_map) {
            // The map is opened only when there are stops loaded.
            if (route == null || stops.isEmpty()) {
                Toast.makeText(this, "No hay paradas para mostrar.", Toast.LENGTH_SHORT).show();
            } else {
                startActivity(new Intent(this, ActivityMapaRuta.class));
            }
            return true;
        } else if (itemId == R.id.action_propose) {
            startActivity(new Intent(this, ActivityProponerRuta.class));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Descarga la ruta del día.
     */
    public final void refreshRoute() {
        // The date is computed once and passed to both the request and its callback, so both refer
        // to the same day.
        String currentDate = RouteHelper.todayDate();
        SellerUtils.createApiService().getMiRuta("MI_RUTA", String.valueOf(vendorCode), currentDate)
                .enqueue(new SyncResponseCallback(2, this, currentDate));
    }

    // ---- UI -----------------------------------------------------------------

    public final void refreshUi() {
        boolean hasRoute = route != null && !route.stops.isEmpty();
        stopsContainer.setVisibility(hasRoute ? View.VISIBLE : View.GONE);
        // The empty state shows when there are no stops and either a route exists or no refresh is
        // running. While the first download of a null route is in progress, it stays hidden.
        emptyStateView.setVisibility(
                !hasRoute && (route != null || !swipeRefresh.isRefreshing()) ? View.VISIBLE : View.GONE);
        // Returns early with the list cleared. The counter, card and summary views are left as
        // they were, but they sit inside the hidden stops container.
        if (!hasRoute) {
            stops.clear();
            adapter.notifyDataSetChanged();
            return;
        }
        if (!route.name.isEmpty()) {
            toolbar.setSubtitle(route.name);
        }

        // Distancia a cada parada desde la última ubicación guardada.
        SharedPreferences lastLocation = getSharedPreferences("LNGLAT", MODE_PRIVATE);
        String detail = "";
        String latText = lastLocation.getString("LAT", "");
        double lat = 0.0;
        try {
            lat = Double.parseDouble(latText);
        } catch (Exception ignored) {
        }
        String lngText = lastLocation.getString("LNG", "");
        double lng = 0.0;
        try {
            lng = Double.parseDouble(lngText);
        } catch (Exception ignored) {
        }
        // A coordinate of exactly 0.0 is treated as having no fix, the same as an unparseable
        // value.
        boolean hasLocation = lat != 0.0 && lng != 0.0;

        float[] results = new float[1];
        for (RutaParada stop : route.stops) {
            if (hasLocation && stop.tieneUbicacion()) {
                Location.distanceBetween(
                        lat, lng,
                        stop.getLat(), stop.getLng(), results);
                // One reusable results array. distanceBetween writes the distance in metres into
                // index 0.
                stop.setDistanciaM(results[0]);
            } else {
                // -1 marks an unknown distance. confirmVisit and the status text below both depend
                // on this value.
                stop.setDistanciaM(-1);
            }
        }

        stops.clear();
        stops.addAll(route.stops);
        RutaParada current = route.getCurrentStop();
        adapter.sendPending = route.isOrdered();
        // -1 tells the adapter that no stop is current, which happens once every stop is resolved.
        adapter.selectedStopId = current == null ? -1 : current.getIdParada();
        adapter.notifyDataSetChanged();

        // Off-route stops are excluded from both counts, so extra visits do not move the counter
        // or the progress bar.
        int expectedStops = 0;
        for (RutaParada stop : route.stops) {
            if (!stop.isFueraRuta()) expectedStops++;
        }

        int resolvedExpectedStops = 0;
        for (RutaParada stop : route.stops) {
            if (!stop.isFueraRuta() && stop.isResuelta()) {
                resolvedExpectedStops++;
            }
        }

        // Example: with 8 expected stops and 3 resolved, this shows "Parada 4 de 8". Math.min
        // stops the number from reaching 9 if a current stop still exists after all 8 are
        // resolved. With no current stop it shows "8 de 8 paradas".
        stopCounterText.setText(current == null
                ? expectedStops + " de " + expectedStops + " paradas"
                : "Parada "
                + Math.min(resolvedExpectedStops + 1, expectedStops)
                + " de " + expectedStops);

        // Integer division rounds down: 3 of 8 gives 37. The zero check avoids dividing by zero
        // when every stop is off-route.
        int percent = expectedStops == 0
                ? 0 : (resolvedExpectedStops * 100 / expectedStops);
        progressBar.setProgressCompat(percent, true);

        StringBuilder summary = new StringBuilder();
        // "V" and "S" are counted as with an order and without a sale. Skipped and off-route
        // counts are added only when they are not zero.
        summary.append(route.countByState("V"))
                .append(" con pedido · ")
                .append(route.countByState("S"))
                .append(" sin venta");

        int skipped = route.countByState("X");
        if (skipped > 0) {
            summary.append(" · ")
                    .append(skipped)
                    .append(skipped == 1 ? " saltada" : " saltadas");
        }
        if (route.countOffRoute() > 0) {
            summary.append(" · +")
                    .append(route.countOffRoute())
                    .append(" fuera de ruta");
        }
        summaryText.setText(summary.toString());

        modeText.setText(route.isOrdered() ? "Ordenada" : "Libre");

        GradientDrawable modeBackground = new GradientDrawable();
        modeBackground.setCornerRadius(200f);
        modeBackground.setColor(Color.parseColor(route.isOrdered() ? "#DBEAFE" : "#F1F5F9"));
        modeText.setBackground(modeBackground);
        modeText.setTextColor(Color.parseColor(route.isOrdered() ? "#1D4ED8" : "#475569"));

        // The pending count comes from stored skips, not from the stop flags, so skips saved on
        // earlier visits are counted until they are sent.
        int pendingSkipSyncs = RouteHelper.loadPendingSkips(this).size();
        skippedText.setVisibility(pendingSkipSyncs > 0 ? View.VISIBLE : View.GONE);
        skippedText.setText(pendingSkipSyncs == 1
                ? "1 parada saltada sin enviar; se envía al tener señal"
                : pendingSkipSyncs + " paradas saltadas sin enviar; se envían al tener señal");

        // The current-stop card and the finished view are mutually exclusive: one or the other is
        // always shown.
        currentStopCard.setVisibility(current == null ? View.GONE : View.VISIBLE);
        finishedView.setVisibility(current == null ? View.VISIBLE : View.GONE);

        if (current != null) {
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            circle.setColor(themeColor);
            stopNumberText.setBackground(circle);
            stopNumberText.setText(String.valueOf(current.getOrden()));

            businessNameText.setText(current.getNegocio());
            // The client key is shown when the address is empty.
            addressText.setText(current.getDireccion().isEmpty()
                    ? current.getClclave() : current.getDireccion());
            distanceText.setText(RouteHelper.formatDistance(current.getDistanciaM()));

            // Only the first matching reason is shown: a missing client location, then a missing
            // device fix, then being outside the radius (ordered routes only). If none applies,
            // the text stays empty and is hidden.
            if (!current.tieneUbicacion()) {
                detail = "Este cliente no tiene ubicación registrada.";
            } else if (!hasLocation) {
                detail = "Sin señal GPS en este momento.";
            } else if (route.isOrdered()
                    && current.getDistanciaM() > route.radius) {
                detail = "Para visitar debes estar a menos de "
                        + route.radius + " m del cliente.";
            }
            statusText.setText(detail);
            statusText.setVisibility(detail.isEmpty() ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Recarga la ruta guardada antes de sincronizar.
        if (route != null) {
            RouteState refreshed = RouteHelper.loadRuta(vendorCode, this, RouteHelper.todayDate());
            if (refreshed != null) route = refreshed;
            refreshUi();
        }
        // The refresh indicator is turned on before sending pending skips, and the runnable given
        // to sendPendingSkips runs when that step completes.
        swipeRefresh.setRefreshing(true);
        RouteHelper.sendPendingSkips(this, new MiRutaRunnable(this, 0));
    }
}
