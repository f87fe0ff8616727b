/*
 * Runs the route screens end to end under Robolectric against a BackendStub HTTP server, whose
 * JSON data file the tests edit before starting it and read back to see what the app sent. start
 * moves the server's first route to today and its second to tomorrow, restarts the server, logs in
 * and waits for the first sync, so every test calls it first. Switching the sellerone.server
 * property between online and offline decides whether requests reach the server. The helpers drive
 * dialogs, toasts, list rows and touch on the main looper, idling it before reading state, and a
 * tall 400×1200 dp screen is set for the whole class.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Controller.LocationUpdateCallback;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Model.Bitacora;
import com.dev.app.sellerone.Model.RutaParada;
import com.dev.app.sellerone.View.*;
import com.dev.app.sellerone.stub.BackendStub;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * Jobs 28 (Mi Ruta) and 29 (Armar mi ruta) as mlopez runs them against the stand-in's RutaSync.php. Its Monday
 * route (ordered, 80 m, clients 1001-1003) is moved to today and its Thursday route (1001, 1003) to tomorrow.
 */
@Config(qualifiers = "w400dp-h1200dp")
public class RutaJobsTest extends AppTest {
    /**
     * TODAY is the ISO day of week, 1 for Monday to 7 for Sunday; TODAY % 7 + 1 is the next day on
     * that scale, so Sunday 7 wraps to 1 and Wednesday 3 gives 4. TITLE and MSG are the ids of an
     * AlertDialog's title and message views.
     */
    private static final int TODAY = LocalDate.now().getDayOfWeek().getValue(), TITLE = androidx.appcompat.R.id.alertTitle,
            MSG = android.R.id.message;

    /**
     * Reads the data file afresh on every call, so polling lambdas see skips and proposals once
     * the server has written them; the IOException is rethrown unchecked so the call fits inside
     * waitFor conditions.
     */
    private JsonObject stand() {
        try {
            return JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * BackendStub.start is given port 0 and the port in use is read from backend.port(), so this
     * must run again after each restart.
     */
    private void online() {
        System.setProperty("sellerone.server", "http://127.0.0.1:" + backend.port() + "/");
    }

    /**
     * Points the property at a fixed port other than the server's, which the no-signal cases use
     * to make requests fail.
     */
    private static void offline() {
        System.setProperty("sellerone.server", "http://127.0.0.1:9/");
    }

    /**
     * The server is stopped before the file is rewritten and then started anew so it serves the
     * edited data; online follows because the new instance may listen on another port.
     */
    private void restart(JsonObject d) throws Exception {
        backend.stop();
        Files.writeString(data.toPath(), d.toString());
        backend = BackendStub.start(0, data);
        online();
    }

    /** Edits the stand-in's data, then mlopez (bound to this device id) logs in and the first sync brings the clients. */
    private void start(Consumer<JsonObject> edit) throws Exception {
        JsonObject d = stand();
        JsonArray rutas = d.getAsJsonArray("Rutas");
        // Route 0 becomes today's route and route 1 tomorrow's, with ciclo 1; the test's edit runs
        // after these so it can override them, as the no-route case does by moving route 0 away.
        rutas.get(0).getAsJsonObject().addProperty("dia", TODAY);
        rutas.get(1).getAsJsonObject().addProperty("dia", TODAY % 7 + 1);
        rutas.get(1).getAsJsonObject().addProperty("ciclo", 1);
        edit.accept(d);
        restart(d);
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        Robolectric.buildActivity(MainActivity.class, logIn("mlopez", "4821")).setup();
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Polls until a CLIE query returns a cursor, which the test takes as the sign that the
        // first sync has stored the clients.
        waitFor(() -> db.runCursorQuery("SELECT * FROM CLIE") != null);
    }

    /** A GPS fix as the location service's callback stores it. */
    private static void gps(double lat, double lng) throws Exception {
        Location l = new Location("gps");
        l.setLatitude(lat);
        l.setLongitude(lng);
        // The fix goes straight into the callback; the stored LAT preference is then polled until
        // it equals String.valueOf(lat), e.g. "14.0941", before anything reads it.
        new LocationUpdateCallback(RuntimeEnvironment.getApplication(), 0).onLocationResult(LocationResult.create(List.of(l)));
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("LNGLAT", 0).getString("LAT", "").equals(String.valueOf(lat)));
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search: returns the view itself if it matches, otherwise the first match among
     * its descendants in child order, or null.
     */
    private static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T t = find(((ViewGroup) v).getChildAt(i), type);
            if (t != null) return t;
        }
        return null;
    }

    /** The dialog now showing. */
    private static AlertDialog dialog() {
        idle();
        AlertDialog last = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) last = (AlertDialog) d;
        return last;
    }

    private static String str(TextView v) {
        return v.getText().toString();
    }

    private static String text(AlertDialog d, int id) {
        return str(d.findViewById(id));
    }

    private static void click(AlertDialog d, int button) {
        d.getButton(button).performClick();
        idle();
    }

    /** Picks a reason in the skip dialog and confirms it. */
    private static void reason(String reason) {
        AlertDialog d = dialog();
        ListView l = d.getListView();
        for (int i = 0; i < l.getCount(); i++) if (reason.equals(l.getItemAtPosition(i))) shadowOf(l).performItemClick(i);
        click(d, AlertDialog.BUTTON_POSITIVE);
    }

    private static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String toast() {
        idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * getNextStartedActivity removes the intent it returns, so successive calls walk through the
     * started activities in order.
     */
    private static Intent started(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static String detail(RecyclerView list, int position) {
        return str(row(list, position).findViewById(R.id.txvParadaDetalle));
    }

    /**
     * A swipe is imitated by turning the spinner on and invoking the listener held in
     * SwipeRefreshLayout's private mListener field; callers then wait for isRefreshing to turn
     * false as the sign that the reload has ended.
     */
    private void pullToRefresh(ActivityMiRuta a) {
        a.swipeRefresh.setRefreshing(true);
        ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                org.robolectric.util.ReflectionHelpers.getField(a.swipeRefresh, "mListener")).onRefresh();
    }

    private JsonArray saltos() {
        return stand().getAsJsonArray("Saltos");
    }

    // ---------------------------------------------------------------- job 28: Mi Ruta

    @Test
    public void miRutaOrdenadaPideElOrdenYElRadioYEnviaLosSaltos() throws Exception {
        start(d -> { });
        ActivityMiRuta a = Robolectric.buildActivity(ActivityMiRuta.class).setup().get();
        // The route loads in the background after setup, so every assertion on the screen waits
        // for it.
        waitFor(() -> a.route != null);
        assertEquals("Ruta Centro - Lunes", a.toolbar.getSubtitle().toString());
        assertEquals("Ordenada", str(a.modeText));
        assertEquals("Parada 1 de 3", str(a.stopCounterText));
        assertEquals("Sin señal GPS en este momento.", str(a.statusText));

        // Ordered: a later stop waits for the current one.
        row(a.stopsList, 2).performClick();
        assertEquals("Primero resuelve la parada 1: Pulpería Doña Rosa.", toast());
        // Without a GPS fix the visit asks first.
        a.outlinedButton.performClick();
        AlertDialog d = dialog();
        assertEquals("Sin señal GPS", text(d, TITLE));
        // Confirming the no-GPS warning opens the current stop's client anyway, passing its code
        // as the first element of the cliecod array.
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("1001", started(a).getStringArrayExtra("cliecod")[0]);

        // 32 m from the client: within the 80 m, the visit opens the client.
        gps(14.0941, -87.1993);
        // The refresh makes the screen take up the newly stored fix before the distance is
        // checked.
        pullToRefresh(a);
        waitFor(() -> !a.swipeRefresh.isRefreshing());
        assertEquals("32 m", str(a.distanceText));
        a.outlinedButton.performClick();
        assertEquals(TabDatosCliente.class.getName(), started(a).getComponent().getClassName());

        // "Saltar": no reason chosen is the code's own message, then a listed reason goes to the stand-in.
        a.primaryButton.performClick();
        d = dialog();
        assertEquals("¿Por qué no pudiste visitar a Pulpería Doña Rosa?", text(d, TITLE));
        // Confirming before a reason is chosen only shows a toast, and reason then uses the same
        // dialog.
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Elige un motivo.", toast());
        reason("Cerrado");
        assertTrue(ShadowToast.showedToast("Parada saltada. Sigue: Abarrotería El Sol"));
        // Waits for both the server's record and the stop's cleared pending-send flag, since the
        // send runs in the background.
        waitFor(() -> saltos().size() == 1 && !a.stops.get(0).isSaltoPendienteEnvio());
        JsonObject salto = saltos().get(0).getAsJsonObject();
        assertEquals(1001, salto.get("id_parada").getAsInt());
        assertEquals("Cerrado", salto.get("motivo").getAsString());
        // The skip carries the last stored fix, the one passed to gps above.
        assertEquals(14.0941, salto.get("lat").getAsDouble(), 1e-9);
        // Skipping advances the ordered route to stop 2 and counts the skip in the summary.
        assertEquals("Parada 2 de 3", str(a.stopCounterText));
        assertEquals("0 con pedido · 0 sin venta · 1 saltada", str(a.summaryText));

        // The next stop is some 900 m away: the visit is refused and "Cómo llegar" navigates.
        assertEquals("Para visitar debes estar a menos de 80 m del cliente.", str(a.statusText));
        a.outlinedButton.performClick();
        d = dialog();
        assertEquals("Todavía no llegas", text(d, TITLE));
        // The message starts with the computed distance, so only its end is compared.
        assertTrue(text(d, MSG).endsWith(" de Abarrotería El Sol. La visita se habilita a 80 m del cliente."));
        click(d, AlertDialog.BUTTON_POSITIVE);
        Intent nav = started(a);
        // Confirming launches navigation to the stop's coordinates written with six decimals,
        // aimed at the Google Maps package.
        assertEquals("google.navigation:q=14.100300,-87.205100", nav.getData().toString());
        assertEquals("com.google.android.apps.maps", nav.getPackage());

        // "No pude visitar…" from the stop's menu, with "Otro" and a typed reason (too short first).
        row(a.stopsList, 1).findViewById(R.id.btnParadaOpciones).performClick();
        idle();
        ListView menu = null;
        // The options menu is a popup in its own window, outside the activity's view tree, so
        // every window root is scanned for a list whose first item is "Abrir cliente".
        for (String name : WindowManagerGlobal.getInstance().getViewRootNames()) {
            ListView l = find(WindowManagerGlobal.getInstance().getRootView(name), ListView.class);
            if (l != null && l.getCount() > 0 && String.valueOf(l.getItemAtPosition(0)).equals("Abrir cliente")) menu = l;
        }
        assertEquals("No pude visitar…", String.valueOf(menu.getItemAtPosition(2)));
        // Position 2 is the "No pude visitar…" entry checked just above; no item view is passed.
        menu.performItemClick(null, 2, 2);
        reason("Otro");
        d = dialog();
        EditText motivo = find(d.getWindow().getDecorView(), EditText.class);
        // Two characters are rejected with an error on the field, and the same dialog then takes a
        // longer reason.
        motivo.setText("ab");
        click(d, AlertDialog.BUTTON_POSITIVE);
        assertEquals("Escribe el motivo", String.valueOf(motivo.getError()));
        motivo.setText("calle cerrada");
        click(d, AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> saltos().size() == 2);
        // A typed reason is sent after the chosen entry, as "Otro: " followed by the text.
        assertEquals("Otro: calle cerrada", saltos().get(1).getAsJsonObject().get("motivo").getAsString());
    }

    @Test
    public void sinSenalLosSaltosQuedanEnColaYSeEnvianUnoAUnoAlVolver() throws Exception {
        start(d -> { });
        ActivityController<ActivityMiRuta> c = Robolectric.buildActivity(ActivityMiRuta.class).setup();
        ActivityMiRuta a = c.get();
        waitFor(() -> a.route != null);
        // Going offline after the route has loaded keeps the route saved on the device while the
        // skip's send fails.
        offline();
        a.primaryButton.performClick();
        reason("Cerrado");
        // The no-signal toast comes from the failed send; waiting for it makes sure the first skip
        // is queued before the second.
        waitFor(() -> "Sin conexión: mostrando la ruta guardada.".equals(ShadowToast.getTextOfLatestToast()));
        // The count taken here lets the next wait see exactly two new toasts from the second skip.
        int toasts = ShadowToast.shownToastCount();
        a.primaryButton.performClick();
        reason("Sin dinero");
        assertTrue(ShadowToast.showedToast("Parada saltada. Sigue: Mini Súper La Bendición"));
        waitFor(() -> ShadowToast.shownToastCount() == toasts + 2);
        // Both skips are queued and shown as unsent, and stop 2's row marks its reason as unsent
        // too.
        assertEquals("2 paradas saltadas sin enviar; se envían al tener señal", str(a.skippedText));
        assertEquals("No visitada: Sin dinero (sin enviar)",
                detail(a.stopsList, 1));

        // The screen opened again without signal shows the saved route with the queued skips.
        ActivityMiRuta again = Robolectric.buildActivity(ActivityMiRuta.class).setup().get();
        assertEquals("Parada 3 de 3", str(again.stopCounterText));
        waitFor(() -> !again.swipeRefresh.isRefreshing());
        assertEquals("Sin conexión: mostrando la ruta guardada.", toast());
        // Pull to refresh with signal brings the route; the skips stay queued until the screen comes back.
        online();
        pullToRefresh(a);
        waitFor(() -> !a.swipeRefresh.isRefreshing());
        assertEquals(0, saltos().size());
        // After the refresh the server still has no skips and stop 2 keeps the local state X.
        assertEquals("X", a.stops.get(1).getEstado());
        // Pausing and resuming the first screen is what sends the queue, and the skips arrive in
        // the order they were made.
        c.pause().resume();
        waitFor(() -> saltos().size() == 2 && !a.swipeRefresh.isRefreshing());
        assertEquals("Cerrado", saltos().get(0).getAsJsonObject().get("motivo").getAsString());
        assertEquals("Sin dinero", saltos().get(1).getAsJsonObject().get("motivo").getAsString());
        // With the queue empty the unsent notice is hidden and the row drops its "(sin enviar)"
        // suffix.
        assertEquals(View.GONE, a.skippedText.getVisibility());
        assertEquals("No visitada: Sin dinero", detail(a.stopsList, 1));
    }

    @Test
    public void lasVisitasDeHoyMarcanLasParadasEnLaListaYElMapaYEnRutaLibreCualquieraAbre() throws Exception {
        // Mode L on route 0 makes the route free, shown as Libre.
        start(d -> d.getAsJsonArray("Rutas").get(0).getAsJsonObject().addProperty("modo", "L"));
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Entries stamped now count as today's visits.
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        // Each row is client, action, reason, order number. 1002 has both a V entry with a reason
        // and a P entry with order 7 yet counts once, as Con pedido #7, and 1003's single V entry
        // shows as Sin venta with its reason, giving "1 con pedido · 1 sin venta".
        String[][] visitas = {{"1002", "V", "Cerrado", "0"}, {"1002", "P", "", "7"}, {"1003", "V", "Sin dinero", "0"}};
        for (String[] v : visitas) {
            Bitacora b = new Bitacora();
            b.setCODUSER(1);
            b.setCODCLIE(v[0]);
            b.setBtaccion(v[1]);
            b.setBtrazon(v[2]);
            b.setNpedido(Integer.parseInt(v[3]));
            b.setBtfecha(now);
            db.insertBitacora(b);
        }
        ActivityMiRuta a = Robolectric.buildActivity(ActivityMiRuta.class).setup().get();
        waitFor(() -> a.route != null);
        assertEquals("Libre", str(a.modeText));
        assertEquals("1 con pedido · 1 sin venta", str(a.summaryText));
        assertEquals("Parada 3 de 3", str(a.stopCounterText));
        assertEquals("Con pedido #7", detail(a.stopsList, 1));
        assertEquals("Sin venta: Sin dinero", detail(a.stopsList, 2));
        // Free route: any stop opens its client.
        row(a.stopsList, 0).performClick();
        assertEquals("1001", started(a).getStringArrayExtra("cliecod")[0]);
        row(a.stopsList, 2).performClick();
        assertEquals("1003", started(a).getStringArrayExtra("cliecod")[0]);

        // The route map: one marker per stop with its state.
        shadowOf(a).clickMenuItem(R.id.action_map);
        // The map activity is built from the intent that the map menu item started.
        ActivityMapaRuta map = Robolectric.buildActivity(ActivityMapaRuta.class, started(a)).setup().get();
        List<MarkerOptions> markers = new ArrayList<>();
        // GoogleMap wraps a dynamic proxy of its delegate interface that records each addMarker
        // argument and returns null for every call, so onMapReady runs with no real map.
        map.onMapReady(new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, (p, m, args) -> m.getName().equals("addMarker") && markers.add((MarkerOptions) args[0]) ? null : null)));
        assertEquals(3, markers.size());
        // Titles carry the 1-based stop number and snippets the stop's state; index 2 is the third
        // stop, with its latitude from the route data.
        assertEquals("2. Abarrotería El Sol", markers.get(1).getTitle());
        assertEquals("Con pedido", markers.get(1).getSnippet());
        assertEquals(14.0868, markers.get(2).getPosition().latitude, 1e-9);
    }

    @Test
    public void sinRutaHoyOfreceProponerYVentaLibre() throws Exception {
        // (TODAY + 1) % 7 + 1 is two days ahead on the 1 to 7 scale, e.g. Friday 5 gives 7 and
        // Saturday 6 gives 1; route 1 is already tomorrow's, so no route falls on today.
        start(d -> d.getAsJsonArray("Rutas").get(0).getAsJsonObject().addProperty("dia", (TODAY + 1) % 7 + 1));
        // Offline first, so the screen cannot download a route and says so.
        offline();
        ActivityMiRuta a = Robolectric.buildActivity(ActivityMiRuta.class).setup().get();
        waitFor(() -> !a.swipeRefresh.isRefreshing());
        assertEquals("Sin conexión: no se pudo descargar la ruta.", toast());
        online();
        // With signal the refresh finds no route for today and the empty state is shown.
        pullToRefresh(a);
        waitFor(() -> !a.swipeRefresh.isRefreshing());
        assertNull(a.route);
        assertEquals(View.VISIBLE, a.emptyStateView.getVisibility());
        shadowOf(a).clickMenuItem(R.id.action_map);
        assertEquals("No hay paradas para mostrar.", toast());
        a.findViewById(R.id.btnProponerRuta).performClick();
        assertEquals(ActivityProponerRuta.class.getName(), started(a).getComponent().getClassName());
        // Going to the client list also finishes this screen.
        a.findViewById(R.id.btnIrClientes).performClick();
        assertEquals(Clientes.class.getName(), started(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    // ---------------------------------------------------------------- job 29: Armar mi ruta

    private ActivityProponerRuta proponer() throws Exception {
        // Waits until the day's plan has finished loading before anything reads the screen.
        ActivityProponerRuta a = Robolectric.buildActivity(ActivityProponerRuta.class).setup().get();
        waitFor(() -> !a.loading);
        return a;
    }

    private static List<String> claves(ActivityProponerRuta a) {
        List<String> l = new ArrayList<>();
        for (RutaParada p : a.stops) l.add(p.getClclave());
        return l;
    }

    /**
     * Matches on the start of the chip's text, so chips whose text goes on past the label are
     * found; a missing chip fails with the label as message.
     */
    private static Chip chip(ChipGroup group, String label) {
        for (int i = 0; i < group.getChildCount(); i++) {
            Chip c = (Chip) group.getChildAt(i);
            if (str(c).startsWith(label)) return c;
        }
        throw new AssertionError(label);
    }

    /** "Agregar": types in the search dialog and picks the first client listed; returns what was left listed. */
    private static int add(ActivityProponerRuta a, String search) {
        a.findViewById(R.id.btnAgregarCliente).performClick();
        AlertDialog d = dialog();
        find(d.getWindow().getDecorView(), EditText.class).setText(search);
        ListView found = find(d.getWindow().getDecorView(), ListView.class);
        shadowOf(found).performItemClick(0);
        d.dismiss();
        return found.getCount();
    }

    /**
     * In this screen the row's options button removes the stop, as the assertions after each call
     * show.
     */
    private static void remove(ActivityProponerRuta a, int position) {
        row(a.findViewById(R.id.rvRutaPlan), position).findViewById(R.id.btnParadaOpciones).performClick();
    }

    @Test
    public void armarMiRutaAgregaOrdenaQuitaYEnviaConNota() throws Exception {
        start(d -> { });
        ActivityProponerRuta a = proponer();
        // The screen names today DAY_NAMES[TODAY % 7] and numbers it TODAY % 7 + 1: ISO Monday 1
        // gives index 1 and day 2, ISO Sunday 7 gives index 0 and day 1. Its plan is route 1's,
        // whose dia was set to that same number.
        String dia = ActivityProponerRuta.DAY_NAMES[TODAY % 7].toLowerCase();
        assertTrue(chip(a.dayGroup, ActivityProponerRuta.DAY_NAMES[TODAY % 7]).isChecked());
        assertEquals("Esta es tu ruta vigente del " + dia + ". Ordénala o cámbiala y envíala para que la oficina la apruebe.",
                str(a.banner));
        // Route 1's clients in order; with nothing changed yet, sending is disabled.
        assertEquals(List.of("1001", "1003"), claves(a));
        assertFalse(a.sendButton.isEnabled());

        // Add 1002 through the search dialog: once added it is no longer listed.
        assertEquals(0, add(a, "sol"));
        assertEquals("Agregado como parada 3", toast());
        assertEquals(List.of("1001", "1003", "1002"), claves(a));
        assertEquals("3 clientes · mantén presionado para ordenar", str(a.summaryLabel));

        // Drag 1002 by its handle above 1003, then remove 1003.
        RecyclerView list = a.findViewById(R.id.rvRutaPlan);
        idle();
        View handle = row(list, 2).findViewById(R.id.imgHandle);
        int[] at = new int[2], origin = new int[2];
        handle.getLocationInWindow(at);
        list.getLocationInWindow(origin);
        // Coordinates are taken relative to the list, 5 px inside the handle; h is one row height,
        // used to step the drag.
        float x = at[0] - origin[0] + 5, y = at[1] - origin[1] + 5, h = row(list, 0).getHeight();
        long t = android.os.SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Four moves of a third of a row each lift the finger 4/3 of a row, enough to carry row 2
        // above row 1; the events are 20 ms apart and share the down time t, so they form one
        // gesture.
        for (int k = 1; k <= 4; k++) list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 20, MotionEvent.ACTION_MOVE, x, y - k * h / 3, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 4 * h / 3, 0));
        idle();
        assertEquals(List.of("1001", "1002", "1003"), claves(a));
        remove(a, 2);
        assertEquals(List.of("1001", "1002"), claves(a));
        // The changed list enables sending.
        assertTrue(a.sendButton.isEnabled());

        // Send with a note.
        assertEquals("Enviar", str(a.saveButton));
        a.saveButton.performClick();
        AlertDialog d = dialog();
        assertEquals("Enviar ruta del " + dia, text(d, TITLE));
        assertEquals("2 clientes en este orden. La oficina la revisa y, si la aprueba, la recibes en Mi Ruta desde ese día.",
                text(d, MSG));
        // The note goes out trimmed of its leading and trailing spaces.
        find(d.getWindow().getDecorView(), EditText.class).setText("  Paso primero por el centro ");
        click(d, AlertDialog.BUTTON_POSITIVE);
        // The reply comes in the background; the banner's switch to the pending-proposal text
        // marks that it has been handled.
        waitFor(() -> str(a.banner).startsWith("Tu propuesta"));
        JsonObject sent = stand().getAsJsonArray("Propuestas").get(0).getAsJsonObject();
        // The client codes are stored in the dragged order, and dia is today's day number on the
        // screen's scale.
        assertEquals("[\"1001\",\"1002\"]", sent.get("clientes").toString());
        assertEquals("Paso primero por el centro", sent.get("comentario").getAsString());
        assertEquals(TODAY % 7 + 1, sent.get("dia").getAsInt());
        AlertDialog answer = dialog();
        assertEquals("Ruta enviada", text(answer, TITLE));
        assertEquals("La oficina revisará tu ruta del " + dia + ".", text(answer, MSG));
        // The banner quotes the registration date the server stored with the proposal.
        assertEquals("Tu propuesta del " + sent.get("fecha_reg").getAsString()
                + " espera aprobación. Si la cambias y la envías de nuevo, reemplaza a la anterior.", str(a.banner));
        assertEquals(List.of("1001", "1002"), claves(a));
        // The list now matches what was sent, so the button is disabled again.
        assertFalse(a.sendButton.isEnabled());
    }

    @Test
    public void losCambiosSinEnviarSePreguntanAlCambiarDeDiaYAlSalir() throws Exception {
        start(d -> { });
        ActivityProponerRuta a = proponer();
        // This is the day the screen opened on; its chip sits at index manana - 1 and the next
        // chip at manana % 7, which wraps day 7 to index 0.
        int manana = a.selectedDay;
        remove(a, 0);
        assertEquals(List.of("1003"), claves(a));

        // Another day: "Cancelar" keeps the day and the change.
        Chip otro = (Chip) a.dayGroup.getChildAt(manana % 7);
        otro.performClick();
        AlertDialog d = dialog();
        assertEquals("¿Descartar los cambios del " + ActivityProponerRuta.DAY_NAMES[manana - 1].toLowerCase() + "?",
                text(d, MSG));
        // Cancel restores the original chip and keeps the unsent removal.
        click(d, AlertDialog.BUTTON_NEGATIVE);
        assertTrue(((Chip) a.dayGroup.getChildAt(manana - 1)).isChecked());
        assertFalse(otro.isChecked());
        assertEquals(List.of("1003"), claves(a));

        // Back: "Seguir editando" stays.
        a.getOnBackPressedDispatcher().onBackPressed();
        d = dialog();
        assertEquals("Cambios sin enviar", text(d, TITLE));
        // The negative button keeps editing, so the activity does not finish.
        click(d, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(a.isFinishing());

        // "Descartar cambios" reloads the day's plan.
        assertEquals("Descartar cambios", str(a.sendButton));
        a.sendButton.performClick();
        waitFor(() -> !a.loading);
        assertEquals(List.of("1001", "1003"), claves(a));
        assertFalse(a.sendButton.isEnabled());

        // "Descartar" moves to the other day, whose plan has no route: the day's local clients are suggested.
        remove(a, 0);
        // A new removal makes the change pending again, so switching days asks; the positive
        // button discards and loads the next day, e.g. day 7 moves to 1.
        otro.performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> !a.loading);
        assertEquals(manana % 7 + 1, a.selectedDay);
        assertTrue(str(a.banner).startsWith("Todavía no tienes ruta para el "
                + ActivityProponerRuta.DAY_NAMES[manana % 7].toLowerCase()));
        // With no unsent change, back finishes at once.
        a.getOnBackPressedDispatcher().onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void quincenalMuestraLasSemanasYAvisaQueReemplazaLaRutaSemanal() throws Exception {
        start(d -> { });
        ActivityProponerRuta a = proponer();
        // Week options stay hidden while the frequency is weekly.
        assertEquals(View.GONE, a.optionGroup.getVisibility());
        // With a change unsent, "Cancelar" keeps the weekly chip and the change; "Descartar" applies the new frequency.
        remove(a, 0);
        chip(a.frequencyGroup, "Quincenal").performClick();
        click(dialog(), AlertDialog.BUTTON_NEGATIVE);
        assertTrue(chip(a.frequencyGroup, "Cada semana").isChecked());
        assertEquals(List.of("1003"), claves(a));
        chip(a.frequencyGroup, "Quincenal").performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> !a.loading);
        // Frequency 2 shows one chip per week of the cycle and warns that the weekly route would
        // be replaced.
        assertEquals(2, a.frequency);
        assertEquals(View.VISIBLE, a.optionGroup.getVisibility());
        assertEquals(2, a.optionGroup.getChildCount());
        assertTrue(str(a.banner).endsWith("se repite cada semana. Si la oficina aprueba esta ruta, esa se reemplaza;"
                + " envía también las demás semanas."));
        // 2 - pendingSlot picks the chip not currently selected: slot 1 gives index 1 and slot 2
        // gives index 0; its tag holds its week number.
        Chip otra = (Chip) a.optionGroup.getChildAt(2 - a.pendingSlot);
        int semana = (Integer) otra.getTag();
        otra.performClick();
        // Selecting it leaves it the only checked chip, and the screen reloads for that week.
        assertEquals(List.of(otra.getId()), a.optionGroup.getCheckedChipIds());
        waitFor(() -> !a.loading);
        assertEquals(semana, a.pendingSlot);
        assertTrue(((Chip) a.optionGroup.getChildAt(semana - 1)).isChecked());
        assertFalse(((Chip) a.optionGroup.getChildAt(2 - semana)).isChecked());
        // Weeks are labelled with letters from A, so week 1 shows Semana A and week 2 Semana B.
        assertTrue(str(a.banner).contains("(Semana " + (char) ('A' + semana - 1) + ")"));
    }

    @Test
    public void laOficinaRechazaOmiteONoRecibeLaRuta() throws Exception {
        // A rejected proposal (estado R) with a reason is added for today's day number, so the
        // banner quotes the reason while the current route is still listed.
        start(d -> d.getAsJsonArray("Propuestas").add(JsonParser.parseString("{coduser:1,dia:" + (TODAY % 7 + 1)
                + ",ciclo:1,semana:1,estado:R,motivo_rechazo:'Falta la farmacia',clientes:['1003']}")));
        ActivityProponerRuta a = proponer();
        assertEquals("La oficina rechazó tu última propuesta: «Falta la farmacia». Abajo está la ruta vigente.",
                str(a.banner));
        assertEquals(List.of("1001", "1003"), claves(a));

        // 1003 is no longer active at the office: it is left out and the answer says so.
        JsonObject d = stand();
        d.getAsJsonArray("Clientes").get(2).getAsJsonObject().addProperty("U", "I");
        restart(d);
        a.saveButton.performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        // The save button comes back once the reply is handled; the server then holds the rejected
        // proposal plus the new one.
        waitFor(() -> a.saveButton.isEnabled());
        assertEquals(2, stand().getAsJsonArray("Propuestas").size());
        AlertDialog answer = dialog();
        assertTrue(text(answer, MSG).endsWith("\n\n1 cliente(s) no se incluyeron porque ya no están activos."));
        answer.dismiss();

        // Only inactive clients: the office's own message.
        waitFor(() -> !a.loading);
        // The reload leaves 1003 out of the plan.
        assertEquals(List.of("1001"), claves(a));
        // 1003 is added back by hand and 1001 removed, so the only client sent is inactive and the
        // server refuses the route.
        add(a, "1003");
        remove(a, 0);
        assertEquals(List.of("1003"), claves(a));
        a.saveButton.performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> a.saveButton.isEnabled());
        AlertDialog error = dialog();
        assertEquals("No se envió", text(error, TITLE));
        assertEquals("La ruta no tiene clientes activos.", text(error, MSG));

        // Without signal the plan falls back to the local clients of the day, and sending says so.
        offline();
        // When this offline screen's plan is empty, the first client listed by an empty search is
        // added so the send dialog has a stop to confirm.
        ActivityProponerRuta sinSenal = proponer();
        assertEquals("Sin conexión. Puedes armar la ruta; para enviarla necesitas señal.", str(sinSenal.banner));
        if (sinSenal.stops.isEmpty()) add(sinSenal, "");
        sinSenal.saveButton.performClick();
        click(dialog(), AlertDialog.BUTTON_POSITIVE);
        waitFor(() -> sinSenal.saveButton.isEnabled());
        assertEquals("Sin conexión. Intenta enviar cuando tengas señal.", toast());
    }
}
