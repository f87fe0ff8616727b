/*
 * Tests the single-client map MapClientes: moving a client with or without the CHGUBC right,
 * sharing, map type, traffic and the route button. It also tests the all-clients map Geolocation
 * and its bottom sheet, and the location callbacks that move the seller on both maps and on the
 * NuevoCliente picker. play builds JDK proxies for the Play services delegate interfaces; the map
 * proxy logs every call into calls. Each addMarker makes a marker proxy and appends a Marker to
 * markers, which clear empties. factories installs proxy delegates before each test, and map()
 * wraps a fresh map proxy that a screen receives through onMapReady called by hand. Tests then
 * fire the screens' listeners directly and read the results from markers, calls, the database and
 * the stub's file.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;

import com.dev.app.sellerone.Controller.LocationUpdateCallback;
import com.dev.app.sellerone.View.*;
import com.dev.app.sellerone.handlers.ActionDispatcher;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.internal.maps.zzah;
import com.google.android.gms.internal.maps.zzi;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.*;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.*;

import java.lang.reflect.Proxy;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

/**
 * Jobs 22 and 23 and the location handlers behind the maps. Play services draws no map here, so the map and its
 * markers are the library's own GoogleMap and Marker around delegates answered in the JVM: a marker keeps its
 * options, position and tag; the map records its calls.
 */
public class ClientesMapaJobsTest extends ClientesAppTest {
    /**
     * Each entry is a method name followed by its arguments in Arrays.toString form, for example
     * "setMapType[1]". All maps made in a test share this list, and it is never cleared.
     */
    final List<String> calls = new ArrayList<>();
    final List<Marker> markers = new ArrayList<>(); // the markers on the map, in the order drawn

    @SuppressWarnings("unchecked")
    <T> T play(Class<T> type, MarkerOptions o) {
        Map<String, Object> s = new HashMap<>();
        if (o != null) for (Object[] k : new Object[][]{{"zzj", o.getPosition()}, {"zzm", o.getTitle()}, {"zzl", o.getSnippet()}}) s.put((String) k[0], k[1]);
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (p, m, a) -> {
            String n = m.getName();
            // Only the map delegate's calls are recorded; marker and factory calls are not.
            if (type == IGoogleMapDelegate.class) calls.add(n + Arrays.toString(a));
            switch (n) {
                // Returns the same proxy that the Marker in markers wraps, so the Marker the
                // screen gets and the one in the list share one state.
                case "addMarker": zzah z = play(zzah.class, (MarkerOptions) a[0]); markers.add(new Marker(z)); return z;
                case "clear": markers.clear(); return null;
                // Whatever zzw stores is what a later zzj call returns, in place of the position
                // from the options.
                case "zzw": s.put("zzj", a[0]); return null;
                case "zzz": s.put("tag", ObjectWrapper.unwrap((IObjectWrapper) a[0])); return null;
                // Only a marker answers zzi from its tag; for the map delegate it falls through to
                // the defaults.
                case "zzi": if (o != null) return ObjectWrapper.wrap(s.get("tag")); break;
                // Equality and hash go by proxy identity, so two Marker wrappers around one proxy
                // compare equal and find each other in lists.
                case "zzE": case "equals": return p == a[0];
                case "zzg": case "hashCode": return System.identityHashCode(p);
            }
            // Seeded or stored values answer the calls that are named by their keys.
            if (s.containsKey(n)) return s.get(n);
            Class<?> r = m.getReturnType();
            // Other calls that return a wrapper get one around their first argument.
            if (r == IObjectWrapper.class) return ObjectWrapper.wrap(a == null ? "" : a[0]);
            // Primitive return types get false, 0 or 0f, since null can't be unboxed; every other
            // type gets null.
            return r == boolean.class ? (Object) false : r == int.class ? (Object) 0 : r == float.class ? (Object) 0f : null;
        });
    }

    /**
     * A new map delegate on every call; its calls go to the shared calls list.
     */
    GoogleMap map() {
        return new GoogleMap(play(IGoogleMapDelegate.class, null));
    }

    @Before
    public void factories() {
        // Camera updates and bitmap descriptors are built through these static factories, which
        // need a delegate set first. Each test installs a fresh proxy.
        CameraUpdateFactory.zza(play(ICameraUpdateFactoryDelegate.class, null));
        BitmapDescriptorFactory.zza(play(zzi.class, null));
    }

    MapClientes mapScreen(String code) {
        // The screen is started with the client code as CODCLIE, then handed the map as if loading
        // had finished.
        MapClientes m = Robolectric.buildActivity(MapClientes.class, new Intent().putExtra("CODCLIE", code)).setup().get();
        m.onMapReady(map());
        return m;
    }

    AlertDialog moveTo(MapClientes m, double lat, double lng) {
        // Compares the latest dialog before and after the long click to tell whether a
        // confirmation appeared. If one did, it presses it and returns it; if not, it returns
        // null.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        new ActionDispatcher(12, m).onMapLongClick(new LatLng(lat, lng));
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        if (d != before) press(d);
        return d == before ? null : d;
    }

    @Test
    public void clientMapMovesTheClientWithChgubcSharesAndTogglesTypeTrafficAndRoute() throws Exception {
        login("mlopez", "4821");
        fix(14.0902, -87.1933);
        MapClientes m = mapScreen("1001");
        // Marker positions print through LatLng.toString, as "lat/lng: (14.0941,-87.199)".
        assertEquals("1001 lat/lng: (14.0941,-87.199)", m.clientMarker.getTitle() + " " + m.clientMarker.getPosition());
        assertEquals("¿Desea actualizar la ubicación de este cliente a la ubicación seleccionada?",
                shadowOf(moveTo(m, 14.0955, -87.1977)).getMessage().toString());
        // SYNC turns to 'Y' only after the upload finishes, so the test waits on it.
        waitFor(() -> "Y".equals(row("SELECT SYNC FROM CLIE WHERE CODCLIE = '1001'")));
        assertEquals("14.0955 -87.1977 Y", row("SELECT CLAT, CLNG, SYNC FROM CLIE WHERE CODCLIE = '1001'"));
        // The 'UB' log row holds the seller's fix latitude 14.0902, not the client's new one, and
        // battery level 87.
        assertEquals("1001 Ubicacion actualizada. 14.0902 87", row("SELECT CODCLIE, BTRAZON, BTLATT, BATE FROM BITC WHERE BTACCION = 'UB'"));
        // Fields R and S of client 1001 in the stub's file now hold the new coordinates.
        assertEquals("14.0955 -87.1977", stand("Clientes", "B", "1001").get("R") + " " + stand("Clientes", "B", "1001").get("S"));
        assertTrue(ShadowToast.showedToast("La ubicación del cliente 1001 fue actualizada, por favor revisar si es la correcta."));

        m.onOptionsItemSelected(new RoboMenuItem(R.id.action_shareLocation));
        // Sharing starts a chooser; the link is in the intent it carries under EXTRA_INTENT.
        Intent share = shadowOf(m).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The coordinates are unsigned with hemisphere letters: -87.1977 becomes 87.1977W.
        assertEquals("http://maps.google.com/maps?z=12&t=m&q=14.0955N87.1977W", share.getStringExtra(Intent.EXTRA_TEXT));
        m.mapTypeGroup.check(R.id.rb_satelital);
        m.toggleSwitch.setChecked(true);
        assertTrue(calls.containsAll(List.of("setMapType[1]", "setTrafficEnabled[true]")));
        // The route button toggles. The first press shows Finalizar and a toast, and the second
        // shows Iniciar and clears routeActive.
        m.confirmButton.performClick();
        assertEquals("Finalizar Iniciando recorrido.", m.confirmButton.getText() + " " + ShadowToast.getTextOfLatestToast());
        m.confirmButton.performClick();
        assertEquals("Iniciar " + false, m.confirmButton.getText() + " " + m.routeActive);
    }

    @Test
    public void withoutChgubcOnlyAClientWithoutLocationIsPlacedAndOnlyOnceThereIsAFix() throws Exception {
        login("jmartinez", "7310");
        MapClientes m = mapScreen("1004");
        // jmartinez lacks the right, so a client that already has a location gets no confirmation
        // and is not moved.
        assertNull(moveTo(m, 14.08, -87.17));
        assertEquals("No tiene autorización para cambiar la ubicación, contacte con el administrador.", ShadowToast.getTextOfLatestToast());

        // With the location zeroed, the rebuilt screen draws no client marker. Without a fix the
        // long click saves nothing; after a fix the same click saves the point.
        db.execSql("UPDATE CLIE SET CLAT = 0, CLNG = 0 WHERE CODCLIE = '1004'");
        m = mapScreen("1004");
        assertNull(m.clientMarker);
        moveTo(m, 14.08, -87.17);
        assertEquals("0", row("SELECT CLAT FROM CLIE WHERE CODCLIE = '1004'"));
        fix(14.07, -87.16);
        moveTo(m, 14.08, -87.17);
        assertEquals("14.08 -87.17", row("SELECT CLAT, CLNG FROM CLIE WHERE CODCLIE = '1004'"));
    }

    List<String> titles() {
        List<String> r = new ArrayList<>();
        // A tag equal to Boolean TRUE is shown as a "+" after the title.
        for (Marker k : markers) r.add(k.getTitle() + (Boolean.TRUE.equals(k.getTag()) ? "+" : ""));
        return r;
    }

    @Test
    public void clientsMapShowsTodaysClientsByVisitAndItsSheetOpensTheClientOrItsMap() throws Exception {
        login("mlopez", "4821");
        // A visit logged today for 1001 tags its marker, which prints as "1001+".
        db.execSql("INSERT INTO BITC (CODUSER, CODCLIE, BTFECHA, BTACCION, SYNC) VALUES (1, '1001', datetime('now', 'localtime'), 'V', 'Y')");
        ActivityController<Geolocation> screen = Robolectric.buildActivity(Geolocation.class).setup();
        Geolocation g = screen.get();
        g.onMapReady(map());
        assertEquals(List.of("1001+", "1003"), titles());
        assertEquals(g.today_d + " (2)", g.toolbar.getSubtitle().toString());

        GeolocationMapListener sheet = new GeolocationMapListener(g);
        // Returns false, and the sheet reaches EXPANDED only after a second of main-looper time.
        assertFalse(sheet.onMarkerClick(markers.get(1)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_EXPANDED, g.bottomSheet.getState());
        assertEquals("1003 Mini Súper La Bendición/Bulevar Suyapa, frente a la gasolinera Sin visita hoy",
                g.tvCodigoCliente.getText() + " " + g.tvNombre.getText() + " " + g.tvVisitaId.getText());
        // The recovery action sends the client as CODCLIE and the order action as the cliecod
        // array, matching the list screen.
        g.layoutRecuperacion.performClick();
        assertEquals("1003", shadowOf(g).getNextStartedActivity().getStringExtra("CODCLIE"));
        g.layoutOrden.performClick();
        assertEquals("1003", shadowOf(g).getNextStartedActivity().getStringArrayExtra("cliecod")[0]);

        sheet.onMarkerClick(markers.get(0));
        assertEquals("1001 Visitado hoy", g.tvCodigoCliente.getText() + " " + g.tvVisitaId.getText());
        // An order already placed today for 1001 makes the order action warn first; pressing the
        // warning then opens the client.
        db.execSql("INSERT INTO PEDENC (NPED, FECHA, CODCLIE, ESTATUS, SYNC) VALUES (1, datetime('now', 'localtime'), '1001', 'A', 'Y')");
        g.layoutOrden.performClick();
        assertNull(shadowOf(g).getNextStartedActivity());
        press(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("1001", shadowOf(g).getNextStartedActivity().getStringArrayExtra("cliecod")[0]);
        sheet.onMapClick(new LatLng(14, -87));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(BottomSheetBehavior.STATE_HIDDEN, g.bottomSheet.getState());

        // The first fix creates currentMarker. Tapping the seller's own marker returns false and
        // leaves the sheet hidden.
        new LocationUpdateCallback(g, 1).onLocationResult(at(14.05, -87.15));
        assertEquals("Mi ubicación lat/lng: (14.05,-87.15)", g.currentMarker.getTitle() + " " + g.currentMarker.getPosition());
        assertTrue(sheet.onMarkerClick(g.currentMarker) == false && g.bottomSheet.getState() == BottomSheetBehavior.STATE_HIDDEN);
        new LocationUpdateCallback(g, 1).onLocationResult(at(14.06, -87.16));
        // A later fix moves the same marker; its new position is read only after 2.1 s of
        // main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(new LatLng(14.06, -87.16), g.currentMarker.getPosition());

        // Search spans all clients, so "abarro" gives 1002 even though the list was showing
        // today's clients.
        g.onQueryTextChange("abarro");
        assertEquals(List.of("1002"), titles());
        g.onOptionsItemSelected(new RoboMenuItem(R.id.action_dias_visita));
        // Item 0 of the days dialog lists all three clients, and the subtitle counts them.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        assertEquals(List.of("1001+", "1002", "1003"), titles());
        assertEquals("Todos los Días (3)", g.toolbar.getSubtitle().toString());

        // With approximate location only, the updates stopped on leaving start again on return.
        shadowOf((Application) app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        List<String> updates = new ArrayList<>();
        g.mFusedLocationClient = (FusedLocationProviderClient) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{FusedLocationProviderClient.class}, (p, m, a) -> { updates.add(m.getName()); return null; });
        screen.pause().resume();
        assertEquals(List.of("removeLocationUpdates", "requestLocationUpdates"), updates);
    }

    @Test
    public void fixesFillLnglatMoveTheSellerOnTheClientMapAndThePickerWhereDraggingPlacesTheNewClient() throws Exception {
        login("mlopez", "4821");
        fix(14.0902, -87.1933);
        SharedPreferences last = app.getSharedPreferences("LNGLAT", 0);
        // A fix writes LAT, LNG and FCH, and FCH begins with today's date in yyyy-MM-dd form.
        assertEquals("14.0902 -87.1933 " + new SimpleDateFormat("yyyy-MM-dd").format(new Date()), last.getString("LAT", "") + " "
                + last.getString("LNG", "") + " " + last.getString("FCH", "").substring(0, 10));
        assertTrue(last.contains("DRC"));

        MapClientes m = mapScreen("1001");
        // On MapClientes the first fix adds userMarker, sets lastLatLng and ends with an
        // animateCamera call on the map.
        new LocationUpdateCallback(m, 2).onLocationResult(at(14.08, -87.18));
        assertEquals("Mi ubicación lat/lng: (14.08,-87.18)", m.userMarker.getTitle() + " " + m.lastLatLng);
        assertTrue(calls.get(calls.size() - 1).startsWith("animateCamera"));
        new LocationUpdateCallback(m, 2).onLocationResult(at(14.081, -87.181));
        // A second fix moves userMarker, but only after 2.1 s of looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
        assertEquals(new LatLng(14.081, -87.181), m.userMarker.getPosition());

        NuevoCliente n = Robolectric.buildActivity(NuevoCliente.class).setup().get();
        // A fix that arrives before the picker map is ready leaves myMarker null.
        new LocationUpdateCallback(n, 3).onLocationResult(at(14.07, -87.17));
        assertNull(n.myMarker);
        n.btnPhoto.performClick();
        // The picker is given n.lat and n.lng, and its marker ends at the stored fix
        // 14.0902,-87.1933, not at the callback's 14.07,-87.17.
        new SeleccionMapaListener(n, new LatLng(n.lat, n.lng), true).onMapReady(map());
        assertEquals("Cliente lat/lng: (14.0902,-87.1933)", n.marcador.getTitle() + " " + n.marcador.getPosition());
        new LocationUpdateCallback(n, 3).onLocationResult(at(14.07, -87.17));
        new LocationUpdateCallback(n, 3).onLocationResult(at(14.071, -87.171));
        // After the map is ready, fixes place myMarker at the latest one with no looper idling.
        assertEquals("Mi ubicación lat/lng: (14.071,-87.171)", n.myMarker.getTitle() + " " + n.myMarker.getPosition());
        n.marcador.setPosition(new LatLng(14.0877, -87.1899));
        // Drag end copies the marker's position into n.lat and n.lng and into the text as
        // "lat/lng".
        new ActionDispatcher(13, n).onMarkerDragEnd(n.marcador);
        assertEquals("14.0877 -87.1899 14.0877/-87.1899", n.lat + " " + n.lng + " " + n.locationTextView.getText());
    }
}
