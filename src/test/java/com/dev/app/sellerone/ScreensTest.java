/*
 * Opens every seller screen in Robolectric after a login and records each crash instead of
 * stopping at the first one. open retargets the given intent to the screen, runs the full setup,
 * lets a few wait rounds pass, then pauses, stops and destroys the activity, so crashes in later
 * lifecycle steps are caught too. everyScreenOpens first waits for the article table to be
 * queryable. It then builds the extras the detail screens need from the first client row and first
 * article row. It ends by comparing the collected failures with an empty list, so one assertion
 * message names every screen that failed.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SettingsActivity;
import com.dev.app.sellerone.Controller.ViewImage;
import com.dev.app.sellerone.View.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/** Every screen a seller reaches opens without a crash, after a login and the first sync against the stand-in. */
public class ScreensTest extends AppTest {
    /**
     * Each entry reads "ScreenName: throwable"; the list grows across all open calls of the test
     * and is checked only once, at the end.
     */
    private final List<String> failures = new ArrayList<>();

    private void open(Class<? extends Activity> screen, Intent intent) {
        try {
            // setClass changes the passed intent in place, which lets callers hand over a bare new
            // Intent() carrying only extras.
            ActivityController<? extends Activity> controller =
                    Robolectric.buildActivity(screen, intent.setClass(RuntimeEnvironment.getApplication(), screen)).setup();
            // One-element array so the lambda can bump a counter; ++ yields 1..5, so the condition
            // first holds on its fifth check.
            int[] idles = {0};
            waitFor(() -> ++idles[0] > 4);
            // Tearing the activity down makes crashes in onPause, onStop or onDestroy count as
            // failures as well.
            controller.pause().stop().destroy();
        } catch (Throwable t) {
            // Throwable rather than Exception, so errors such as a failed class load or an
            // assertion inside the screen are also recorded.
            failures.add(screen.getSimpleName() + ": " + t);
        }
    }

    @Test
    public void everyScreenOpens() throws Exception {
        open(MainActivity.class, logIn("jmartinez", "7310"));
        DatabaseHelper db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Polls until the ARTI query returns a cursor, so the client and article reads below run
        // against synced tables.
        waitFor(() -> db.runCursorQuery("SELECT * FROM ARTI") != null);

        // Sixteen columns in the order the client screens read them; the literals 'LUNES' and ''
        // fill the positions that have no table column.
        Cursor c = db.runCursorQuery("SELECT CODCLIE,NOMBRE,RSOCIAL,CLBARRIO,CLDIRECC,CLTELEFONO,'LUNES',CLRTN,CLAT,CLNG,LMTCRE,EMAIL,"
                + "CLTELEFONOC,SALDO,CNDPAGO,'' FROM CLIE");
        String[] client = new String[16];
        for (int i = 0; i < 16; i++) client[i] = c.getString(i);
        Cursor a = db.runCursorQuery("SELECT ARTCOD, ARTNM, ARTDES, ARTIMG FROM ARTI");

        for (Class<? extends Activity> screen : List.of(Clientes.class, Geolocation.class, TabDatosPendientes.class,
                TabDatosReporte.class, ActivityHistorial.class, ActivityMiRuta.class, ActivityProponerRuta.class,
                ActivityInventario.class, SettingsActivity.class, ActivityMapaRuta.class, ActivityInicioRepartidor.class,
                ActivityMisEntregas.class, CaptureActivityPortrait.class, NuevoCliente.class)) {
            open(screen, new Intent());
        }
        open(ChatActivity.class, new Intent().putExtra("uscod", "2").putExtra("usrname", "jmartinez"));
        open(TabDatosCliente.class, new Intent().putExtra("cliecod", client));
        open(TabDatosPedidos.class, new Intent().putExtra("cliecod", client).putExtra("mdf", "false"));
        // NuevoCliente is opened twice: once with no extras in the loop above, and here with a
        // client code.
        open(NuevoCliente.class, new Intent().putExtra("CODCLIE", client[0]));
        open(MapClientes.class, new Intent().putExtra("CODCLIE", client[0]));
        open(PreviewArt.class, new Intent().putExtra("datosclie", client).putExtra("ARTCOD", a.getString(0))
                .putExtra("ARTNM", a.getString(1)).putExtra("ARTDES", a.getString(2)).putExtra("ARTIMG", a.getString(3)));
        open(PreviewPedido.class, new Intent().putExtra("cli", client[0]).putExtra("npe", "1").putExtra("arycli", client));
        open(ActivityReportarEntrega.class, new Intent().putExtra("ID_DETALLE", 1).putExtra("ID_FACTURA", 1)
                .putExtra("NUMERO_FACTURA", "1").putExtra("NOMBRE_CLIENTE", "Cliente").putExtra("TOTAL", 100.0));
        open(ViewImage.class, new Intent().putExtra("uscod", 2).putExtra("fileimg", "foto.jpeg"));
        // Comparing with an empty list instead of asserting a count makes the failure message show
        // every recorded screen and error.
        assertEquals(List.of(), failures);
    }
}
