/*
 * Drives the client list screen Clientes after logging in as mlopez. It checks which clients show
 * for a day or a search, the refresh, and whether the create menu opens a new client or is
 * refused. It clicks the row buttons for map, edit and visit reason, and checks the saved visit
 * locally and in the stub's file. It opens a client to sell and checks the warning for an order
 * already placed today and the refusal when mobile data is off. codes reads the shown codes in
 * order from the adapter's cursor. holder lays out the RecyclerView so that a row's view holder
 * exists before it is clicked.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dev.app.sellerone.Controller.CustomerViewHolder;
import com.dev.app.sellerone.View.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Jobs 9, 10, 11: the client portfolio, its row actions and opening a client to sell, as mlopez (route R01). */
public class ClientesJobsTest extends ClientesAppTest {

    /**
     * Moves the shared adapter cursor through every position and reads column 0. An adapter not
     * yet set gives an empty list.
     */
    static List<String> codes(Clientes c) {
        List<String> r = new ArrayList<>();
        for (int i = 0; c.adapter != null && i < c.adapter.getItemCount(); i++) {
            c.adapter.cursor.moveToPosition(i);
            r.add(c.adapter.cursor.getString(0));
        }
        return r;
    }

    static CustomerViewHolder holder(Clientes c, String code) {
        // RecyclerView makes no holders until it is measured and laid out; the 1000 by 3000 area
        // holds every row used here. A code not in the list gives index -1, and so a null holder.
        c.recyclerView.measure(0, 0);
        c.recyclerView.layout(0, 0, 1000, 3000);
        return (CustomerViewHolder) c.recyclerView.findViewHolderForAdapterPosition(codes(c).indexOf(code));
    }

    @Test
    public void portfolioListsTodaysClientsByDayAndSearchAndCreatesOnlyWithCtrl2() throws Exception {
        login("mlopez", "4821");
        Clientes c = Robolectric.buildActivity(Clientes.class).setup().get();
        // Today's list shows 1003 before 1001, and the subtitle is the day name plus the count of
        // clients.
        assertEquals(List.of("1003", "1001"), codes(c));
        assertEquals(c.diaSemana + " (2)", c.toolbar.getSubtitle().toString());

        c.onOptionsItemSelected(new RoboMenuItem(R.id.menu_sort_by_date));
        // Item 7 of the day picker toasts "CREDITO" and leaves only 1002.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        assertEquals("CREDITO", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("1002"), codes(c));
        c.onQueryTextChange("abarro");
        assertEquals("1 resultado(s)", c.toolbar.getSubtitle().toString());
        assertEquals(List.of("1002"), codes(c));
        // Search spans all clients, not just the picked day: "100" matches all three codes.
        c.onQueryTextChange("100");
        assertEquals(List.of("1002", "1003", "1001"), codes(c));

        // SwipeRefreshLayout keeps its listener in the private field mListener; reflection fetches
        // it so the test can fire a refresh as a pull would.
        Field pull = SwipeRefreshLayout.class.getDeclaredField("mListener");
        pull.setAccessible(true);
        c.swipeRefresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) pull.get(c.swipeRefresh)).onRefresh();
        // The refresh goes back to today's list and clears the refreshing flag.
        assertEquals(List.of("1003", "1001"), codes(c));
        assertFalse(c.swipeRefresh.isRefreshing());

        c.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crear));
        assertEquals(NuevoCliente.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
        // Until CTRL2 is set to 'N', the synced user may create clients. After the change, the
        // same menu item starts nothing and toasts instead.
        db.execSql("UPDATE USER SET CTRL2 = 'N'");
        c.onOptionsItemSelected(new RoboMenuItem(R.id.menu_crear));
        assertNull(shadowOf(c).getNextStartedActivity());
        assertEquals("No tiene autorización para crear clientes nuevos, contacte con el administrador.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowActionsOpenMapAndEditAndSaveAVisitReasonWithTheLastFix() throws Exception {
        login("mlopez", "4821");
        // The fix is stored before the screen is built; with it, the row's distance text is
        // visible.
        fix(14.0951, -87.2011);
        Clientes c = Robolectric.buildActivity(Clientes.class).setup().get();
        CustomerViewHolder h = holder(c, "1001");
        assertEquals("Pulpería Doña Rosa", h.nameText.getText().toString());
        assertEquals(View.VISIBLE, h.distanceText.getVisibility());

        h.mapLayout.performClick();
        Intent map = shadowOf(c).getNextStartedActivity();
        assertEquals(MapClientes.class.getName() + " 1001", map.getComponent().getClassName() + " " + map.getStringExtra("CODCLIE"));
        holder(c, "1003").editLayout.performClick();
        Intent edit = shadowOf(c).getNextStartedActivity();
        assertEquals(NuevoCliente.class.getName() + " 1003", edit.getComponent().getClassName() + " " + edit.getStringExtra("CODCLIE"));
        assertEquals("Modificando.", ShadowToast.getTextOfLatestToast());

        // no reason, then "Cerro Operaciones": nothing is saved from the row
        for (int reason : new int[]{-1, 4, 3}) {
            // Each pass reopens the reasons dialog from the same row. Only index 3 leaves a 'V'
            // row in BITC, and that row is checked after the loop.
            h.visitLayout.performClick();
            AlertDialog reasons = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("Motivos de Visita", shadowOf(reasons).getTitle().toString());
            if (reason >= 0) shadowOf(reasons).clickOnItem(reason);
            press(reasons);
            if (reason != 3) assertNull(db.runCursorQuery("SELECT * FROM BITC WHERE BTACCION = 'V'"));
        }
        // The badge shows the saved reason upper-cased.
        assertEquals("SIN DINERO", h.badgeText.getText().toString());
        // The row carries the reason, the last fix's latitude and longitude and battery level 87.
        assertEquals("1001 Sin dinero 14.0951 -87.2011 87", row("SELECT CODCLIE, BTRAZON, BTLATT, BTLONGT, BATE FROM BITC WHERE BTACCION = 'V'"));
        // The upload to the stub runs on its own, so the test polls the file rather than reading
        // it once.
        waitFor(() -> stand("Bitacora", "BTACCION", "V") != null);
        assertEquals("Sin dinero", stand("Bitacora", "BTACCION", "V").get("BTRAZON").getAsString());
    }

    @Test
    public void openingAClientWarnsOfTodaysOrderThenOpensItsTabs() throws Exception {
        login("mlopez", "4821");
        Clientes c = Robolectric.buildActivity(Clientes.class).setup().get();
        // a tap on the client's name reaches the card: no view between them takes it
        for (View v = holder(c, "1001").titleText; v != holder(c, "1001").itemView; v = (View) v.getParent()) assertFalse(v.hasOnClickListeners());
        holder(c, "1001").itemView.performClick();
        Intent tabs = shadowOf(c).getNextStartedActivity();
        String[] client = tabs.getStringArrayExtra("cliecod");
        // The extra is an array with the code at index 0, the name at 2 and the day at 6.
        assertEquals("1001 Pulpería Doña Rosa " + c.diaSemana, client[0] + " " + client[2] + " " + client[6]);
        // a row tapped while the list is reloaded opens nothing
        View old = holder(c, "1001").itemView;
        c.cargarClientesDia(c.diaSemana);
        old.performClick();
        assertNull(shadowOf(c).getNextStartedActivity());

        // An order for 1003 dated now makes the tap show a warning first; its positive button then
        // opens the tabs anyway.
        db.execSql("INSERT INTO PEDENC (NPED, FECHA, CODCLIE, ESTATUS, SYNC) VALUES (1, datetime('now', 'localtime'), '1003', 'A', 'Y')");
        holder(c, "1003").itemView.performClick();
        assertNull(shadowOf(c).getNextStartedActivity());
        AlertDialog warning = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Ya realizo un pedido a este cliente, asegurece que sea el cliente correcto.", shadowOf(warning).getMessage().toString());
        press(warning);
        tabs = shadowOf(c).getNextStartedActivity();
        assertEquals("1003", tabs.getStringArrayExtra("cliecod")[0]);
        // Builds the tab screen from the intent it was sent, and checks that it stays open on
        // these extras and shows three tabs.
        TabDatosCliente screen = Robolectric.buildActivity(TabDatosCliente.class, tabs).setup().get();
        assertFalse(screen.isFinishing());
        assertEquals(3, screen.tabLayout.getTabCount());

        // This works on the manager that setup registered for the default data subscription; with
        // data off, the tap shows a dialog instead of opening the client.
        shadowOf(app.getSystemService(TelephonyManager.class)).setDataEnabled(false);
        holder(c, "1001").itemView.performClick();
        assertNull(shadowOf(c).getNextStartedActivity());
        assertEquals("La conexión de su dispositivo esta desactivada, es necesario que este activada. ",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
