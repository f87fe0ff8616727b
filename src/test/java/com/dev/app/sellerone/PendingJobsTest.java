/*
 * Covers the pending-data screen reached from home card cardView3. Its first fragment lists
 * today's orders and their lines, its second lists locally created clients not yet sent, and its
 * menu runs "Finalizar ruta". Orders are seeded through order, and backendData reads the backend's
 * data file to check what the close sent. The second test must keep its order: no network, a
 * failing server, a successful send that empties the day's tables, then a repeat with nothing
 * left, because each step relies on the state the previous one left.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.app.sellerone.View.ClienteListFragment;
import com.dev.app.sellerone.View.NuevoCliente;
import com.dev.app.sellerone.View.PendingOrdersFragment;
import com.dev.app.sellerone.View.TabDatosPendientes;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Job 24: the day's documents and unsent clients (home card "pendientes"), and "Finalizar ruta". */
public class PendingJobsTest extends DayJobsBase {

    private TabDatosPendientes open() {
        home.findViewById(R.id.cardView3).performClick();
        // The card starts the screen by intent, and the screen is built from that intent. Idling
        // the looper lets the fragments fill their lists before they are read.
        TabDatosPendientes screen = Robolectric.buildActivity(TabDatosPendientes.class, shadowOf(home).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    private JsonObject backendData() throws Exception {
        return JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject();
    }

    private static boolean noProgressShown() {
        // True when no ProgressDialog is still showing, so a send that leaves its progress dialog
        // open fails the waits that use it.
        return ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    @Test
    public void todaysDocumentsTheirLinesAndTheUnsentClients() throws Exception {
        login("jmartinez", "7310");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        // Order 1 is from another day, so only orders 7 and 8 appear in the list.
        order(1, "2025-12-05 09:00:00", "1004", "A", "AR001", 1, 540.0);
        order(7, today + " 09:00:00", "1004", "A", "AR001", 2, 540.0, "AZ004", 1, 455.0);
        order(8, today + " 11:30:00", "1004", "A", "FR002", 3, 690.0);
        db.execSql("UPDATE PEDENC SET FCHENVIO = NULL WHERE NPED = 8"); // a document without a send date still shows its total
        // NUEVO 'CREAR' with SYNC 'N' makes this the single unsent client in the second fragment.
        db.execSql("INSERT INTO CLIE (CODCLIE, CODANTE, RUTA, NOMBRE, RSOCIAL, CLDIRECC, ESTATUS, NUEVO, SYNC) VALUES ('6001','6001','R02','Marta Díaz','Pulpería Marta','Barrio Abajo, calle 3','A','CREAR','N')");
        TabDatosPendientes screen = open();
        PendingOrdersFragment docs = (PendingOrdersFragment) screen.getSupportFragmentManager().getFragments().get(0);
        ListView list = docs.ordersList;
        assertEquals(2, list.getAdapter().getCount());
        // Row 0 is order 8, 3 × 690 = 2,070, so the latest order comes first and its total carries
        // the currency prefix and a thousands separator.
        assertEquals("L 2,070.00", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.total)).getText().toString());
        // Clicking row 1, order 7, opens a dialog titled with its number and fills the lines list
        // with its two lines.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertEquals("Doc. N°: 7", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(2, docs.docLinesList.getAdapter().getCount());

        ClienteListFragment clients = (ClienteListFragment) screen.getSupportFragmentManager().getFragments().get(1);
        assertEquals(1, clients.listView.getAdapter().getCount());
        // "Modificar" shows a toast and starts NuevoCliente with the client's code as the extra
        // CODCLIE.
        pickFromContextMenu(clients.listView.getChildAt(0), "Modificar");
        assertEquals("Modificando.", ShadowToast.getTextOfLatestToast());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(NuevoCliente.class.getName(), next.getComponent().getClassName());
        assertEquals("6001", next.getStringExtra("CODCLIE"));
    }

    @Test
    public void finishRouteSendsTheDayAndClearsIt() throws Exception {
        login("jmartinez", "7310");
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        order(7, today + " 09:00:00", "1004", "A", "AR001", 2, 540.0, "AZ004", 1, 455.0);
        order(8, today + " 11:30:00", "1004", "A", "FR002", 3, 690.0);
        // A cart line that only a successful close removes.
        db.execSql("INSERT INTO CAR (CODCLIE, ARTCOD, UNIDADM, QTY, PRECIO) VALUES ('1004', 'CF005', 'CAJA', 1, 1560)");
        answerAll(500, "{\"status\":0}"); // a server that fails: the orders stay unsent when the screen opens
        TabDatosPendientes screen = open();

        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // With no active network the menu only shows a toast. The saved network is put back
        // afterwards so the later sends can run.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(screen).clickMenuItem(R.id.action_finRoute2);
        assertEquals("No hay conexión, revice su Datos o Wi-Fi.", ShadowToast.getTextOfLatestToast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // Its answer still closes both "Enviado información" dialogs, the invoices' and the day's.
        shadowOf(screen).clickMenuItem(R.id.action_finRoute2);
        // OK on the confirm dialog sends to the server answering 500. The check is that the
        // failure still closes every progress dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(PendingJobsTest::noProgressShown);
        assertTrue(noProgressShown());
        // Points sellerone.server back at the backend's port, so the next close is answered
        // normally and written to the data file.
        System.setProperty("sellerone.server", "http://127.0.0.1:" + backend.port() + "/");

        shadowOf(screen).clickMenuItem(R.id.action_finRoute2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("¿Desea enviar la información del dia?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The close counts as finished when BITC is empty, since runCursorQuery returns null for
        // no rows.
        waitFor(() -> db.runCursorQuery("SELECT * FROM BITC") == null);
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("La información fue enviada correctamente.", shadowOf(done).getMessage().toString());
        waitFor(PendingJobsTest::noProgressShown);
        assertTrue(noProgressShown());
        // A successful close empties both the cart and MOTIVOS, and leaves no order with SYNC 'N'.
        assertNull(db.runCursorQuery("SELECT ARTCOD FROM CAR UNION ALL SELECT NOMBRE FROM MOTIVOS"));
        assertNull(db.runCursorQuery("SELECT * FROM PEDENC WHERE SYNC = 'N'"));
        JsonObject backend = backendData();
        assertEquals(1, backend.getAsJsonArray("Cierres").size());
        assertEquals("3605", backend.getAsJsonArray("Cierres").get(0).getAsJsonObject().get("F").getAsString());
        // Bitacora receives the two 'P' entries that order wrote, one for each of today's orders.
        assertEquals(2, backend.getAsJsonArray("Bitacora").size());
        assertEquals(3, backend.getAsJsonArray("Pedidos").size());

        // With nothing left to send, the same menu only says so.
        shadowOf(screen).clickMenuItem(R.id.action_finRoute2);
        // A different dialog appears and Cierres still holds one record, so nothing was sent a
        // second time.
        assertNotSame(done, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Finalizar ruta.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(1, backendData().getAsJsonArray("Cierres").size());
        // OK on that dialog closes the screen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.isFinishing());
    }
}
