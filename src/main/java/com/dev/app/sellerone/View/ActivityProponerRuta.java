/*
 * Lets a seller build a route proposal for one weekday, frequency and week slot by ordering local
 * clients, then save it or send it to the office. fetchPlan asks the server for the plan, and
 * callbacks later call loadStops or fillStops to rebuild the shared stops list. buildStop fills
 * each stop from the local CLIE table. Unsent edits are found by comparing stopsSignature with
 * savedSignature, which is captured after a load, and the loading flag suppresses that check while
 * a request is out. Day, frequency and option chips, the buttons and the drag helper each go
 * through small listener classes that call back into this activity; leaving or switching schedule
 * asks first when edits would be lost.
 */
package com.dev.app.sellerone.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.RouteHelper;
import com.dev.app.sellerone.Controller.RouteStopAdapter;
import com.dev.app.sellerone.Controller.RouteStopListener;
import com.dev.app.sellerone.Controller.RouteStopViewHolder;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Model.RutaParada;
import com.dev.app.sellerone.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

public class ActivityProponerRuta extends AppCompatActivity implements RouteStopListener {

    /**
     * Parallel arrays indexed by selectedDay - 1, with Monday as day 1 and Sunday as day 7; each
     * DAY_CODES entry is a CLIE column queried with "= 1" in loadStops.
     */
    public static final String[] DAY_NAMES =
            {"Lunes", "Martes", "Miércoles", "Jueves", "Viernes", "Sábado", "Domingo"};
    public static final String[] DAY_CODES =
            {"VLU", "VMA", "VMI", "VJU", "VVI", "VSA", "VDO"};
    /**
     * Parallel to FREQUENCY_LABELS; each value becomes a frequency chip's tag and is the number
     * sent to the server as frequency.
     */
    public static final int[] FREQUENCY_VALUES = {1, 2, 4};
    public static final String[] FREQUENCY_LABELS =
            {"Cada semana", "Quincenal", "Cada 4 semanas"};

    public int codUser = 0;
    public int themeColor = Color.parseColor("#128c7e");
    public int selectedDay;
    /**
     * No frequency chip is checked in onCreate, so this is still 0 on the first fetchPlan.
     */
    public int frequency;
    /**
     * Sent with day and frequency in fetchPlan; changed only together with frequency in
     * confirmDayChange.
     */
    public int pendingSlot = 0;
    // Frecuencia con la que el dia se repite hoy; si cambia, se avisa
    // que la ruta actual se reemplaza.
    public int savedFrequency = 1;
    /**
     * With 0 the replace warning is never shown.
     */
    public int currentStopCount;
    public String weekLabel = "";
    /**
     * While true, hasUnsavedChanges reports false and the empty hint stays hidden.
     */
    public boolean loading;
    /**
     * Raised only for the duration of selectChip's loop.
     */
    public boolean suppressCheckEvents;

    public final ArrayList<RutaParada> stops = new ArrayList<>();
    /**
     * Snapshot of stopsSignature taken once stops are loaded; any reorder, removal or addition
     * that changes the key sequence counts as unsent.
     */
    public String savedSignature = "";

    public TextView banner, summaryLabel, hintLabel;
    public ProgressBar progressBar;
    public MaterialButton saveButton, sendButton;
    public ChipGroup dayGroup, frequencyGroup, optionGroup;
    public View extraPanel;
    public RouteStopAdapter stopAdapter;
    public ItemTouchHelper dragHelper;

    /** Avisa que la ruta vigente del dia se reemplaza si cambia la frecuencia. */
    public static void showReplaceWarning(ActivityProponerRuta ruta) {
        // Warns only when the proposed frequency differs from the saved one and the day already
        // has stops. For example, saved 2 and proposed 1 yield "se repite quincenal" ending with a
        // plain period; a proposed frequency above 1 adds the request to send the other weeks too.
        int proposed = ruta.frequency;
        int saved = ruta.savedFrequency;
        if (proposed != saved && ruta.currentStopCount != 0) {
            String repeat = saved == 2 ? "quincenal" : saved == 4 ? "cada 4 semanas" : "cada semana";
            // A banner already on screen is kept and the warning is appended below it after a
            // blank line.
            String previous = ruta.banner.getVisibility() == View.VISIBLE ? ruta.banner.getText() + "\n\n" : "";
            ruta.showBanner(previous + "Hoy tu " + DAY_NAMES[ruta.selectedDay - 1].toLowerCase()
                            + " se repite " + repeat + ". Si la oficina aprueba esta ruta, esa se reemplaza"
                            + (ruta.frequency > 1 ? "; envía también las demás semanas." : "."),
                    "#FEF3C7", "#92400E");
        }
    }

    /** Arma la ruta con los clientes locales que se visitan ese dia. */
    public static void loadStops(ActivityProponerRuta ruta, String message) {
        ArrayList<RutaParada> list = ruta.stops;
        list.clear();
        Cursor cursor = DatabaseHelper.getInstance(ruta)
                .runCursorQuery("SELECT CODCLIE FROM CLIE WHERE " + DAY_CODES[ruta.selectedDay - 1]
                        + " = 1 AND ESTATUS = 'A' ORDER BY CASE WHEN IFNULL(FRECU,0) = 0 THEN 999999 ELSE FRECU END, RSOCIAL");
        ArrayList<String> codes = new ArrayList<>();
        if (cursor != null) {
            try {
                // The do-while reads before moving, so a non-null cursor must already sit on its
                // first row.
                do {
                    codes.add(cursor.getString(0));
                } while (cursor.moveToNext());
            } finally {
                cursor.close();
            }
        }
        // Keys are collected and the cursor closed first, so each buildStop runs its own query
        // with no other cursor open.
        for (String code : codes) {
            list.add(ruta.buildStop(code));
        }
        ruta.showBanner(message, "#F1F5F9", "#334155");
        // The baseline is taken after the list is rebuilt and before loading is cleared, so a
        // fresh load does not count as a change when updateSummary enables the send button.
        ruta.savedSignature = ruta.stopsSignature();
        ruta.loading = false;
        ruta.stopAdapter.notifyDataSetChanged();
        ruta.updateSummary();
    }

    /** Reemplaza las paradas por las claves de cliente recibidas. */
    public static void fillStops(ActivityProponerRuta ruta, JsonArray array) {
        // Only replaces the list; adapter notification, the saved signature and the summary are
        // left to the caller. Each element must be an object with a string "clclave", or Gson
        // throws.
        ArrayList<RutaParada> list = ruta.stops;
        list.clear();
        for (JsonElement element : array) {
            list.add(ruta.buildStop(element.getAsJsonObject().get("clclave").getAsString()));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_proponer_ruta);

        SharedPreferences settings = getSharedPreferences("Style", Context.MODE_PRIVATE);
        String theme = settings.getString("thema", "");
        // Any other or missing theme keeps the default #128c7e.
        switch (theme) {
            case "OverlayPrimaryColorVerde":
                themeColor = Color.parseColor("#4caf50"); break;
            case "OverlayPrimaryColorAzul":
                themeColor = Color.parseColor("#2196f3"); break;
            case "OverlayPrimaryColorAmarillo":
                themeColor = Color.parseColor("#ff9800"); break;
            case "OverlayPrimaryColorGris":
                themeColor = Color.parseColor("#9e9e9e"); break;
            case "OverlayPrimaryColorIndigo":
                themeColor = Color.parseColor("#3f51b5"); break;
        }

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(themeColor);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Armar mi ruta");

        codUser = RouteHelper.getCodUser(this);
        banner = findViewById(R.id.tvBanner);
        summaryLabel = findViewById(R.id.tvSummary);
        hintLabel = findViewById(R.id.tvDragHint);
        progressBar = findViewById(R.id.pbProponer);
        saveButton = findViewById(R.id.btnGuardarPlan);
        sendButton = findViewById(R.id.btnEnviar);
        dayGroup = findViewById(R.id.cgDias);
        frequencyGroup = findViewById(R.id.cgFrecuencia);
        optionGroup = findViewById(R.id.cgOpciones);
        extraPanel = findViewById(R.id.panelFrecuencia);

        saveButton.setBackgroundTintList(ColorStateList.valueOf(themeColor));
        ((MaterialButton) findViewById(R.id.btnAgregarCliente)).setTextColor(themeColor);

        RecyclerView rv = findViewById(R.id.rvRutaPlan);
        rv.setLayoutManager(new LinearLayoutManager(this));
        stopAdapter = new RouteStopAdapter(stops, true, themeColor, this);
        rv.setAdapter(stopAdapter);

        // Conecta el arrastre de paradas al RecyclerView.
        dragHelper = new ItemTouchHelper(new ProponerRutaDragCallback(this));
        // Drags start from onStopDragStart and are handled by ProponerRutaDragCallback.
        dragHelper.attachToRecyclerView(rv);

        // Por defecto se propone la ruta de mañana (lunes = 1, domingo = 7).
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DAY_OF_MONTH, 1);
        int tomorrowWeekday = cal.get(Calendar.DAY_OF_WEEK);
        // Calendar counts Sunday as 1 and Saturday as 7; this maps it to Monday = 1 … Sunday = 7.
        // For example, if tomorrow is Wednesday, DAY_OF_WEEK is 4 and the day becomes 3,
        // "Miércoles".
        int tomorrowDay = tomorrowWeekday == Calendar.SUNDAY ? 7 : tomorrowWeekday - 1;
        for (int i = 0; i < 7; i++) {
            Chip chip = createChip(i + 1, DAY_NAMES[i]);
            dayGroup.addView(chip);
            // The day chip is checked before the group listener is attached, so this initial
            // selection does not trigger it.
            if (i + 1 == tomorrowDay) chip.setChecked(true);
        }
        selectedDay = tomorrowDay;
        dayGroup.setOnCheckedStateChangeListener(new ChipGroupCheckListener(this, 0));

        for (int i = 0; i < FREQUENCY_LABELS.length; i++) {
            frequencyGroup.addView(createChip(FREQUENCY_VALUES[i], FREQUENCY_LABELS[i]));
        }
        frequencyGroup.setOnCheckedStateChangeListener(new ChipGroupCheckListener(this, 1));

        optionGroup.setOnCheckedStateChangeListener(new ChipGroupCheckListener(this, 2));

        findViewById(R.id.btnAgregarCliente).setOnClickListener(new RouteProposalClickListener(this, 0));
        saveButton.setOnClickListener(new RouteProposalClickListener(this, 1));
        sendButton.setOnClickListener(new RouteProposalClickListener(this, 2));

        // Enabled from the start, so the system back action always goes through confirmExit
        // instead of closing the screen directly.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                confirmExit();
            }
        });

        // Runs last, after every view and listener exists, because its callback fills them.
        fetchPlan();
    }

    /** Cambiar frecuencia y semana: si quedaron cambios sin enviar se
     *  pregunta antes de descartarlos. */
    public final void confirmDayChange(int newFrequency, int newSlot) {
        // Without unsent edits the new schedule applies at once; otherwise the same three steps
        // run only after "Descartar", and cancelling is left to the two listener classes.
        if (!hasUnsavedChanges()) {
            frequency = newFrequency;
            pendingSlot = newSlot;
            fetchPlan();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cambios sin enviar");
        builder.setMessage("¿Descartar los cambios del " + scheduleLabel() + "?");
        builder.setPositiveButton("Descartar", (dialog, which) -> {
            frequency = newFrequency;
            pendingSlot = newSlot;
            fetchPlan();
        });
        builder.setNegativeButton("Cancelar", new RouteDialogClickListener(this, 1));
        builder.setOnCancelListener(new RouteCancelListener(0, this));
        builder.show();
    }

    /** Pide al servidor el plan del dia, frecuencia y semana elegidos. */
    public final void fetchPlan() {
        // Marking loading first keeps hasUnsavedChanges false until the reply rebuilds the stops,
        // so summaries shown meanwhile do not offer sending.
        loading = true;
        progressBar.setVisibility(View.VISIBLE);
        banner.setVisibility(View.GONE);

        SellerUtils.createApiService().getPlanRuta(
                "PLAN", String.valueOf(codUser), selectedDay, frequency, pendingSlot)
                .enqueue(new ProponerRutaCallback(this, 0));
    }

    public final Chip createChip(int tag, String label) {
        Chip chip = new Chip(this, null);
        // ChipGroup tracks the checked chip by view id, so each dynamic chip needs a unique one.
        chip.setId(View.generateViewId());
        // The tag holds the day number or frequency value that selectChip later matches.
        chip.setTag(tag);
        chip.setText(label);
        chip.setCheckable(true);
        chip.setCheckedIconVisible(false);
        // Checked chips use the theme colour with white text; unchecked ones use a light grey with
        // dark text.
        chip.setChipBackgroundColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{themeColor, Color.parseColor("#F1F5F9")}
        ));
        chip.setTextColor(new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{Color.WHITE, Color.parseColor("#334155")}
        ));
        return chip;
    }

    public final void updateSummary() {
        int remotos = 0;
        // Stops without a location are counted to warn the seller. For example, 3 stops with one
        // lacking a location read "3 clientes · 1 sin ubicación · mantén presionado para ordenar";
        // a single stop reads "1 cliente" with no drag hint.
        for (RutaParada stop : stops) if (!stop.tieneUbicacion()) remotos++;

        StringBuilder sb = new StringBuilder();
        sb.append(stops.size()).append(stops.size() == 1 ? " cliente" : " clientes");
        if (remotos > 0) sb.append(" · ").append(remotos).append(" sin ubicación");
        if (stops.size() > 1) sb.append(" · mantén presionado para ordenar");

        summaryLabel.setText(sb.toString());
        hintLabel.setVisibility(stops.isEmpty() && !loading ? View.VISIBLE : View.GONE);
        // Saving needs at least one stop, while sending is enabled only when the list differs from
        // what was loaded.
        saveButton.setEnabled(!stops.isEmpty());
        sendButton.setEnabled(hasUnsavedChanges());
    }

    /** Texto legible del programa que se está editando. */
    public final String scheduleLabel() {
        // For example, Tuesday with a weekLabel gives "martes (label)", and without one only
        // "martes".
        return DAY_NAMES[selectedDay - 1].toLowerCase()
                + (weekLabel.isEmpty() ? "" : " (" + weekLabel + ")");
    }

    public final String stopsSignature() {
        StringBuilder sb = new StringBuilder();
        // Order-sensitive: keys A then B give "A|B|" and B then A give "B|A|", so a drag alone
        // marks the route as changed.
        for (RutaParada stop : stops) sb.append(stop.getClclave()).append('|');
        return sb.toString();
    }

    public final boolean hasUnsavedChanges() {
        return !loading && !stopsSignature().equals(savedSignature);
    }

    /** Selecciona el chip con ese tag sin disparar el listener. */
    public final void selectChip(ChipGroup group, int tag) {
        suppressCheckEvents = true;
        for (int i = 0; i < group.getChildCount(); i++) {
            Chip chip = (Chip) group.getChildAt(i);
            // The cast needs every chip in the group to carry an Integer tag, as createChip sets.
            if ((int) chip.getTag() == tag) chip.setChecked(true);
        }
        suppressCheckEvents = false;
    }

    public final void showBanner(String text, String bg, String fg) {
        GradientDrawable background = new GradientDrawable();
        // 12 dp converted to pixels with the screen density.
        background.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        // Color.parseColor throws IllegalArgumentException on a malformed colour string, so
        // callers must pass valid "#RRGGBB" values.
        background.setColor(Color.parseColor(bg));
        banner.setBackground(background);
        banner.setTextColor(Color.parseColor(fg));
        banner.setText(text);
        banner.setVisibility(View.VISIBLE);
    }

    /** Parada armada con los datos locales del cliente. */
    public final RutaParada buildStop(String clclave) {
        JsonObject json = new JsonObject();
        json.addProperty("clclave", clclave);
        DatabaseHelper db = DatabaseHelper.getInstance(this);
        Cursor cursor = db.runCursorQuery(
                "SELECT IFNULL(RSOCIAL, NOMBRE) AS N, IFNULL(CLDIRECC,'') AS D, "
                        + "IFNULL(CLAT,0) AS LA, IFNULL(CLNG,0) AS LN FROM CLIE "
                        + "WHERE CODCLIE = '" + clclave.replace("'", "''") + "' LIMIT 1");
        // The IFNULLs give a name falling back to NOMBRE, an empty address and 0,0 coordinates
        // when values are missing; as in loadStops, a non-null cursor must already be on its row.
        if (cursor != null) {
            try {
                json.addProperty("negocio", cursor.getString(0));
                json.addProperty("direccion", cursor.getString(1));
                json.addProperty("lat", cursor.getDouble(2));
                json.addProperty("lng", cursor.getDouble(3));
            } finally {
                cursor.close();
            }
        } else {
            // A key with no local client keeps only its key and this placeholder address.
            json.addProperty("direccion", "No está en el celular");
        }
        // The JSON is converted into a RutaParada with the underscore naming policy mapping these
        // keys onto its fields.
        return new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()
                .fromJson(json, RutaParada.class);
    }

    public final void confirmExit() {
        // Leaves at once when nothing would be lost, including while a load is in progress.
        if (!hasUnsavedChanges()) {
            finish();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cambios sin enviar");
        builder.setMessage("La ruta del " + scheduleLabel() + " tiene cambios que no enviaste a la oficina.");
        builder.setPositiveButton("Salir sin enviar", (dialog, which) -> finish());
        builder.setNegativeButton("Seguir editando", null);
        builder.show();
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            confirmExit();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStopSelected(RutaParada stop) {
        // Tocar una parada no hace nada en esta pantalla.
    }

    @Override
    public final void onStopOptions(RutaParada stop, int position, View anchor) {
        // Out-of-range positions are ignored, so a stale tap cannot remove the wrong stop or
        // throw.
        if (position < 0 || position >= stops.size()) return;
        stops.remove(position);
        stopAdapter.notifyItemRemoved(position);
        // Rows after the removed one are rebound so their shown positions stay in sequence.
        stopAdapter.notifyItemRangeChanged(position, stops.size() - position);
        // Refreshes the counts and re-checks the send button, since a removal changes the
        // signature.
        updateSummary();
    }

    @Override
    public final void onStopDragStart(RouteStopViewHolder holder) {
        // Inicia el arrastre de la parada si el callback lo permite.
        dragHelper.startDrag(holder);
    }
}
