/*
 * Drives the settings screen and the about dialog from the home screen's navigation drawer,
 * checking stored preferences, the home screen's restart and what the catalogue and map read back.
 * drawer calls the home screen's item handler directly and returns the intent it started. tap and
 * type operate preference rows on SettingsActivity's list. user reads the backend's data file, so
 * the device registration can be awaited. catalogue opens a client's article tab and reports its
 * article count and thumbnail visibility.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.dev.app.sellerone.Controller.SettingsActivity;
import com.dev.app.sellerone.View.ArticuloListFragment;
import com.dev.app.sellerone.View.Geolocation;
import com.dev.app.sellerone.View.MainActivity;
import com.dev.app.sellerone.View.TabDatosCliente;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Job 7 (drawer "settings") and the drawer's "aboutme" dialog. */
public class SettingsJobsTest extends DayJobsBase {

    private Intent drawer(int item) {
        // Calls the selection handler with the drawer's own menu item instead of opening the
        // drawer; the returned intent is null when the item starts no activity.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(home).getNextStartedActivity();
    }

    /** A tap on the preference's row of the settings list. */
    private static void tap(SettingsActivity settings, String key) {
        // Rows are matched by identity with the Preference object, and the click passes the row's
        // view, so the preference handles it as a real tap.
        ListView list = settings.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) == settings.findPreference(key)) list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(SettingsActivity settings, String key, String text) {
        // Tapping an EditTextPreference opens its dialog; the text goes into the platform's
        // android.R.id.edit field and is saved with the positive button.
        tap(settings, key);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(android.R.id.edit)).setText(text);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void themeAndPrinterAreStoredAndTheHomeRestartsWithThem() throws Exception {
        login("jmartinez", "7310");
        Intent open = drawer(R.id.settings);
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, open).setup().get();
        tap(settings, "estilo");
        // The green swatch in the theme dialog saves "OverlayPrimaryColorVerde" under "thema" in
        // the "Style" preferences.
        ShadowDialog.getLatestDialog().findViewById(R.id.theme_verde).performClick();
        assertEquals("Estilo actualizado.", ShadowToast.getTextOfLatestToast());
        assertEquals("OverlayPrimaryColorVerde", home.getSharedPreferences("Style", 0).getString("thema", ""));
        type(settings, "SNPRINT", "Zebra ZQ520");
        type(settings, "MACP", "00:1B:44:11:3A:B7");

        settings.finish();
        // Delivers the settings screen's result to the home screen as if it had returned from it;
        // the home screen then finishes and starts itself again.
        shadowOf(home).receiveResult(open, shadowOf(settings).getResultCode(), null);
        assertTrue(home.isFinishing());
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The theme id is read through reflection because getThemeResId is not a public method.
        assertEquals(R.style.OverlayPrimaryColorVerde, (int) ReflectionHelpers.callInstanceMethod(restarted, "getThemeResId"));
        assertEquals(restarted.getColor(R.color.primarycolorgreen), MainActivity.cardView5.getCardBackgroundColor().getDefaultColor());
        // The restarted home registers the device again, with the printer.
        waitFor(() -> user().has("macprint"));
        assertEquals("Zebra ZQ520", user().get("snprint").getAsString());
        assertEquals("00:1B:44:11:3A:B7", user().get("macprint").getAsString());
    }

    private JsonObject user() {
        try {
            // The record is element 1 of the data file's "Usuarios" array; any read or parse error
            // yields an empty object, so waitFor keeps polling instead of failing.
            return JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject().getAsJsonArray("Usuarios").get(1).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }

    @Test
    public void catalogueAndMapsReadInStockOnlyThumbnailsAndMapType() throws Exception {
        login("jmartinez", "7310");
        // Before any change: 3 in-stock articles, and the first row's thumbnail is shown.
        assertEquals(List.of(3, View.VISIBLE), catalogue());
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, drawer(R.id.settings)).setup().get();
        tap(settings, "artinve");
        tap(settings, "miniaturas");
        tap(settings, "listMapTypet");
        // Item index 1 of the map type list, which the map must then apply as MAP_TYPE_HYBRID.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1); // Híbrido
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(5, View.GONE), catalogue());

        home.findViewById(R.id.cardView4).performClick();
        Geolocation map = Robolectric.buildActivity(Geolocation.class, shadowOf(home).getNextStartedActivity()).setup().get();
        List<Object> mapTypes = new ArrayList<>();
        // A dynamic proxy stands in for the map delegate: it records each setMapType argument and
        // returns the default value for primitive returns (0 or false, from a new one-element
        // array) and null otherwise.
        map.onMapReady(new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{IGoogleMapDelegate.class},
                (proxy, m, args) -> {
                    if (m.getName().equals("setMapType")) mapTypes.add(args[0]);
                    Class<?> r = m.getReturnType();
                    return r.isPrimitive() && r != void.class ? Array.get(Array.newInstance(r, 1), 0) : null;
                })));
        assertEquals(List.of(GoogleMap.MAP_TYPE_HYBRID), mapTypes);
    }

    /** The client's article tab: how many articles it lists and whether its rows show the thumbnail. */
    private List<Integer> catalogue() {
        // The 16 columns are in the order TabDatosCliente reads from its "cliecod" extra; the
        // first client row is used.
        Cursor c = db.runCursorQuery("SELECT CODCLIE,NOMBRE,RSOCIAL,CLBARRIO,CLDIRECC,CLTELEFONO,'LUNES',CLRTN,CLAT,CLNG,LMTCRE,EMAIL,"
                + "CLTELEFONOC,SALDO,CNDPAGO,'' FROM CLIE");
        String[] client = new String[16];
        for (int i = 0; i < 16; i++) client[i] = c.getString(i);
        TabDatosCliente tabs = Robolectric.buildActivity(TabDatosCliente.class, new Intent().putExtra("cliecod", client)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ArticuloListFragment articles = (ArticuloListFragment) tabs.getSupportFragmentManager().getFragments().get(0);
        // The first fragment is taken as the article list, and at least one row must be laid out,
        // or getChildAt(0) is null.
        return List.of(articles.adapter.getItemCount(), articles.recyclerView.getChildAt(0).findViewById(R.id.iv_img).getVisibility());
    }

    @Test
    public void aboutShowsTheAppsNameAndVersion() throws Exception {
        login("jmartinez", "7310");
        drawer(R.id.aboutme);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Acerca de", shadowOf(about).getTitle().toString());
        // The expected message is the app name and version, separated by a newline.
        assertEquals("Seller One\nVersión 1.0", shadowOf(about).getMessage().toString());
    }
}
