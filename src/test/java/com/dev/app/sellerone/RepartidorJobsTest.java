/*
 * Exercises the delivery user's screens against the backend's delivery data: the home counters and
 * menu, the deliveries list with its day navigation and row actions, and the report form with its
 * checks and the payload it posts. editData rewrites the data file and restarts the backend, so a
 * test can move deliveries onto today's date. stored reads back what the app posted. login goes
 * through MainActivity, which forwards this user to ActivityInicioRepartidor, and every test
 * starts from the screen it returns. Network answers arrive asynchronously, so many steps poll
 * with waitFor. RecyclerViews are measured and laid out by hand so their rows exist as child
 * views.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.provider.Settings;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SettingsActivity;
import com.dev.app.sellerone.View.*;
import com.dev.app.sellerone.stub.BackendStub;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Locale;
import java.util.function.Consumer;

/** Jobs 33-35: the delivery user (Repartidor creyes/5562) against the stand-in's RepartoSync.php. */
public class RepartidorJobsTest extends AppTest {

    /** Restarts the stand-in on the test's data copy after changing it. */
    private void editData(Consumer<JsonObject> edit) throws Exception {
        // The server is stopped before the file is rewritten. The new server's port is read from
        // it afterwards, so sellerone.server is updated to match; without this the app would keep
        // calling the old port.
        backend.stop();
        JsonObject d = JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject();
        edit.accept(d);
        Files.writeString(data.toPath(), d.toString());
        backend = BackendStub.start(0, data);
        System.setProperty("sellerone.server", "http://127.0.0.1:" + backend.port() + "/");
    }

    private JsonObject stored() throws Exception {
        return JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject();
    }

    /**
     * Returns the i-th element of Entregas itself, not a copy, so property changes made through it
     * land in d.
     */
    private static JsonObject entrega(JsonObject d, int i) {
        return d.getAsJsonArray("Entregas").get(i).getAsJsonObject();
    }

    /** Logs in through Login; MainActivity sends the Repartidor on to his home screen. */
    private ActivityInicioRepartidor login() throws Exception {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "f0e1d2c3b4a59687");
        // Only create() runs, because MainActivity starts the delivery home during creation and is
        // not needed further.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, logIn("creyes", "5562")).create().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityInicioRepartidor.class.getName(), next.getComponent().getClassName());
        ActivityInicioRepartidor home = Robolectric.buildActivity(ActivityInicioRepartidor.class, next).setup().get();
        // The pending counter stays empty until the delivery data arrives, so a filled counter
        // means the home screen has loaded.
        waitFor(() -> !text(home, R.id.txtEntregasPendientes).isEmpty());
        return home;
    }

    /**
     * Opens the list through its home button and returns the controller, so a test can later pause
     * and resume the screen. The wait ends once the adapter is set.
     */
    private ActivityController<ActivityMisEntregas> misEntregas(ActivityInicioRepartidor home) throws Exception {
        home.findViewById(R.id.btn_liquidacion_dia).performClick();
        ActivityController<ActivityMisEntregas> c = Robolectric.buildActivity(ActivityMisEntregas.class, shadowOf(home).getNextStartedActivity()).setup();
        waitFor(() -> c.get().adapter != null);
        return c;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * Measuring and laying out at 1000 × 3000 makes the adapter bind its rows, so getChildAt finds
     * them.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 3000);
        return rv;
    }

    /** Runs a day change and waits for the list's answer. */
    private static void loadAfter(ActivityMisEntregas m, Runnable action) throws InterruptedException {
        // Setting refreshing first lets the wait see the moment the load clears it; otherwise the
        // wait could pass before the load had even started.
        m.swipeRefresh.setRefreshing(true);
        action.run();
        waitFor(() -> !m.swipeRefresh.isRefreshing());
    }

    private static void pick(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    @Test
    public void homeShowsNameDateCountersAndItsButtonsWork() throws Exception {
        String hoy = LocalDate.now().toString();
        editData(d -> {
            // Delivery 2 moves to today and is copied as a new delivery, id 4, in state NE, which
            // adds a not-delivered entry to today's counters.
            entrega(d, 2).addProperty("fecha", hoy);
            JsonObject ne = entrega(d, 2).deepCopy();
            ne.addProperty("id_detalle", 4);
            ne.addProperty("estado_entrega", "NE");
            d.getAsJsonArray("Entregas").add(ne);
        });
        ActivityInicioRepartidor home = login();
        assertEquals("Carlos Eduardo Reyes", text(home, R.id.hero_greeting));
        assertTrue(text(home, R.id.hero_rol_date).startsWith("Repartidor · "));
        // pending PE,PE; EN counts as delivered (EN/PA); NE as not delivered (every other state)
        assertEquals("2", text(home, R.id.txtEntregasPendientes));
        assertEquals("1", text(home, R.id.txtEntregasEnRuta));
        assertEquals("1", text(home, R.id.txtEntregasEntregados));

        pick(home, R.id.btn_liquidacion_dia);
        assertEquals(ActivityMisEntregas.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // sync: the catalogues reach the database, then the update check answers
        DatabaseHelper db = DatabaseHelper.getInstance(home);
        // ARTI is empty before the sync, so the count after it comes from the synced catalogue.
        assertEquals(0, db.runCursorQuery("SELECT COUNT(*) FROM ARTI").getInt(0));
        pick(home, R.id.menu_log);
        assertEquals("Sincronizando información...", ShadowToast.getTextOfLatestToast());
        // The wait requires both the final toast and rows in ARTI.
        waitFor(() -> ShadowToast.getTextOfLatestToast().startsWith("Información sincronizada")
                && db.runCursorQuery("SELECT COUNT(*) FROM ARTI").getInt(0) > 0);
        assertEquals("Información sincronizada. Ya tienes la última versión.", ShadowToast.getTextOfLatestToast());
        // The sync brings five articles.
        assertEquals(5, db.runCursorQuery("SELECT COUNT(*) FROM ARTI").getInt(0));

        // without a network the sync only warns
        shadowOf((android.net.ConnectivityManager) home.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pick(home, R.id.menu_log);
        assertEquals("ERROR! Comprueba tu conexión a Internet.", ShadowToast.getTextOfLatestToast());

        pick(home, R.id.menu_version);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Desea cerrar la sesión?", shadowOf(d).getMessage().toString());
        // The negative button keeps the session, and the screen stays open.
        d.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitFor(() -> !d.isShowing());
        assertFalse(home.isFinishing());

        // settings answered OK: the home screen starts again
        pick(home, R.id.menu_sync);
        Intent settings = shadowOf(home).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), settings.getComponent().getClassName());
        // RESULT_OK from settings makes the home screen finish and start itself again.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        assertTrue(home.isFinishing());
        assertEquals(ActivityInicioRepartidor.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // The relaunch is built from the old screen's intent.
        ActivityInicioRepartidor again = Robolectric.buildActivity(ActivityInicioRepartidor.class, home.getIntent()).setup().get();
        pick(again, R.id.menu_version);
        // Confirming logout finishes the screen and starts Login. It also stores sesion as false;
        // the read uses true as its default, so a missing key would fail the check.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(again::isFinishing);
        assertEquals(Login.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
        assertFalse(android.preference.PreferenceManager.getDefaultSharedPreferences(again).getBoolean("sesion", true));
    }

    @Test
    public void myDeliveriesNavigatesDaysAndEachRowOpensDetailMapAndReport() throws Exception {
        LocalDate hoy = LocalDate.now();
        editData(d -> {
            // Deliveries 0 and 1 fall on today and delivery 2 on the day before, so today lists
            // two rows and the previous day lists one.
            entrega(d, 0).addProperty("fecha", hoy.toString());
            entrega(d, 1).addProperty("fecha", hoy.toString());
            entrega(d, 2).addProperty("fecha", hoy.minusDays(1).toString());
        });
        ActivityInicioRepartidor home = login();
        // the driver stands at client 1002
        home.getSharedPreferences("LNGLAT", 0).edit().putString("LAT", "14.1003").putString("LNG", "-87.2051").commit();
        ActivityMisEntregas m = misEntregas(home).get();
        assertEquals("Hoy", text(m, R.id.tvDateLabel));
        // On today the "today" button is hidden; it appears once another day is shown.
        assertEquals(View.GONE, m.findViewById(R.id.btnToday).getVisibility());
        assertEquals("2 pendientes · 0 resueltas hoy", text(m, R.id.tvPedidosCount));
        assertEquals(3.0, m.total, 0);
        RecyclerView rv = laidOut(m.recyclerView);
        assertEquals(2, rv.getChildCount());
        View row = rv.getChildAt(0);
        assertEquals("Factura #000-001-01-00000101", text(row, R.id.tv_item_numero_factura));
        assertEquals("Abarrotería El Sol", text(row, R.id.tv_fecha_entrega));
        assertEquals("PENDIENTE", text(row, R.id.tv_estado_entrega));
        // The stored position equals client 1002's, so the first row says the driver is at the
        // location. The second row shows a distance ending in km.
        assertEquals("Estás en la ubicación", text(row, R.id.tv_status_sync));
        assertEquals("L 1,860.00", text(row, R.id.tv_item_total));
        // A pending delivery with no comment hides the comment line. The resolved delivery of the
        // day before shows its comment in quotes.
        assertEquals(View.GONE, row.findViewById(R.id.tv_item_cliente).getVisibility());
        assertTrue(text(rv.getChildAt(1), R.id.tv_status_sync).endsWith("km"));

        // Moving off today shows the today button and changes the count wording from "hoy" to "ese
        // día".
        loadAfter(m, () -> pick(m, R.id.btnPrevDay));
        assertEquals(View.VISIBLE, m.findViewById(R.id.btnToday).getVisibility());
        assertEquals("0 pendientes · 1 resueltas ese día", text(m, R.id.tvPedidosCount));
        row = laidOut(rv).getChildAt(0);
        assertEquals("ENTREGADO", text(row, R.id.tv_estado_entrega));
        assertEquals("\"Entregado al encargado\"", text(row, R.id.tv_item_cliente));
        loadAfter(m, () -> pick(m, R.id.btnNextDay));
        assertEquals("Hoy", text(m, R.id.tvDateLabel));

        // a picked day without deliveries shows the empty state, whose link goes back to today
        pick(m, R.id.btnPickDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument counts from zero, as in Calendar. The picked day has no deliveries.
        picker.updateDate(2025, 4, 5);
        loadAfter(m, () -> picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(2025, m.selectedDate.get(java.util.Calendar.YEAR));
        assertEquals(View.VISIBLE, m.emptyView.getVisibility());
        assertEquals(View.GONE, rv.getVisibility());
        assertTrue(text(m, R.id.tvEmptyMessage).startsWith("No tienes entregas asignadas para el "));
        // The empty view's link brings back today and its two rows.
        loadAfter(m, () -> pick(m, R.id.btnEmptyToday));
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertEquals(2, m.adapter.getItemCount());

        // row sheet: invoice lines
        laidOut(rv).getChildAt(0).performClick();
        // Tapping a row opens an options sheet titled with the invoice. As the later clicks show,
        // item 0 gives the lines, item 1 the map and item 2 the report.
        AlertDialog sheet = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Factura #000-001-01-00000101", shadowOf(sheet).getTitle().toString());
        shadowOf(sheet).clickOnItem(0);
        AlertDialog detalle = ShadowAlertDialog.getLatestAlertDialog();
        RecyclerView lineas = detalle.findViewById(R.id.rvDetalleLineas);
        waitFor(() -> lineas.getAdapter() != null);
        laidOut(lineas);
        // The three lines add up to the 1,860 total: 2 × 540 = 1,080 on the first, and the last
        // one is marked as a bonification.
        assertEquals(3, lineas.getChildCount());
        assertEquals("2 FARDO x L 540.00 = L 1,080.00", text(lineas.getChildAt(0), android.R.id.text2));
        assertTrue(text(lineas.getChildAt(2), android.R.id.text1).endsWith("(bonificación)"));
        assertEquals("Total: L 1,860.00", ((TextView) detalle.findViewById(R.id.tvDetalleTotal)).getText().toString());

        // client map: an existing client row takes the delivery's name, address and position
        DatabaseHelper db = DatabaseHelper.getInstance(m);
        // A row for 1002 already exists with an old name, which shows that opening the map
        // overwrites its name, address and position from the delivery.
        db.execSql("INSERT OR REPLACE INTO CLIE (CODCLIE, RSOCIAL) VALUES (?, ?)", "1002", "Viejo");
        rv.getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent map = shadowOf(m).getNextStartedActivity();
        assertEquals(MapClientes.class.getName(), map.getComponent().getClassName());
        assertEquals("1002", map.getStringExtra("CODCLIE"));
        Cursor c = db.runCursorQuery("SELECT RSOCIAL, CLDIRECC, CLAT, CLNG FROM CLIE WHERE CODCLIE = ?", "1002");
        assertEquals("Abarrotería El Sol", c.getString(0));
        assertEquals(14.1003, c.getDouble(2), 1e-9);
        rv.getChildAt(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals("1003", shadowOf(m).getNextStartedActivity().getStringExtra("CODCLIE"));
        // 1003 had no row, and opening its map creates exactly one.
        assertEquals(1, db.runCursorQuery("SELECT COUNT(*) FROM CLIE WHERE CODCLIE = ?", "1003").getInt(0));

        rv.getChildAt(1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        Intent rep = shadowOf(m).getNextStartedActivity();
        assertEquals(ActivityReportarEntrega.class.getName(), rep.getComponent().getClassName());
        // The second row is delivery 2 of invoice 102. The report intent carries its total of
        // 2,070 and the card surcharge percentage of 3.
        assertEquals(2, rep.getIntExtra("ID_DETALLE", 0));
        assertEquals(102, rep.getIntExtra("ID_FACTURA", 0));
        assertEquals(2070.0, rep.getDoubleExtra("TOTAL", 0), 0);
        assertEquals(3.0, rep.getDoubleExtra("RECARGO_TARJETA_PCT", 0), 0);

        // pull to refresh without the server: the spinner stops and the code's message shows
        backend.stop();
        // The refresh listener is a private field of SwipeRefreshLayout, so it is read by
        // reflection to run what a pull gesture would run.
        java.lang.reflect.Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        loadAfter(m, ((SwipeRefreshLayout.OnRefreshListener) f.get(m.swipeRefresh))::onRefresh);
        assertEquals("Sin conexión, no se pudo actualizar.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void reportingAPartialDeliveryWithReturnsAndCardSendsItAndTheListShowsIt() throws Exception {
        ActivityInicioRepartidor home = login();
        ActivityController<ActivityMisEntregas> lista = misEntregas(home);
        ActivityMisEntregas m = lista.get();
        laidOut(m.recyclerView).getChildAt(0).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        ActivityReportarEntrega r = Robolectric.buildActivity(ActivityReportarEntrega.class, shadowOf(m).getNextStartedActivity()).setup().get();
        assertEquals("Factura #000-001-01-00000101", text(r, R.id.txt_factura));
        assertEquals("L 1,860.00", text(r, R.id.txt_total));

        // "Pagado" shows both the lines header and the payment footer, and prefills the full
        // 1,860.00.
        pick(r, R.id.rbPagado);
        assertEquals(View.VISIBLE, r.footerView.getVisibility());
        assertEquals(View.VISIBLE, r.headerView.getVisibility());
        assertEquals("1860.00", r.amountInput.getText().toString());
        waitFor(() -> r.lines.size() == 3);
        RecyclerView rv = laidOut(r.linesView);
        EditText devuelto = rv.getChildAt(0).findViewById(R.id.et_cantidad_devolucion);
        // Returning 5 of a line billed 2 is refused. The field is reset to the maximum 2, and the
        // amount drops by that line's 1,080 to 780.00.
        devuelto.setText("5");
        assertEquals("No puede devolver más de lo facturado (2.0).", ShadowToast.getTextOfLatestToast());
        assertEquals("2", devuelto.getText().toString());
        assertEquals("780.00", r.amountInput.getText().toString());
        devuelto.setText("1");
        // One returned unit removes 540: 1,860 − 540 = 1,320.00.
        assertEquals("1320.00", r.amountInput.getText().toString());
        // card: 3 % surcharge on what is due, and the voucher number is asked for
        pick(r, R.id.rbTarjeta);
        // 1,320 × 1.03 = 1,359.60, shown both in the amount field and in the expected-charge text.
        assertEquals("1359.60", r.amountInput.getText().toString());
        assertTrue(r.expectedText.getText().toString().endsWith("Cobrar con tarjeta: L 1,359.60"));
        assertEquals(View.VISIBLE, r.referenceInput.getVisibility());
        r.referenceInput.setText("AUT-778");
        r.saveButton.performClick();
        // A partial delivery needs a comment, so the first save is refused until noteInput is
        // filled.
        assertEquals("El comentario es obligatorio para este motivo.", ShadowToast.getTextOfLatestToast());
        r.noteInput.setText("Devolvió un fardo");
        r.saveButton.performClick();
        waitFor(r::isFinishing);
        assertEquals("Resultado guardado.", ShadowToast.getTextOfLatestToast());

        JsonObject sent = stored().getAsJsonArray("Reportes").get(0).getAsJsonObject();
        // The posted report is PA, paid by card for 1,359.60 with the voucher reference, and
        // carries one return line of 1 unit of AR001.
        assertEquals("PA", sent.get("estado_entrega").getAsString());
        assertEquals(1, sent.get("id_detalle").getAsInt());
        assertEquals(3, sent.get("coduser").getAsInt());
        assertEquals("TARJETA", sent.get("medio_pago").getAsString());
        assertEquals(1359.6, sent.get("monto_recibido").getAsDouble(), 0);
        assertEquals("AUT-778", sent.get("referencia_pago").getAsString());
        JsonArray dev = sent.getAsJsonArray("devoluciones");
        assertEquals(1, dev.size());
        assertEquals("AR001", dev.get(0).getAsJsonObject().get("artcod").getAsString());
        assertEquals(1.0, dev.get(0).getAsJsonObject().get("cantidad").getAsDouble(), 0);

        // back on the list, the delivery is resolved with its comment
        lista.pause().resume();
        waitFor(() -> text(m, R.id.tvPedidosCount).startsWith("1 pendientes"));
        View row = laidOut(m.recyclerView).getChildAt(0);
        assertEquals("PARCIAL", text(row, R.id.tv_estado_entrega));
        assertEquals("\"Devolvió un fardo\"", text(row, R.id.tv_item_cliente));
    }

    @Test
    public void reportChecksOutcomeCommentAndAmountAndShowsTheServersRefusal() throws Exception {
        ActivityInicioRepartidor home = login();
        // The report screen is opened straight from an intent holding the same extras the list
        // passes, here for delivery 2 of invoice 102.
        Intent in = new Intent(home, ActivityReportarEntrega.class).putExtra("ID_DETALLE", 2).putExtra("ID_FACTURA", 102)
                .putExtra("NUMERO_FACTURA", "000-001-01-00000102").putExtra("TOTAL", 2070.0).putExtra("RECARGO_TARJETA_PCT", 3.0);
        ActivityReportarEntrega r = Robolectric.buildActivity(ActivityReportarEntrega.class, in).setup().get();
        r.saveButton.performClick();
        // Saving before any outcome is chosen is refused first.
        assertEquals("Seleccione qué pasó en esta parada.", ShadowToast.getTextOfLatestToast());

        // delivered: full amount (prefilled as a number under a comma-decimal locale too), no returned lines, no comment needed; cash takes no reference
        Locale locale = Locale.getDefault();
        // The comma-decimal locale applies only around the click that prefills the amount. It is
        // restored right after, so the later steps run in the usual locale.
        Locale.setDefault(new Locale("es", "ES"));
        pick(r, R.id.rbEntregado);
        Locale.setDefault(locale);
        assertEquals(View.VISIBLE, r.footerView.getVisibility());
        assertEquals(View.GONE, r.headerView.getVisibility());
        assertEquals("2070.00", r.amountInput.getText().toString());
        pick(r, R.id.rbTransferencia);
        assertEquals(View.VISIBLE, r.referenceInput.getVisibility());
        pick(r, R.id.rbEfectivo);
        assertEquals(View.GONE, r.referenceInput.getVisibility());
        // An empty amount and a bare dot are refused with different messages, and no report is
        // posted.
        r.amountInput.setText("");
        r.saveButton.performClick();
        assertEquals("Indique el monto recibido del cliente.", ShadowToast.getTextOfLatestToast());
        r.amountInput.setText(".");
        r.saveButton.performClick();
        assertEquals("Monto recibido inválido.", ShadowToast.getTextOfLatestToast());
        // A cash amount below the total is accepted: 2,000 of 2,070 is posted as EN, with no
        // referencia_pago key and no returns.
        r.amountInput.setText("2000");
        r.saveButton.performClick();
        waitFor(r::isFinishing);
        JsonObject sent = stored().getAsJsonArray("Reportes").get(0).getAsJsonObject();
        assertEquals("EN", sent.get("estado_entrega").getAsString());
        assertEquals("EFECTIVO", sent.get("medio_pago").getAsString());
        assertEquals(2000.0, sent.get("monto_recibido").getAsDouble(), 0);
        assertFalse(sent.has("referencia_pago"));
        assertEquals(0, sent.getAsJsonArray("devoluciones").size());

        // not delivered: no payment; a delivery the server does not know is refused with its message
        ActivityReportarEntrega r2 = Robolectric.buildActivity(ActivityReportarEntrega.class, new Intent(in).putExtra("ID_DETALLE", 99)).setup().get();
        // Delivery 99 is unknown to the backend. "No entregado" hides the payment footer but still
        // requires a comment.
        pick(r2, R.id.rbNoEntregado);
        assertEquals(View.GONE, r2.footerView.getVisibility());
        r2.saveButton.performClick();
        assertEquals("El comentario es obligatorio para este motivo.", ShadowToast.getTextOfLatestToast());
        r2.noteInput.setText("Local cerrado");
        r2.saveButton.performClick();
        // The button is disabled while the request runs. When the refusal arrives it is enabled
        // again with its label restored, the screen stays open and no second report is stored.
        assertFalse(r2.saveButton.isEnabled());
        waitFor(() -> r2.saveButton.isEnabled());
        assertEquals("Entrega no encontrada", ShadowToast.getTextOfLatestToast());
        assertEquals("Guardar resultado", r2.saveButton.getText().toString());
        assertFalse(r2.isFinishing());
        assertEquals(1, stored().getAsJsonArray("Reportes").size());
        // The callback is called directly with a status 0 answer that has no message, which shows
        // the generic "Error" toast.
        new ReportarEntregaCallback(r2, 1).onResponse(null, retrofit2.Response.success(JsonParser.parseString("{\"status\":0}")));
        assertEquals("Error", ShadowToast.getTextOfLatestToast()); // a refusal without its message

        backend.stop();
        // With the backend stopped, the failure path shows the retry message and enables the
        // button again.
        r2.saveButton.performClick();
        waitFor(() -> r2.saveButton.isEnabled());
        assertEquals("Sin conexión, no se pudo guardar. Intente de nuevo.", ShadowToast.getTextOfLatestToast());
    }
}
