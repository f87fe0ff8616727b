/*
 * Sets up every client-screen test. Before each test it makes the visit-day flags in the backend
 * stub's data file independent of the date, restarts the stub on that file and points the app at
 * it. It also fixes the device state: a set ANDROID_ID, mobile data on and the battery at 87%.
 * login builds MainActivity with credentials and waits for the sync to reach the database. The
 * helpers then feed location fixes, press dialog buttons and read rows from the local database or
 * from the stub's file. login must run before row and the waits that use db, since it sets db.
 */
package com.dev.app.sellerone;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.BatteryManager;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.dev.app.sellerone.Controller.LocationUpdateCallback;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.View.MainActivity;
import com.dev.app.sellerone.stub.BackendStub;
import com.google.android.gms.location.LocationResult;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.util.List;

/** Base of the client jobs' tests: a seller logged in through Login and synced from the stand-in. */
public abstract class ClientesAppTest extends AppTest {
    /**
     * Set only by login, so it stays null until a test has logged in.
     */
    protected DatabaseHelper db;
    protected final Context app = RuntimeEnvironment.getApplication();

    /** In the stand-in's copy 1001 and 1003 are visited every day and 1002 on none, so "today" is the same on any date. */
    @Before
    public void everyDay() throws Exception {
        // Stops the stub already running, so the one started below is the only one and it serves
        // the rewritten file.
        backend.stop();
        JsonObject d = JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject();
        // Compares code B as a string. addProperty replaces a key that is already present, so
        // every client ends up with all seven keys set to either "1" or "0".
        for (JsonElement e : d.getAsJsonArray("Clientes"))
            for (String k : new String[]{"K", "L", "M", "N", "O", "P", "dd"})
                e.getAsJsonObject().addProperty(k, e.getAsJsonObject().get("B").getAsString().equals("1002") ? "0" : "1");
        Files.writeString(data.toPath(), d.toString());
        // Passes port 0 and reads the actual port back from port(); the URL can only be built
        // after the restart.
        backend = BackendStub.start(0, data);
        System.setProperty("sellerone.server", "http://127.0.0.1:" + backend.port() + "/");
        // A set ANDROID_ID gives the same device identity in every run.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        TelephonyManager tm = app.getSystemService(TelephonyManager.class);
        // Registers tm for the default data subscription, so a per-subscription lookup returns
        // this same shadowed manager. That is the one whose data switch the tests turn off.
        shadowOf(tm).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), tm);
        shadowOf(tm).setDataEnabled(true);
        // A sticky broadcast is held after it is sent, so later reads of the battery level get 87
        // of 100. That 87 is the BATE value asserted in the BITC rows.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 87).putExtra(BatteryManager.EXTRA_SCALE, 100));
    }

    /**
     * Waits until the MOTIVOS query yields a cursor, which shows the sync from the stub has
     * written to the database.
     */
    protected void login(String user, String pass) throws Exception {
        Robolectric.buildActivity(MainActivity.class, logIn(user, pass)).setup();
        db = DatabaseHelper.getInstance(app);
        waitFor(() -> db.runCursorQuery("SELECT * FROM MOTIVOS") != null);
    }

    /** A fix from the fused location provider, as SerLocation's callback gets it: it fills the LNGLAT preferences. */
    protected void fix(double lat, double lng) throws Exception {
        // Calls the callback directly, so no location client is involved. The wait compares the
        // LAT preference with String.valueOf(lat); for example, 14.0951 must be stored as
        // "14.0951".
        new LocationUpdateCallback(RuntimeEnvironment.getApplication(), 0).onLocationResult(at(lat, lng));
        waitFor(() -> String.valueOf(lat).equals(app.getSharedPreferences("LNGLAT", 0).getString("LAT", "")));
    }

    protected static LocationResult at(double lat, double lng) {
        Location l = new Location("fused");
        l.setLatitude(lat);
        l.setLongitude(lng);
        // Stamped with the current time, so the fix is as recent as the test itself.
        l.setTime(System.currentTimeMillis());
        return LocationResult.create(List.of(l));
    }

    protected static void press(AlertDialog dialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the click posted to the main looper before the test checks its
        // effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A row of a table in the stand-in's data file, or null. */
    protected JsonObject stand(String table, String key, String value) {
        try {
            // Re-reads the file on every call, so it sees what the stub has written since. Values
            // are compared as strings, so a numeric field matches its text.
            for (JsonElement e : JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject().getAsJsonArray(table))
                if (e.getAsJsonObject().has(key) && e.getAsJsonObject().get(key).getAsString().equals(value)) return e.getAsJsonObject();
        } catch (Exception ignored) {
        }
        // Any read or parse failure, or a missing table, also gives null, so waitFor can poll this
        // until the row appears.
        return null;
    }

    protected String row(String sql) {
        android.database.Cursor c = db.runCursorQuery(sql);
        if (c == null) return null;
        // Reads column 0 without moving the cursor, so it relies on runCursorQuery handing back a
        // cursor already on its first row.
        StringBuilder b = new StringBuilder(c.getString(0));
        // Joins columns with single spaces; for example, CLAT, CLNG and SYNC give "14.0955
        // -87.1977 Y".
        for (int i = 1; i < c.getColumnCount(); i++) b.append(" ").append(c.getString(i));
        return b.toString();
    }
}
