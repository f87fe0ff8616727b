/*
 * Drives the stock screen, opened from the home drawer after two seeded orders, and reads each
 * list row as "code stock/sold". The sort and the "no sales" filter are picked through the
 * options-menu dialogs by choose. The category filter loads its result asynchronously, so that
 * step polls instead of only idling. rows and codes parse the DETALLE text of each cursor row, so
 * they depend on its word layout.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.Cursor;
import android.os.Looper;
import android.widget.ListAdapter;

import com.dev.app.sellerone.View.ActivityInventario;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Job 30: the stock list (drawer "inventory"), its sort, the "no sales" filter and the category filter. */
public class InventoryJobsTest extends DayJobsBase {

    @Test
    public void stockListSortsKeepsTheUnsoldAndFiltersByCategory() throws Exception {
        login("jmartinez", "7310");
        // Order 1 is active and sells 5 of AR001. Order 2 is cancelled ('C'), so its 3 of FR002 do
        // not count as sold.
        order(1, "2025-12-01 10:00:00", "1004", "A", "AR001", 5, 540.0);
        order(2, "2025-12-02 10:00:00", "1004", "C", "FR002", 3, 690.0);
        home.onNavigationItemSelected(((com.google.android.material.navigation.NavigationView) home.findViewById(R.id.nav_view))
                .getMenu().findItem(R.id.inventory));
        ActivityInventario screen = Robolectric.buildActivity(ActivityInventario.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Stock from the sync of warehouse ALM02; sold = lines of orders not cancelled.
        assertEquals(List.of("FR002 240.0/0", "AR001 120.0/5.0", "AZ004 100.0/0", "AC003 0.0/0", "CF005 0.0/0"), rows(screen));
        // The lowest-stock sort puts the two articles at 0 first and the largest stock last.
        choose(screen, 1, 1); // "Menor inventario"
        assertEquals(List.of("AC003", "CF005", "AZ004", "AR001", "FR002"), codes(screen));
        choose(screen, 1, 2); // "Sin venta"
        // The list drops AR001, the only article with sales, and returns to the
        // highest-stock-first order instead of keeping the previous sort.
        assertEquals(List.of("FR002", "AZ004", "AC003", "CF005"), codes(screen));
        choose(screen, 2, 4); // TODOS, Abarrotes, Aceites, Bebidas, Granos
        // The category result arrives after the looper idles, so the test polls until two rows
        // remain.
        waitFor(() -> codes(screen).size() == 2);
        assertEquals(List.of("FR002", "AR001"), codes(screen));
    }

    /**
     * Clicks the options-menu item, picks the choice in its list dialog and confirms with OK. It
     * then idles the main looper so the list refresh runs before the next assertion.
     */
    private static void choose(ActivityInventario screen, int menuItem, int choice) {
        shadowOf(screen).clickMenuItem(menuItem);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        shadowOf(dialog).clickOnItem(choice);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> rows(ActivityInventario screen) {
        List<String> out = new ArrayList<>();
        ListAdapter a = screen.listView.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            Cursor c = (Cursor) a.getItem(i);
            // DETALLE is split on runs of whitespace, and words 1 and 3 are taken as stock and
            // sold. A change to its wording would shift these indexes.
            String[] d = c.getString(c.getColumnIndexOrThrow("DETALLE")).split("\\s+");
            // Column 0 holds the article code.
            out.add(c.getString(0) + " " + d[1] + "/" + d[3]);
        }
        return out;
    }

    private static List<String> codes(ActivityInventario screen) {
        List<String> out = new ArrayList<>();
        for (String r : rows(screen)) out.add(r.split(" ")[0]);
        return out;
    }
}
