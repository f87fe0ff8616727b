/*
 * Base for the selling tests: login brings a seller through MainActivity and waits for the sync to
 * finish. client() and the screen builders open a client's views with the extras the client list
 * passes. The SQL helpers turn query results into compact strings for one-line asserts. standIn
 * and restartBackend rewrite the backend stub's data file and restart the stub on the port read
 * from the sellerone.server property, so the app's URL stays valid.
 */
package com.dev.app.sellerone;

import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.View.*;
import com.dev.app.sellerone.stub.BackendStub;
import com.google.gson.*;

import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;

/** What the selling jobs share: a seller logged in and synced, a client's screens, the cart, the stand-in's data. */
abstract class SellingTest extends AppTest {
    /**
     * Set by login; every query helper needs it, so login must run first.
     */
    protected DatabaseHelper db;

    /** jmartinez (VentaDirecta) or mlopez (Preventa, on its device id, mobile data on); invoice deadline far off. */
    protected void login(String user, String pass) throws Exception {
        // Pushes the invoice deadline far ahead so the cart screen is not blocked; a test that
        // already moved it keeps its value, since the replace then finds nothing.
        standIn("\"T\":\"2026-12-31\"", "\"T\":\"2099-12-31\"");
        // A fixed ANDROID_ID and mobile data enabled on subscription 1 are set before the home
        // screen starts.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        ShadowSubscriptionManager.setDefaultDataSubscriptionId(1);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(1, tm);
        shadowOf(tm).setDataEnabled(true);
        Robolectric.buildActivity(MainActivity.class, logIn(user, pass)).setup();
        db = DatabaseHelper.getInstance(RuntimeEnvironment.getApplication());
        // Synced, and the home screen's re-registration ("+SDK" device name) back in USER.
        waitFor(() -> db.runCursorQuery("SELECT * FROM ARTI") != null && JsonParser.parseString(stand()).getAsJsonObject()
                .getAsJsonArray("Usuarios").asList().stream().map(JsonElement::getAsJsonObject)
                .anyMatch(u -> u.get("C").getAsString().equals(user) && u.has("equipo") && u.get("equipo").getAsString().endsWith("+" + Build.VERSION.SDK_INT)
                        && u.get("K").getAsString().equals(one("SELECT FECHASYNC FROM USER WHERE LOGIN = 'A'"))));
    }

    /** The client as the client list hands it on (ClientesClickListener). */
    protected String[] client(String code) {
        // Column 6 is an empty literal; only 15 columns are read, so slot 15 of the 16-entry array
        // stays null.
        Cursor c = db.runCursorQuery("SELECT CODCLIE,NOMBRE,RSOCIAL,CLBARRIO,CLDIRECC,CLTELEFONO,'',CLRTN,CLAT,CLNG,LMTCRE,EMAIL,"
                + "CLTELEFONOC,SALDO,CNDPAGO FROM CLIE WHERE CODCLIE = ?", code);
        String[] r = new String[16];
        for (int i = 0; i < 15; i++) r[i] = c.getString(i);
        return r;
    }

    protected TabDatosCliente openClient(String code) throws Exception {
        TabDatosCliente tab = Robolectric.buildActivity(TabDatosCliente.class, new Intent().putExtra("cliecod", client(code))).setup().get();
        int[] n = {0};
        // The predicate turns true only on its ninth call, so waitFor keeps polling that long.
        waitFor(() -> ++n[0] > 8); // the reload onResume posts from its thread
        return tab;
    }

    protected TabDatosPedidos cartScreen(String code) throws Exception {
        TabDatosPedidos ped = Robolectric.buildActivity(TabDatosPedidos.class, new Intent().putExtra("cliecod", client(code))).setup().get();
        idle();
        return ped;
    }

    protected static InvoiceFragment invoice(TabDatosPedidos ped) {
        // The first fragment is taken as the invoice; the cast fails if another fragment comes
        // first.
        return (InvoiceFragment) ped.getSupportFragmentManager().getFragments().get(0);
    }

    /** Menu "Guardar", then the dialog's "Guardar" with this reference. */
    protected static void save(TabDatosPedidos ped, String reference) throws Exception {
        menu(ped).performIdentifierAction(R.id.action_save_invoice, 0);
        invoice(ped).referenceField.setText(reference);
        ok(ShadowAlertDialog.getLatestAlertDialog());
    }

    protected static <T extends View> T laidOut(T rv) {
        // Exact 1000 × 5000 specs force a layout so RecyclerView attaches its rows; rows past that
        // height are not children.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1000, 5000);
        return rv;
    }

    protected static RecyclerView articles(TabDatosCliente tab) {
        return laidOut(tab.findViewById(R.id.recycler_view));
    }

    /** A list row by its text in view id (the list may have been reloaded and sorted again). */
    protected static View row(RecyclerView rv, int id, String text) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            // The whole text must match; throws if no attached row has it.
            if (text.equals(((TextView) rv.getChildAt(i).findViewById(id)).getText().toString())) return rv.getChildAt(i);
        }
        throw new AssertionError("no row " + text);
    }

    protected static View row(TabDatosCliente tab, String code) {
        return row(articles(tab), R.id.tvinvoice_num, code);
    }

    protected static EditText quantity(TabDatosCliente tab, String code) {
        return row(tab, code).findViewById(R.id.ed_comentario);
    }

    protected static void idle() throws InterruptedException {
        int[] n = {0};
        // Turns true on the fourth call.
        waitFor(() -> ++n[0] > 3);
    }

    /** The positive button; dialogs hand the click on through the main looper. */
    protected static void ok(Dialog d) throws InterruptedException {
        // button1 is the positive button.
        d.findViewById(android.R.id.button1).performClick();
        idle();
    }

    protected static Menu menu(Activity screen) {
        return ((Toolbar) screen.findViewById(R.id.toolbar)).getMenu();
    }

    protected void cartLine(String client, String art, String unit, double qty, double price, double isv) {
        db.execSql("INSERT INTO CAR (CODCLIE, ARTCOD, UNIDADM, QTY, PRECIO, FCTISV, DESCU, REFE, NPED) VALUES (?,?,?,?,?,?,0,0,0)",
                client, art, unit, qty, price, isv);
    }

    /** Row values joined by "|", rows by ",". */
    protected String one(String sql, String... args) {
        // The non-greedy pattern names the expression before the first FROM as V, so SELECT
        // ARTCOD||'|'||QTY FROM CAR becomes AR001|3.0,FR002|2.0; the expression itself must not
        // contain FROM. Gives null when there is no cursor.
        Cursor c = db.runCursorQuery("SELECT GROUP_CONCAT(V) FROM (" + sql.replaceFirst("SELECT (.*?) FROM", "SELECT $1 AS V FROM") + ")", args);
        return c == null ? null : c.getString(0);
    }

    protected int count(String sql, String... args) {
        return db.runCursorQuery("SELECT COUNT(*) FROM (" + sql + ")", args).getInt(0);
    }

    protected String stock(String arts) {
        // Matches each ARTI code that occurs in the space-separated list, ordered by code, so
        // AR001 FR002 gives AR001's stock, then FR002's.
        return one("SELECT ARTINV FROM ARTI WHERE ? LIKE '%' || ARTCOD || '%' ORDER BY ARTCOD", arts);
    }

    protected String stand() {
        try {
            return Files.readString(data.toPath());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Edits the stand-in's data and starts it again on the same port. */
    protected void standIn(String from, String to) throws Exception {
        backend.stop();
        // The replace is literal; if from is absent, the file is written back unchanged.
        Files.writeString(data.toPath(), stand().replace(from, to));
        restartBackend();
    }

    protected void restartBackend() throws Exception {
        backend = BackendStub.start(Integer.parseInt(System.getProperty("sellerone.server").replaceAll(".*:(\\d+)/", "$1")), data);
    }
}
