/*
 * Drives the app's login, home screen, drawer, client-list guards and data sync end to end under
 * Robolectric, against a BackendStub that serves a JSON data file. Most tests start by logging in
 * through the real Login screen, which stores the session and the USER row. They then build the
 * activity that the login's intent leads to. Helpers pass intents between screens, wait for
 * background replies through the resulting toasts, dialogs and toolbar subtitles, and read results
 * back from SharedPreferences and the DatabaseHelper singleton. serverData rewrites the data file
 * and restarts the backend, which lets a test change server state partway through.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.SettingsActivity;
import com.dev.app.sellerone.View.*;
import com.dev.app.sellerone.stub.BackendStub;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Jobs 1-6, 8, 32, 37, 38, 43: session, home screen, drawer, guards and data sync, against the stand-in. */
public class SessionJobsTest extends AppTest {
    /**
     * Android ID that the backend data registers for the seller account; device() installs it
     * before every test so logins from this device are accepted.
     */
    static final String MLOPEZ_DEVICE = "a1b2c3d4e5f60718";
    final Application app = RuntimeEnvironment.getApplication();
    DatabaseHelper db;

    @Before
    public void device() {
        // Without this ID the server answers "not registered", as the mistakes test shows by
        // swapping it for another value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, MLOPEZ_DEVICE);
        // Automatic time must be on, or the client list opens a blocking dialog and finishes (see
        // job32).
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);
        // DatabaseHelper is a singleton bound to the application, so the tests and the activities
        // read and write the same database.
        db = DatabaseHelper.getInstance(app);
    }

    /**
     * Types the credentials and clicks the button without waiting, so a test can assert on field
     * errors, toasts or an offline result straight away.
     */
    Login typeLogin(String user, String password) {
        // setup() runs the activity through create, start and resume, so the fields exist before
        // they are filled.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        login.userField.setText(user);
        login.passwordField.setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    /**
     * Waits for the online login to start its next screen, then returns that intent so a test can
     * build the activity it names.
     */
    Intent login(String user, String password) throws Exception {
        Login login = typeLogin(user, password);
        // peekNextStartedActivity leaves the intent queued, so the getNextStartedActivity call
        // that follows still returns it.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return shadowOf(login).getNextStartedActivity();
    }

    /** Logs in online and opens the home screen it leads to, once its first sync has landed. */
    MainActivity home() throws Exception {
        // An online login's intent carries PRI "SYNCA" (asserted in job2), so this home runs the
        // full sync, and its "Actualizado." toast marks the end of that sync.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, login("mlopez", "4821")).setup().get();
        waitFor(() -> "Actualizado.".equals(ShadowToast.getTextOfLatestToast()));
        return home;
    }

    /**
     * Opens home the way a stored session does, with PRI set to the empty string (job1 asserts
     * that value). It then waits for the toolbar subtitle, which job38 shows is set from the
     * server ping.
     */
    MainActivity resumeHome() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("PRI", "")).setup().get();
        waitFor(() -> home.toolbar.getSubtitle() != null);
        return home;
    }

    /** The stand-in's data changed on the server side: it restarts on its edited file. */
    void serverData(String from, String to) throws Exception {
        // The backend is stopped before the file is edited, and the new instance is started on the
        // edited file.
        backend.stop();
        String json = Files.readString(data.toPath());
        // Fails with the searched text as its message when the fixture no longer contains it, so a
        // stale replacement can't pass as a silent no-op.
        assertTrue(from, json.contains(from));
        Files.writeString(data.toPath(), json.replace(from, to));
        // Port 0 lets the system pick a free port, so the server URL property has to be reset
        // after every restart.
        backend = BackendStub.start(0, data);
        System.setProperty("sellerone.server", "http://127.0.0.1:" + backend.port() + "/");
    }

    /**
     * Returns null when no dialog has been shown or the dialog has no message view. Tests use that
     * to assert that no guard fired.
     */
    static String dialogMessage() {
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }

    /**
     * Dialogs come from both the framework and AppCompat AlertDialog classes, which share no
     * button API, so the positive button is looked up per type.
     */
    static void clickYes(android.app.Dialog dialog) throws Exception {
        (dialog instanceof AlertDialog ? ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)
                : ((androidx.appcompat.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE)).performClick();
        // Idling the main looper runs whatever the click posted, such as starting an activity or
        // showing another dialog, before the test asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /**
     * Writes a small valid 8×8 PNG, creating missing parent folders first. The quality argument
     * has no effect on lossless PNG.
     */
    static void png(File file) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    SharedPreferences user() {
        // Mode 0 is MODE_PRIVATE. "User" holds CODIGO, USUARIO and TIPO from the login.
        return app.getSharedPreferences("User", 0);
    }

    /**
     * Returns the first column of the first row. The cursor is read without moving it first, and
     * an empty result comes back as null (asserted in the mistakes test), so only use this for
     * queries that return a row.
     */
    String one(String sql) {
        return db.runCursorQuery(sql).getString(0);
    }

    @Test
    public void job1_storedSessionGoesHomeAndInactivoForgetsTheUser() throws Exception {
        // A successful online login leaves the session flag set, so any new Login screen forwards
        // straight to home.
        login("mlopez", "4821");
        Login again = Robolectric.buildActivity(Login.class).setup().get();
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // A stored session forwards with PRI set to the empty string, not "SYNCA", so no full sync
        // is started.
        assertEquals("", next.getStringExtra("PRI"));
        assertTrue(again.isFinishing());

        // The INACTIVO extra stops the forward and clears CODIGO and USUARIO, so the next plain
        // Login also stays open.
        Login inactivo = Robolectric.buildActivity(Login.class, new Intent().putExtra("USR", "INACTIVO")).setup().get();
        assertNull(shadowOf(inactivo).getNextStartedActivity());
        assertFalse(inactivo.isFinishing());
        assertEquals("", user().getString("CODIGO", "") + user().getString("USUARIO", ""));
        assertFalse(Robolectric.buildActivity(Login.class).setup().get().isFinishing());
    }

    @Test
    public void job2_onlineLoginStoresUserCompanyAndLogoAndStartsTheFullSync() throws Exception {
        // Puts a PNG next to the backend data so the login has a logo to store. The wait below
        // holds until filesDir/logo_empresa is no longer empty.
        png(new File(data.getParentFile(), "files/logo_empresa.png"));
        Intent next = login("mlopez", "4821");
        assertEquals("SYNCA", next.getStringExtra("PRI"));
        assertEquals("Bienvenido mlopez", ShadowToast.getTextOfLatestToast());
        // Expects code 1, the typed user name, and type Preventa, joined with slashes.
        assertEquals("1/mlopez/Preventa", user().getString("CODIGO", "") + "/" + user().getString("USUARIO", "") + "/" + user().getString("TIPO", ""));
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sesion", false));
        // The USER row keeps the device ID that was sent and login state A, and is joined to the
        // company name from EMPRE.
        assertEquals("María Fernanda López|" + MLOPEZ_DEVICE + "|A|Distribuidora La Esperanza",
                one("SELECT NOMBRE||'|'||PHIMEI||'|'||LOGIN||'|'||(SELECT NOMBRE FROM EMPRE) FROM USER"));
        waitFor(() -> new File(app.getFilesDir(), "logo_empresa").length() > 0);
        assertTrue(new File(app.getFilesDir(), "logo_empresa").length() > 0);

        // job 3: a seller stays on the home screen, whose first sync fills the catalogue
        assertFalse(Robolectric.buildActivity(MainActivity.class, next).setup().get().isFinishing());
        waitFor(() -> "Actualizado.".equals(ShadowToast.getTextOfLatestToast()));
        // The backend data holds five articles, and all of them land in ARTI.
        assertEquals("5", one("SELECT COUNT(*) FROM ARTI"));
    }

    @Test
    public void job2_offlineLoginChecksTheStoredUserOnItsDevice() throws Exception {
        login("mlopez", "4821");
        // Stops the server, clears the active network and drops the session flag, so Login neither
        // forwards nor reaches the backend and has to check the stored USER row.
        backend.stop();
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("sesion", false).commit();

        // A known user with a wrong password gets the user/password error. An unknown user gets
        // the connection error instead, because it can only be checked online.
        Login login = typeLogin("mlopez", "1234");
        assertEquals("ERROR! Usuario \u00f3 Contrase\u00f1a.", ShadowToast.getTextOfLatestToast());
        typeLogin("nadie", "1234");
        assertEquals("ERROR! Revisa la conexi\u00f3n de Datos/WIFI para sincronizar.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Surrounding spaces in the user name are accepted, so the name is trimmed before it is
        // compared.
        login = typeLogin(" mlopez ", "4821");
        assertEquals("Bienvenido.", ShadowToast.getTextOfLatestToast());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals("A", one("SELECT LOGIN FROM USER WHERE USERN = 'mlopez'"));
        assertEquals("1", one("SELECT COUNT(*) FROM BITC WHERE BTACCION = 'I' AND CODUSER = 1"));
    }

    @Test
    public void job2_loginMistakesShowTheCodesMessages() throws Exception {
        // A blank user and an empty password fail validation before any request, and each field
        // shows its own error.
        Login login = typeLogin(" ", "");
        assertEquals("Ingrese un usuario valido!", ((TextInputLayout) login.findViewById(R.id.userError)).getError().toString());
        assertEquals("Ingrese una contrase\u00f1a valida!", ((TextInputLayout) login.findViewById(R.id.pswdError)).getError().toString());
        login.userField.setText("mlopez");
        login.findViewById(R.id.btnLogin).performClick();
        // Filling in the user clears its error on the next click, even though the password is
        // still empty.
        assertNull(((TextInputLayout) login.findViewById(R.id.userError)).getError());

        for (String user : new String[]{"nadie", "mlopez"}) { // unknown user; mlopez is bound to another device
            // A different Android ID makes both the unknown user and the known seller get the same
            // "not registered" dialog, and its OK starts nothing.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "0f0f0f0f0f0f0f0f");
            // Resetting before each login makes dialogMessage report only this round's dialog.
            ShadowDialog.reset();
            Login other = typeLogin(user, "4821");
            waitFor(() -> "Equipo o\u00b4 Usuario no registrado.".equals(dialogMessage()));
            assertEquals("Equipo o\u00b4 Usuario no registrado.", dialogMessage());
            clickYes(ShadowDialog.getLatestDialog());
            assertNull(shadowOf(other).getNextStartedActivity());
        }
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, MLOPEZ_DEVICE);
        // Back on the registered device, a wrong password gets the server's refusal as the "Error
        // Usuario." toast.
        typeLogin("mlopez", "0000");
        waitFor(() -> "Error Usuario.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Error Usuario.", ShadowToast.getTextOfLatestToast());
        // With the server down but the network still reported active, the request fails and the
        // generic error toast appears.
        backend.stop();
        typeLogin("mlopez", "4821");
        waitFor(() -> "Error intente nuevamente o contacte con el administrador.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Error intente nuevamente o contacte con el administrador.", ShadowToast.getTextOfLatestToast());
        // None of the failed attempts stores a USER row.
        assertNull(db.runCursorQuery("SELECT * FROM USER"));
    }

    @Test
    public void job3_repartidorIsSentToItsOwnHome() throws Exception {
        // The delivery account is registered to this other Android ID.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "f0e1d2c3b4a59687");
        // Only create() runs, because home finishes during creation and forwards a delivery user
        // to its own screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, login("creyes", "5562")).create().get();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityInicioRepartidor.class.getName(), next.getComponent().getClassName());
        ActivityInicioRepartidor rep = Robolectric.buildActivity(ActivityInicioRepartidor.class, next).setup().get();
        assertEquals("Carlos Eduardo Reyes", ((TextView) rep.findViewById(R.id.hero_greeting)).getText().toString());
    }

    @Test
    public void job4_dashboardCountsTodaysClientsVisitsAndOrders() throws Exception {
        // The full sync loads the clients, and the schedule and visit columns are then overwritten
        // so the counts are known.
        home();
        // 1001 and 1002 are scheduled every day, 1003 never; 1001 and 1003 were visited today
        db.execSql("UPDATE CLIE SET VLU = ?, VMA = ?, VMI = ?, VJU = ?, VVI = ?, VSA = ?, VDO = ? WHERE CODCLIE <> '1003'", 1, 1, 1, 1, 1, 1, 1);
        db.execSql("UPDATE CLIE SET VLU = 0, VMA = 0, VMI = 0, VJU = 0, VVI = 0, VSA = 0, VDO = 0 WHERE CODCLIE = '1003'");
        // Visits and orders are stamped with today's date in the same yyyy-MM-dd form the stored
        // dates use.
        String today = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date());
        for (String v : new String[]{"1001", "1003"}) {
            db.execSql("INSERT INTO BITC (CODUSER, CODCLIE, BTFECHA, BTACCION, SYNC) VALUES (1, ?, ?, 'V', 'N')", v, today + " 09:00:00");
        }
        // Only orders 1 and 2 fit the expected counts: order 3 has status C, order 4 has another
        // date, and order 5 belongs to another user. That gives two orders and 1000.5 + 500.0 =
        // 1,500.50.
        Object[][] orders = {{1, today, "A", "mlopez", 1000.5}, {2, today, "A", "mlopez", 500.0}, {3, today, "C", "mlopez", 900.0},
                {4, "2025-01-01", "A", "mlopez", 700.0}, {5, today, "A", "jmartinez", 300.0}};
        for (Object[] o : orders) {
            db.execSql("INSERT INTO PEDENC (NPED, FECHA, CODCLIE, ESTATUS, USERN, TOTAL, TIPO, SYNC) VALUES (?, ?, '1001', ?, ?, ?, 'Contado', 'Y')",
                    o[0], o[1] + " 10:00:00", o[2], o[3], o[4]);
        }
        // Resuming home makes it recount from the edited tables. Idling three seconds lets its
        // posted updates run.
        resumeHome();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // Two clients are scheduled and only 1001 counts as visited, because 1003 is visited but
        // not scheduled. So pending is 2 − 1 = 1, and 50% matches one visited out of two.
        assertEquals("1|1|2|L 1,500.50|50%", MainActivity.txtPendientes.getText().toString().trim() + "|" + MainActivity.txtVisitados.getText().toString().trim()
                + "|" + MainActivity.txtPedidos.getText().toString().trim() + "|" + MainActivity.txtTotal.getText() + "|" + MainActivity.txtPorcentaje.getText());
        assertEquals("2/2/2/15000", MainActivity.pgPendientes.getMax() + "/" + MainActivity.pgVisitados.getMax() + "/"
                + MainActivity.pgPedidos.getMax() + "/" + MainActivity.pgTotal.getMax());
    }

    @Test
    public void job5_drawerItemsOpenWhatTheyName() throws Exception {
        MainActivity home = home();
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Each pair holds a menu item and the activity it should start. getNextStartedActivity
        // takes each intent off the queue so the next check sees its own.
        Object[][] items = {{R.id.history, ActivityHistorial.class}, {R.id.inventory, ActivityInventario.class},
                {R.id.ruta, ActivityMiRuta.class}, {R.id.route, ActivityProponerRuta.class}};
        for (Object[] item : items) {
            nav.getMenu().performIdentifierAction((Integer) item[0], 0);
            assertEquals(((Class<?>) item[1]).getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Settings opens for a result with request code 1.
        nav.getMenu().performIdentifierAction(R.id.settings, 0);
        org.robolectric.shadows.ShadowActivity.IntentForResult settings = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), settings.intent.getComponent().getClassName());
        assertEquals(1, settings.requestCode);

        // The about item shows a plain dialog, and about_me shows the UserInfoDialog fragment
        // under the tag "PreviewUsuario".
        nav.getMenu().performIdentifierAction(R.id.aboutme, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(dialogMessage().startsWith("Seller One\nVersi\u00f3n "));
        nav.getMenu().performIdentifierAction(R.id.about_me, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(((UserInfoDialog) home.getFragmentManager().findFragmentByTag("PreviewUsuario")).getDialog().isShowing());
    }

    @Test
    public void job6_userInfoShowsTheSessionUser() throws Exception {
        MainActivity home = home();
        // The logo is written after login, so the dialog's logo view has a file to load.
        png(new File(app.getFilesDir(), "logo_empresa"));
        // ULTNUM 120 and HASTA 500 give 500 − 120 = 380 available. The last number shows 120
        // padded to eight digits after a fixed prefix.
        db.execSql("UPDATE USER SET ULTNUM = 120, HASTA = 500, FECHASYNC = '2026-03-02 08:15:00', PHNUMBER = '9988-7766'");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.about_me, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        UserInfoDialog info = (UserInfoDialog) home.getFragmentManager().findFragmentByTag("PreviewUsuario");
        StringBuilder shown = new StringBuilder();
        for (TextView t : new TextView[]{info.rutaText, info.warehouseText, info.modeText, info.syncText, info.lastNumberText,
                info.availableText, info.companiaText, info.phoneText}) {
            shown.append(t.getText()).append('\n');
        }
        assertEquals("Ruta: R01-Mar\u00eda Fernanda L\u00f3pez\nAlmacen: ALM01\nModo: Preventa\nSincronizado: 2026-03-02 08:15:00\n"
                + "Ultima: 000-001-01-00000120\nDisponibles: 380\nCompa\u00f1ia: Distribuidora La Esperanza\nNumero Tel\u00e9fono: 9988-7766\n", shown.toString());
        assertNotNull(((android.widget.ImageView) info.getDialog().findViewById(R.id.logoempresa)).getDrawable());
    }

    @Test
    public void job8_logOutFromTheSellerDrawerAndTheRepartidorHome() throws Exception {
        MainActivity home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.log_out, 0);
        // Confirming the logout dialog returns to Login and marks every USER row with LOGIN I. The
        // distinct group therefore reads just "I".
        clickYes(ShadowDialog.getLatestDialog());
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertTrue(home.isFinishing());
        assertEquals("I", one("SELECT GROUP_CONCAT(DISTINCT LOGIN) FROM USER"));
        // With the session ended, a new Login screen stays open.
        assertFalse(Robolectric.buildActivity(Login.class).setup().get().isFinishing());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "f0e1d2c3b4a59687");
        // A second login as the delivery account reaches its home through the same forward as
        // job3.
        Intent next = shadowOf(Robolectric.buildActivity(MainActivity.class, login("creyes", "5562")).create().get()).getNextStartedActivity();
        ActivityInicioRepartidor rep = Robolectric.buildActivity(ActivityInicioRepartidor.class, next).setup().get();
        rep.findViewById(R.id.menu_version).performClick();
        assertEquals("Desea cerrar la sesi\u00f3n?", dialogMessage());
        clickYes(ShadowDialog.getLatestDialog());
        assertEquals(Login.class.getName(), shadowOf(rep).getNextStartedActivity().getComponent().getClassName());
        assertTrue(rep.isFinishing());
        // The delivery logout clears the session flag in the default preferences.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("sesion", true));
        assertFalse(Robolectric.buildActivity(Login.class).setup().get().isFinishing());
    }

    @Test
    public void job32_autoTimeConnectionAndLocationGuardsOnTheClientList() throws Exception {
        // The location providers and mobile data are turned on, so no guard fires on the first
        // open and no dialog is shown.
        login("mlopez", "4821");
        LocationManager location = app.getSystemService(LocationManager.class);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        TelephonyManager phone = app.getSystemService(TelephonyManager.class);
        shadowOf(phone).setTelephonyManagerForSubscriptionId(SubscriptionManager.getDefaultDataSubscriptionId(), phone);
        shadowOf(phone).setDataEnabled(true);
        ShadowDialog.reset();
        Robolectric.buildActivity(Clientes.class).setup();
        assertNull(dialogMessage());

        // With automatic time off, the list shows its dialog, and the OK button finishes the list.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 0);
        Clientes clientes = Robolectric.buildActivity(Clientes.class).setup().get();
        assertEquals("Fecha automatica desactivada, active la fecha y hora automatica.", dialogMessage());
        clickYes(ShadowDialog.getLatestDialog());
        assertTrue(clientes.isFinishing());
        // Automatic time is turned back on so that only the next guard fires.
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.AUTO_TIME, 1);

        // the code reads airplane mode from Settings.System, which a device answers from Settings.Global
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 1);
        Robolectric.buildActivity(Clientes.class).setup();
        String noConnection = "La conexi\u00f3n de su dispositivo esta desactivada, es necesario que este activada. ";
        assertEquals(noConnection, dialogMessage());
        android.app.Dialog shown = ShadowDialog.getLatestDialog();
        // The dialog is reset before clicking, so the message read afterwards comes from a newly
        // shown dialog and not from the old one.
        ShadowDialog.reset();
        clickYes(shown);
        assertEquals(noConnection, dialogMessage()); // still off: it comes back
        // Airplane mode is cleared again before the location check.
        Settings.System.putInt(app.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0);

        // With location off, the OK button opens the system location settings. The intent goes
        // through the application, so it is read from shadowOf(app).
        shadowOf(location).setLocationEnabled(false);
        Robolectric.buildActivity(Clientes.class).setup();
        assertEquals("La Localizaci\u00f3n de su dispositivo esta desactivada, es necesario que este activada. ", dialogMessage());
        clickYes(ShadowDialog.getLatestDialog());
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
    }

    @Test
    public void job37_resumeReRegistersTheDeviceWithTheStoredUser() throws Exception {
        home();
        // the server renamed the user and changed its control value: the stored catalogue is dropped
        serverData("\"B\":\"Mar\u00eda Fernanda L\u00f3pez\"", "\"B\":\"Mar\u00eda F. L\u00f3pez\"");
        serverData("\"AN\":1,\"AO\":\"Y\",\"AP\":1", "\"AN\":2,\"AO\":\"Y\",\"AP\":1");
        // Resuming re-registers the device. The wait holds until ARTI is empty, which shows the
        // changed value dropped the catalogue.
        resumeHome();
        waitFor(() -> db.runCursorQuery("SELECT * FROM ARTI") == null);
        // The USER row takes the new name and CTRL1 2, and stays logged in.
        assertEquals("Mar\u00eda F. L\u00f3pez|2|A", one("SELECT NOMBRE||'|'||CTRL1||'|'||LOGIN FROM USER"));
        // ARTI, CLIE and LSTPR are all emptied.
        assertEquals("0|0|0", one("SELECT (SELECT COUNT(*) FROM ARTI)||'|'||(SELECT COUNT(*) FROM CLIE)||'|'||(SELECT COUNT(*) FROM LSTPR)"));
        assertEquals("Distribuidora La Esperanza", one("SELECT NOMBRE FROM EMPRE")); // the company of this reply stays

        // the server bound the user to another device: "not registered", and its OK forgets the user
        serverData("\"G\":\"" + MLOPEZ_DEVICE + "\"", "\"G\":\"0f0f0f0f0f0f0f0f\"");
        ShadowDialog.reset();
        MainActivity home = resumeHome();
        waitFor(() -> "Equipo o\u00b4 Usuario no registrado.".equals(dialogMessage()));
        clickYes(ShadowDialog.getLatestDialog());
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals("INACTIVO", next.getStringExtra("USR"));
        Robolectric.buildActivity(Login.class, next).setup();
        assertEquals("", user().getString("CODIGO", ""));
    }

    @Test
    public void job38_pingSubtitleFollowsTheStandIn() throws Exception {
        MainActivity home = home();
        // The subtitle reads "En Línea" while the backend answers. Once the backend is stopped, a
        // freshly resumed home shows the connection error instead.
        waitFor(() -> home.toolbar.getSubtitle() != null);
        assertEquals("En L\u00ednea", home.toolbar.getSubtitle().toString());
        backend.stop();
        assertEquals("Error de conexi\u00f3n", resumeHome().toolbar.getSubtitle().toString());
    }

    @Test
    public void job43_fullSyncStoresEveryListWhereTheAppReadsIt() throws Exception {
        home();
        // Fields from the full sync as stored in ARTI: description, units, conversion factor,
        // barcode, category, status and stock.
        assertEquals("Arroz Blanco Precocido 2 lb|FARDO|BOLSA|12|7421000100012|Granos|A|216.0", one("SELECT ARTDES||'|'||UNIDADM||'|'||UNIDADBASE||'|'"
                + "||FACTORC||'|'||CODBAR1||'|'||CATEGO||'|'||ESTATUS||'|'||ARTINV FROM ARTI WHERE ARTCOD = 'AR001'"));
        // Stock is the figure from the user's own warehouse.
        assertEquals(96, db.getArtinv("CF005")); // stock of the user's warehouse ALM01
        // getPrecios returns one price string per stored price row, so AR001 has two.
        assertEquals(List.of("540.0", "47.0"), List.of(db.getPrecios("AR001")));
        assertEquals(15.0, db.getIsv("AC003"), 0);
        assertEquals("AC003|A|CAJA|5", one("SELECT ARTCOD||'|'||CODCLIE||'|'||UNIDADM||'|'||REGLA FROM REGLA"));
        assertEquals(List.of("Cerrado", "No estaba el encargado", "Tiene producto", "Sin dinero", "Cerro Operaciones"),
                List.of(db.getMotivosNombres()));

        // Client 1002 keeps route, payment terms, credit limit, balance, segment, schedule flag
        // and status.
        assertEquals("R01|CR|15000.0|3250.5|Abarroter\u00eda|1|A", one("SELECT RUTA||'|'||CNDPAGO||'|'||LMTCRE||'|'||SALDO||'|'||CLSEGM||'|'||VMI||'|'||ESTATUS"
                + " FROM CLIE WHERE CODCLIE = '1002'"));
        Clientes clientes = Robolectric.buildActivity(Clientes.class).setup().get();
        // An empty query lists every client of the user's route, which gives three.
        clientes.onQueryTextChange("");
        assertEquals(3, clientes.adapter.getItemCount()); // route R01 only
        // The subtitle reports the filtered count.
        clientes.onQueryTextChange("sol");
        assertEquals("1 resultado(s)", clientes.toolbar.getSubtitle().toString());
        NuevoCliente nuevo = Robolectric.buildActivity(NuevoCliente.class).setup().get();
        List<String> segmentos = new ArrayList<>();
        // Segments come from the synced list, in the order stored.
        for (int i = 0; i < nuevo.segmAdapter.getCount(); i++) segmentos.add(nuevo.segmAdapter.getItem(i));
        assertEquals(List.of("Pulper\u00eda", "Abarroter\u00eda", "Supermercado", "Bodega"), segmentos);
    }

    @Test
    public void job43_resumeBringsOnlyNewerRowsAndTheDrawerBringsThemAll() throws Exception {
        MainActivity home = home();
        // on the server: AR001's stock changes with a new stamp, AZ004's price without one
        serverData("{\"A\":\"AR001\",\"B\":\"A\",\"C\":216,\"D\":0,\"E\":\"2025-05-05 06:00:00\"",
                "{\"A\":\"AR001\",\"B\":\"A\",\"C\":200,\"D\":0,\"E\":\"2026-02-01 06:00:00\"");
        serverData("\"D\":455.0,", "\"D\":470.0,");
        // After the client list opens, only the stamped change arrives: the stock becomes 200 and
        // the price stays 455.0.
        Robolectric.buildActivity(Clientes.class).setup();
        waitFor(() -> db.getArtinv("AR001") == 200);
        assertEquals(200, db.getArtinv("AR001"));
        assertEquals(List.of("455.0"), List.of(db.getPrecios("AZ004")));

        // The toast is reset so the wait below can't match the earlier "Actualizado.".
        ShadowToast.reset();
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.sync, 0);
        waitFor(() -> "Actualizado.".equals(ShadowToast.getTextOfLatestToast()));
        // The drawer sync brings the unstamped price too, and it stores the new inventory stamp.
        assertEquals(List.of("470.0"), List.of(db.getPrecios("AZ004")));
        assertEquals("2026-02-01 06:00:00", one("SELECT FECHAINV FROM ARTI WHERE ARTCOD = 'AR001'"));

        // the server no longer knows this device: its answer (status 0) closes the "Actualizando" dialog
        serverData("\"G\":\"" + MLOPEZ_DEVICE + "\"", "\"G\":\"0f0f0f0f0f0f0f0f\"");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.sync, 0);
        // The progress dialog is already showing when the menu action returns. The wait then holds
        // until the status 0 reply closes it.
        assertTrue(SellerUtils.progressDialog.isShowing());
        waitFor(() -> !SellerUtils.progressDialog.isShowing());
        assertFalse(SellerUtils.progressDialog.isShowing());

        // an answer that leaves lists out: what it brings is stored; one with no list at all closes the dialog too
        answerAll(200, "{\"status\":1,\"Preci\":[{\"A\":\"1\",\"B\":\"AZ004\",\"C\":\"FARDO\",\"D\":480.0,\"F\":\"2026-03-01 06:00:00\"}]}");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.sync, 0);
        waitFor(() -> List.of("480.0").equals(List.of(db.getPrecios("AZ004"))));
        assertEquals(List.of("480.0"), List.of(db.getPrecios("AZ004")));
        // A reply with status 1 and no lists at all still closes the progress dialog.
        answerAll(200, "{\"status\":1}");
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.sync, 0);
        waitFor(() -> !SellerUtils.progressDialog.isShowing());
        assertFalse(SellerUtils.progressDialog.isShowing());
    }
}
