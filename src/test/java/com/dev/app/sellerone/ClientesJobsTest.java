package com.dev.app.sellerone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.Location;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.view.View;

import com.dev.app.sellerone.Controller.ContextIndex;
import com.dev.app.sellerone.Controller.CustomerViewHolder;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.View.*;
import com.dev.app.sellerone.stub.BackendStub;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Jobs 9, 10, 11: the client portfolio, its row actions and opening a client to sell, as mlopez (route R01). */
public class ClientesJobsTest extends AppTest {
    DatabaseHelper db;

    /** In the stand-in's copy 1001 and 1003 are visited every day and 1002 on none, so "today" is the same on any date. */
    @Before
    public void everyDay() throws Exception {
        backend.stop();
        JsonObject d = JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject();
        for (JsonElement e : d.getAsJsonArray("Clientes"))
            for (String k : new String[]{"K", "L", "M", "N", "O", "P", "dd"})
                e.getAsJsonObject().addProperty(k, e.getAsJsonObject().get("B").getAsString().equals("1002") ? "0" : "1");
        Files.writeString(data.toPath(), d.toString());
        backend = BackendStub.start(0, data);
        System.setProperty("sellerone.server", "http://127.0.0.1:" + backend.port() + "/");
    }

    void login(String user, String pass) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setDataEnabled(true);
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.userField.setText(user);
        login.passwordField.setText(pass);
        login.findViewById(R.id.btnLogin).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Robolectric.buildActivity(MainActivity.class, shadowOf(login).getNextStartedActivity()).setup();
        db = DatabaseHelper.getInstance(app);
        waitFor(() -> db.runCursorQuery("SELECT * FROM MOTIVOS") != null);
    }

    static List<String> codes(Clientes c) {
        List<String> r = new ArrayList<>();
        for (int i = 0; c.adapter != null && i < c.adapter.getItemCount(); i++) {
            c.adapter.cursor.moveToPosition(i);
            r.add(c.adapter.cursor.getString(0));
        }
        return r;
    }

    @Test
    public void portfolioListsTodaysClientsByDayAndSearchAndCreatesOnlyWithCtrl2() throws Exception {
        login("mlopez", "4821");
        Clientes c = Robolectric.buildActivity(Clientes.class).setup().get();
        assertEquals(List.of("1003", "1001"), codes(c));
        assertEquals(c.diaSemana + " (2)", c.toolbar.getSubtitle().toString());

        c.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_date));
        AlertDialog days = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(days).clickOnItem(7);
        assertEquals("CREDITO", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("1002"), codes(c));

        c.onQueryTextChange("abarro");
        assertEquals("1 resultado(s)", c.toolbar.getSubtitle().toString());
        assertEquals(List.of("1002"), codes(c));
        c.onQueryTextChange("100");
        assertEquals(List.of("1002", "1003", "1001"), codes(c));

        c.swipeRefresh.setRefreshing(true);
        java.lang.reflect.Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(c.swipeRefresh)).onRefresh();
        assertEquals(List.of("1003", "1001"), codes(c));
        assertFalse(c.swipeRefresh.isRefreshing());

        c.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crear));
        assertEquals(NuevoCliente.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        db.execSql("UPDATE USER SET CTRL2 = 'N'");
        c.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crear));
        assertNull(shadowOf(c).getNextStartedActivity());
        assertEquals("No tiene autorización para crear clientes nuevos, contacte con el administrador.", ShadowToast.getTextOfLatestToast());
    }

    CustomerViewHolder row(Clientes c, String code) {
        c.recyclerView.measure(0, 0);
        c.recyclerView.layout(0, 0, 1000, 3000);
        int i = codes(c).indexOf(code);
        return (CustomerViewHolder) c.recyclerView.findViewHolderForAdapterPosition(i);
    }

    JsonObject stand(String table, String key, String value) throws Exception {
        for (JsonElement e : JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject().getAsJsonArray(table))
            if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        return null;
    }

    @Test
    public void rowActionsOpenMapAndEditAndSaveAVisitReasonWithTheLastFix() throws Exception {
        login("mlopez", "4821");
        Location fix = new Location("fused");
        fix.setLatitude(14.0951);
        fix.setLongitude(-87.2011);
        fix.setTime(System.currentTimeMillis());
        new ContextIndex(RuntimeEnvironment.getApplication(), 0).onLocationResult(LocationResult.create(List.of(fix)));
        waitFor(() -> RuntimeEnvironment.getApplication().getSharedPreferences("LNGLAT", 0).contains("LAT"));
        Clientes c = Robolectric.buildActivity(Clientes.class).setup().get();
        CustomerViewHolder h = row(c, "1001");
        assertEquals("Pulpería Doña Rosa", h.statusText.getText().toString());
        assertEquals(View.VISIBLE, h.phoneText.getVisibility());

        h.rowLayout.performClick();
        Intent map = shadowOf(c).getNextStartedActivity();
        assertEquals(MapClientes.class.getName(), map.getComponent().getClassName());
        assertEquals("1001", map.getStringExtra("CODCLIE"));
        row(c, "1003").actionsLayout.performClick();
        Intent edit = shadowOf(c).getNextStartedActivity();
        assertEquals(NuevoCliente.class.getName(), edit.getComponent().getClassName());
        assertEquals("1003", edit.getStringExtra("CODCLIE"));
        assertEquals("Modificando.", ShadowToast.getTextOfLatestToast());

        h.detailsLayout.performClick();
        AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Motivos de Visita", shadowOf(reasons).getTitle().toString());
        reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(db.runCursorQuery("SELECT * FROM BITC WHERE BTACCION = 'V'"));
        h.detailsLayout.performClick();
        reasons = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(reasons).clickOnItem(4);
        reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(db.runCursorQuery("SELECT * FROM BITC WHERE BTACCION = 'V'"));
        h.detailsLayout.performClick();
        reasons = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(reasons).clickOnItem(3);
        reasons.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("SIN DINERO", h.amountText.getText().toString());
        Cursor v = db.runCursorQuery("SELECT CODCLIE, BTRAZON, BTLATT, BTLONGT, BATE FROM BITC WHERE BTACCION = 'V'");
        assertEquals(1, v.getCount());
        assertEquals("1001 Sin dinero 14.0951 -87.2011", v.getString(0) + " " + v.getString(1) + " " + v.getString(2) + " " + v.getString(3));
        assertFalse(v.isNull(4));
        waitFor(() -> { try { return stand("Bitacora", "BTACCION", "V") != null; } catch (Exception e) { return false; } });
        assertEquals("Sin dinero", stand("Bitacora", "BTACCION", "V").get("BTRAZON").getAsString());
    }

    @Test
    public void openingAClientWarnsOfTodaysOrderThenOpensItsTabs() throws Exception {
        login("mlopez", "4821");
        Clientes c = Robolectric.buildActivity(Clientes.class).setup().get();
        row(c, "1001").itemView.performClick();
        Intent tabs = shadowOf(c).getNextStartedActivity();
        assertEquals(TabDatosCliente.class.getName(), tabs.getComponent().getClassName());
        String[] client = tabs.getStringArrayExtra("cliecod");
        assertEquals("1001 Pulpería Doña Rosa " + c.diaSemana, client[0] + " " + client[2] + " " + client[6]);

        db.execSql("INSERT INTO PEDENC (NPED, FECHA, CODCLIE, ESTATUS, SYNC) VALUES (1, ?, '1003', 'A', 'Y')",
                new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date()));
        row(c, "1003").itemView.performClick();
        assertNull(shadowOf(c).getNextStartedActivity());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ya realizo un pedido a este cliente, asegurece que sea el cliente correcto.", shadowOf(warning).getMessage().toString());
        warning.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        tabs = shadowOf(c).getNextStartedActivity();
        assertEquals("1003", tabs.getStringArrayExtra("cliecod")[0]);
        TabDatosCliente screen = Robolectric.buildActivity(TabDatosCliente.class, tabs).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals(3, screen.tabLayout.getTabCount());

        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setDataEnabled(false);
        row(c, "1001").itemView.performClick();
        assertNull(shadowOf(c).getNextStartedActivity());
        assertNotSame(warning, ShadowAlertDialog.getLatestAlertDialog());
    }
}
