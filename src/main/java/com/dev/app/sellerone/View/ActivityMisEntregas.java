/*
 * Shows the logged-in driver's deliveries for one chosen day and lets them move between days, pull
 * to refresh and open a delivery's actions. The shared selectedDate drives both the header text
 * (updateDateHeader, isToday) and the request date (loadEntregas), so every navigation step must
 * change selectedDate before those run. onCreate resolves the user and theme and wires the
 * controls, and onResume triggers the first load. Server replies go to ApiCallback, and
 * updateSummary turns the received items into the pending/resolved counter. A delivery tap opens
 * an action list whose chosen index goes to RepartoItemClickListener, and the invoice detail
 * dialog is filled asynchronously by DetalleLineasCallback.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dev.app.sellerone.Controller.ApiCallback;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.EntregasHost;
import com.dev.app.sellerone.Controller.RepartoItemClickListener;
import com.dev.app.sellerone.Controller.RepartoListAdapter;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.ThemeMap;
import com.dev.app.sellerone.Model.RepartoItem;
import com.dev.app.sellerone.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Entregas del chofer para la fecha elegida.
 */
public class ActivityMisEntregas extends AppCompatActivity implements EntregasHost {

    /**
     * Looked up in onCreate with the "thema" preference as key; the value is cast to Integer, so
     * every entry must be a colour int.
     */
    public static final ThemeMap THEME_COLORS = new ThemeMap(11);

    /**
     * Stays 0 when no row has LOGIN = 'A', and that 0 is then sent as the user in every request.
     */
    public int codUser = 0;
    public double total = 0;
    public int themeColor;
    public DatabaseHelper dbHelper;

    public RecyclerView recyclerView;
    public TextView countLabel, emptyMessage;

    /** Fecha que se esta viendo, en horario local. Arranca en hoy. */
    public final Calendar selectedDate = Calendar.getInstance();
    public View emptyView;
    public TextView dateLabel, weekdayLabel, todayLink, todayButton;
    public SwipeRefreshLayout swipeRefresh;
    public RepartoListAdapter adapter;
    public final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setLenient()
            .create();

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // The utilities and the stored theme are set up before super.onCreate and before the
        // layout is inflated.
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_mis_entregas);

        Toolbar toolbar = findViewById(R.id.toolbar);
        SharedPreferences settings = getSharedPreferences("Style", Context.MODE_PRIVATE);
        // With no stored theme the key is "", and a key that is not in the map falls back to
        // #128c7e.
        themeColor = (Integer) THEME_COLORS.getOrDefault(settings.getString("thema", ""), Color.parseColor("#128c7e"));
        toolbar.setBackgroundColor(themeColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Mis Entregas");

        dbHelper = DatabaseHelper.getInstance(this);
        countLabel = findViewById(R.id.tvPedidosCount);
        emptyView = findViewById(R.id.rv_texto_vacio);
        emptyMessage = findViewById(R.id.tvEmptyMessage);
        todayLink = findViewById(R.id.btnEmptyToday);

        recyclerView = findViewById(R.id.rvMisEntregas);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Usuario con la sesion activa (LOGIN = 'A').
        Cursor userCursor = dbHelper.runCursorQuery("SELECT CODUSER FROM USER WHERE LOGIN = 'A'");
        // On a null cursor codUser keeps its default of 0; a non-null cursor is read at once, so
        // it must already sit on its row.
        if (userCursor != null) {
            codUser = userCursor.getInt(userCursor.getColumnIndexOrThrow("CODUSER"));
        }

        // Jalar vuelve a consultar las entregas de la fecha elegida.
        swipeRefresh = findViewById(R.id.swipeEntregas);
        swipeRefresh.setColorSchemeResources(R.color.whatsapp_green);
        // A pull re-runs the same request as onResume for the current selectedDate.
        swipeRefresh.setOnRefreshListener(this::loadEntregas);

        dateLabel = findViewById(R.id.tvDateLabel);
        weekdayLabel = findViewById(R.id.tvWeekdayLabel);
        todayButton = findViewById(R.id.btnToday);
        // A fully rounded outline, 3 px wide, in the theme colour, so the "today" button matches
        // the toolbar.
        GradientDrawable ring = new GradientDrawable();
        ring.setShape(GradientDrawable.RECTANGLE);
        ring.setCornerRadius(200f);
        ring.setStroke(3, themeColor);
        todayButton.setBackground(ring);
        todayButton.setTextColor(themeColor);
        ((ImageButton) findViewById(R.id.btnPrevDay)).setOnClickListener(new DateNavigationClickListener(this, 1));
        ((ImageButton) findViewById(R.id.btnNextDay)).setOnClickListener(new DateNavigationClickListener(this, 2));
        todayButton.setOnClickListener(new DateNavigationClickListener(this, 3));
        findViewById(R.id.btnPickDate).setOnClickListener(new DateNavigationClickListener(this, 4));
        todayLink.setOnClickListener(new DateNavigationClickListener(this, 0));
        // Sets the header for the starting date (today) before the first load in onResume.
        updateDateHeader();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Runs on the first start after onCreate and again whenever the screen returns to the
        // foreground, so the list is refreshed after leaving it.
        loadEntregas();
    }

    /** Fecha mostrada: "Hoy" con nombre de dia, o dia + mes. */
    public final void updateDateHeader() {
        boolean today = isToday();
        Date date = selectedDate.getTime();
        // These formats use the device's default locale, so month and weekday names follow the
        // phone's language; "d MMM" gives the day number followed by the short month name.
        dateLabel.setText(today ? "Hoy" : new SimpleDateFormat("d MMM").format(date));
        weekdayLabel.setText(new SimpleDateFormat("EEEE").format(date));
        // Both the "today" button and the link in the empty view are hidden while today is shown,
        // since there is nothing to jump back to.
        todayButton.setVisibility(today ? View.GONE : View.VISIBLE);

        String onDate = new SimpleDateFormat("EEEE d 'de' MMMM").format(date);
        emptyMessage.setText(today
                ? "No tienes entregas asignadas para hoy"
                : "No tienes entregas asignadas para el " + onDate + ".");
        todayLink.setVisibility(today ? View.GONE : View.VISIBLE);
    }

    public final boolean isToday() {
        Calendar today = Calendar.getInstance();
        // Compares only year and day of year, so the time of day in either calendar is ignored and
        // the same date in another year does not count as today.
        return today.get(Calendar.YEAR) == selectedDate.get(Calendar.YEAR)
                && today.get(Calendar.DAY_OF_YEAR) == selectedDate.get(Calendar.DAY_OF_YEAR);
    }

    public final void loadEntregas() {
        // Fecha de la vista.
        String fecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US)
                .format(selectedDate.getTime());
        SellerUtils.createApiService().getMisEntregas(
                "MIS_ENTREGAS", String.valueOf(codUser), fecha
        ).enqueue(new ApiCallback(4, this));
    }

    /** Resumen de pendientes y resueltas de la fecha elegida. */
    public static void updateSummary(ActivityMisEntregas activity, ArrayList<RepartoItem> items) {
        int pendientes = 0, resueltas = 0;
        for (RepartoItem item : items) {
            // Every item that is not pending counts as resolved. For example, 3 items with 2
            // pending show "2 pendientes · 1 resueltas hoy", and an empty list shows 0 for both.
            if (item.isPendiente()) pendientes++; else resueltas++;
        }
        activity.countLabel.setText(pendientes + " pendientes · " + resueltas
                + (activity.isToday() ? " resueltas hoy" : " resueltas ese día"));
    }

    /**
     * Muestra el detalle de una factura en un dialogo.
     */
    public final void showFacturaDetail(RepartoItem item) {
        // Inflated with no parent because the dialog supplies its own container.
        View sheetView = LayoutInflater.from(this)
                .inflate(R.layout.bottom_sheet_detalle_factura, null);

        TextView tvTitulo = sheetView.findViewById(R.id.tvDetalleFacturaTitulo);
        tvTitulo.setText("Factura #" + item.getNumeroFactura());

        TextView tvCliente = sheetView.findViewById(R.id.tvDetalleCliente);
        tvCliente.setText(item.getNombreCliente());

        View progress = sheetView.findViewById(R.id.pbDetalleLoading);
        TextView tvError = sheetView.findViewById(R.id.tvDetalleError);
        RecyclerView rv = sheetView.findViewById(R.id.rvDetalleLineas);
        View footer = sheetView.findViewById(R.id.llDetalleFooter);
        TextView tvTotal = sheetView.findViewById(R.id.tvDetalleTotal);

        rv.setLayoutManager(new LinearLayoutManager(this));

        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(sheetView)
                .setNegativeButton("Cerrar", null)
                .create();
        // The dialog is shown first with its loading views, and the request fills them later.
        dialog.show();

        // Traer las líneas del detalle
        SellerUtils.createApiService().getDetalleFactura(
                "DETALLE_FACTURA",
                item.getIdFactura(),
                String.valueOf(codUser),
                item.getIdDetalle()
        ).enqueue(new DetalleLineasCallback(this, progress, tvError, rv, footer, tvTotal, item));
    }

    /** Acciones de una entrega: detalle de la factura, cliente en el mapa o reportar la entrega. */
    @Override
    public final void showContexSheetEntregaClick(RepartoItem item) {
        // The tapped position (0 to 2) is passed as "which" to RepartoItemClickListener together
        // with the adapter and item, and onClick runs at once with a null view.
        new AlertDialog.Builder(this)
                .setTitle("Factura #" + item.getNumeroFactura())
                .setItems(new String[]{"Ver detalle", "Ver en el mapa", "Reportar entrega"},
                        (dialog, which) -> new RepartoItemClickListener(adapter, item, which).onClick(null))
                .show();
    }
}
