/*
 * Checks the app's background jobs against the backend stub: the update offer and APK download,
 * the location service and its posts, and the boot-time reminder alarm with its notification. It
 * also covers the home-screen widget's figures and the downloads of client, article and logo
 * images. Helpers edit the stub's data file and restart it on a new port, publish files for it to
 * serve, read the last posted position, and wait for a showing dialog by title. Most steps finish
 * on other threads, so each check waits with waitFor before asserting.
 */
package com.dev.app.sellerone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.app.sellerone.Controller.LocationUpdateCallback;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.DeviceReboot;
import com.dev.app.sellerone.Controller.MyWidgetProvider;
import com.dev.app.sellerone.Controller.Notificaciones;
import com.dev.app.sellerone.Controller.SerLocation;

import com.dev.app.sellerone.View.ActivityInicioRepartidor;
import com.dev.app.sellerone.View.Clientes;
import com.dev.app.sellerone.View.TabDatosCliente;
import com.dev.app.sellerone.View.Login;
import com.dev.app.sellerone.View.MainActivity;

import com.google.android.gms.location.LocationResult;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.imageio.ImageIO;

/** Jobs 39 (update), 40 (location service), 42 (image downloads), 44 (boot reminder), 45 (widget). */
public class ServiceJobsTest extends AppTest {

    private void edit(String from, String to) throws Exception {
        // The edited data is written before the restart, so the new instance reads it.
        Files.writeString(data.toPath(), Files.readString(data.toPath()).replace(from, to));
        backend.stop();
        // Port 0 picks a free port, so the server property is rewritten for the app to reach it;
        // SellingTest.restartBackend keeps the old port instead.
        backend = com.dev.app.sellerone.stub.BackendStub.start(0, data);
        System.setProperty("sellerone.server", "http://127.0.0.1:" + backend.port() + "/");
    }

    private File served(String rel, byte[] bytes) throws Exception {
        // Files go under files beside the data file, with rel as the path below it.
        File f = new File(data.getParentFile(), "files/" + rel);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), bytes);
        return f;
    }


    private String posted(String field) {
        try {
            // Posiciones is keyed by user code, here 2; a missing object or field, or a
            // half-written file, gives null, so waitFor just polls again.
            JsonObject p = JsonParser.parseString(Files.readString(data.toPath())).getAsJsonObject().getAsJsonObject("Posiciones").getAsJsonObject("2");
            return p == null ? null : p.get(field).getAsString();
        } catch (Exception e) {
            return null;
        }
    }

    private static AlertDialog dialog(String title) throws Exception {
        AlertDialog[] found = {null};
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                // The last matching dialog wins, and only dialogs still showing count.
                if (d instanceof AlertDialog a && a.isShowing() && title.equals(String.valueOf(shadowOf(a).getTitle()))) found[0] = a;
            }
            return found[0] != null;
        });
        assertNotNull("no dialog " + title, found[0]);
        return found[0];
    }

    @Test
    public void newerVersionOnTheStandInIsDownloadedAndItsInstallStarted() throws Exception {
        // Setting AL to Y is the edit that makes the home screen offer an update.
        edit("\"AL\":\"N\"", "\"AL\":\"Y\"");
        served("apk/app-release.apk", new byte[]{80, 75, 3, 4});
        MainActivity home = Robolectric.buildActivity(MainActivity.class, logIn("jmartinez", "7310")).setup().get();

        AlertDialog offer = dialog("Actualización disponible");
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AlertDialog install = dialog("Actualización descargada");
        // The download lands in the cache directory under the APK's name, byte for byte.
        assertArrayEquals(new byte[]{80, 75, 3, 4}, Files.readAllBytes(new File(home.getCacheDir(), "app-release.apk").toPath()));
        install.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home).peekNextStartedActivity() != null);
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/vnd.android.package-archive", view.getType());
        // The install intent carries a content URI whose authority is the app's package.
        assertEquals("com.dev.app.sellerone", view.getData().getAuthority());
    }

    @Test
    public void forcedCheckAfterASyncSaysNoUpdateOrWhyItFailed() throws Exception {
        edit("\"f0e1d2c3b4a59687\"", "\"\"");
        Intent next = logIn("creyes", "5562");
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // This login's home screen hands on to ActivityInicioRepartidor, built from the intent it
        // started.
        ActivityInicioRepartidor rep = Robolectric.buildActivity(ActivityInicioRepartidor.class,
                shadowOf(home).getNextStartedActivity()).setup().get();

        // menu_log syncs and then checks for an update, reporting both in one toast.
        rep.findViewById(R.id.menu_log).performClick();
        waitFor(() -> ShadowToast.showedToast("Información sincronizada. Ya tienes la última versión."));
        assertTrue(ShadowToast.showedToast("Información sincronizada. Ya tienes la última versión."));

        // Forced: the offer cannot be put off; an APK gone from the stand-in by then is reported.
        File apk = served("apk/app-release.apk", new byte[]{80, 75, 3, 4});
        rep.findViewById(R.id.menu_log).performClick();
        AlertDialog offer = dialog("Actualización disponible");
        // A forced offer has no visible negative button.
        assertFalse(offer.getButton(DialogInterface.BUTTON_NEGATIVE).isShown());
        // The APK is removed after the offer but before acceptance, so the download finds nothing.
        apk.delete();
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ShadowToast.showedToast("El servidor no entregó la actualización."));
        assertTrue(ShadowToast.showedToast("El servidor no entregó la actualización."));

        backend.stop();
        rep.findViewById(R.id.menu_log).performClick();
        // The failure message carries the connection error, including the stopped stub's port.
        String down = "Información sincronizada. No se pudo verificar actualización: Failed to connect to /127.0.0.1:" + backend.port();
        waitFor(() -> ShadowToast.showedToast(down));
        assertTrue(ShadowToast.showedToast(down));
    }

    @Test
    public void homeStartsTheLocationServiceWhoseFixesLandInLngLatUntilLogOut() throws Exception {
        MainActivity home = Robolectric.buildActivity(MainActivity.class, logIn("jmartinez", "7310")).setup().get();
        Intent started = null;
        // Drains every started service, keeping the last SerLocation intent.
        for (Intent i; (i = shadowOf(home.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent().getClassName().equals(SerLocation.class.getName())) started = i;
        }
        assertNotNull("SerLocation not started", started);
        SerLocation service = Robolectric.buildService(SerLocation.class, started).create().startCommand(0, 1).get();
        // A second start command must return START_STICKY.
        assertEquals(Service.START_STICKY, service.onStartCommand(started, 0, 2));

        SharedPreferences lnglat = home.getSharedPreferences("LNGLAT", 0);
        for (double[] fix : new double[][]{{14.0818, -87.2068}, {14.1, -87.19}}) {
            Location l = new Location("fused");
            l.setLatitude(fix[0]);
            l.setLongitude(fix[1]);
            l.setTime(1_700_000_000_000L);
            // Each fix goes through LocationUpdateCallback; the wait covers both the LNGLAT
            // preferences and the stub's copy.
            new LocationUpdateCallback(service, 0).onLocationResult(LocationResult.create(List.of(l)));
            waitFor(() -> String.valueOf(fix[0]).equals(lnglat.getString("LAT", "")) && String.valueOf(fix[0]).equals(posted("LAT")));
            assertEquals(String.valueOf(fix[1]), lnglat.getString("LNG", ""));
        }
        // FCH is the fix time formatted as yyyy-MM-dd HH:mm:ss in the default time zone.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1_700_000_000_000L)), lnglat.getString("FCH", ""));
        // The stand-in holds the last fix for the seller (CODUSER 2), with the time as LNGLAT has it.
        assertEquals("14.1", posted("LAT"));
        assertEquals("-87.19", posted("LNG"));
        assertEquals(lnglat.getString("FCH", ""), posted("FCH"));
        // With the stand-in down a fix still lands in LNGLAT and the post's failure is only logged.
        backend.stop();
        Location down = new Location("fused");
        down.setLatitude(15.5);
        // The stub is down, so only the local copy is checked.
        new LocationUpdateCallback(service, 0).onLocationResult(LocationResult.create(List.of(down)));
        waitFor(() -> "15.5".equals(lnglat.getString("LAT", "")));
        assertEquals("15.5", lnglat.getString("LAT", ""));

        NavigationView nav = home.findViewById(R.id.nav_view);
        // Log out asks for confirmation; confirming stops SerLocation and opens Login.
        nav.getMenu().performIdentifierAction(R.id.log_out, 0);
        AlertDialog confirm = dialog("Cerrar Sesión");
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(home.getApplication()).peekNextStartedService() == null
                && shadowOf(home).peekNextStartedActivity() != null);
        assertEquals(SerLocation.class.getName(), shadowOf(home.getApplication()).getNextStoppedService().getComponent().getClassName());
        assertEquals(Login.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bootSetsTheDailyReminderWhoseNotificationOpensTheHomeScreen() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        // The locked-boot action schedules nothing; only the full boot broadcast sets the alarm.
        new DeviceReboot().onReceive(app, new Intent(Intent.ACTION_LOCKED_BOOT_COMPLETED));
        assertNull(alarms.peekNextScheduledAlarm());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull("no alarm after boot", alarm);
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(alarm.getTriggerAtMs());
        // The alarm is set for today at 16:00 and repeats every day.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_YEAR), at.get(Calendar.DAY_OF_YEAR));
        assertEquals(16, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, at.get(Calendar.MINUTE));
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        Intent untitled = new Intent(fired);
        // Without the TTL extra, the receiver posts no notification.
        untitled.removeExtra("TTL");
        new Notificaciones().onReceive(app, untitled);
        assertEquals(0, shadowOf(nm).size());
        // Sending the alarm's own PendingIntent posts the reminder, whose big text is the intent's
        // MSG extra and whose tap opens MainActivity.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        Notification n = shadowOf(nm).getNotification(0);
        assertNotNull("no reminder posted", n);
        assertEquals("Seller One", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(fired.getStringExtra("MSG"), n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals(MainActivity.class.getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void widgetShowsTodaysFiguresAndItsDayOpensLogin() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        DatabaseHelper db = DatabaseHelper.getInstance(app);
        // DAY_OF_WEEK runs from 1 for Sunday, so index 0 is VDO; a client's flag in today's column
        // marks it to visit.
        String day = new String[]{"VDO", "VLU", "VMA", "VMI", "VJU", "VVI", "VSA"}[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        for (String c : new String[]{"1001", "1002", "1003"}) {
            // 1001 and 1002 are to be visited today, 1003 not.
            db.execSql("INSERT INTO CLIE (CODCLIE, " + day + ") VALUES (?, ?)", c, c.equals("1003") ? 0 : 1);
        }
        db.execSql("INSERT INTO PEDENC (NPED, FECHA, CODCLIE, TIPO, TOTAL) VALUES (1, ?, '1001', 'Contado', 1250.5)", today + " 09:00:00");
        db.execSql("INSERT INTO PEDENC (NPED, FECHA, CODCLIE, TIPO, TOTAL) VALUES (2, ?, '1003', 'Credito', 100)", today + " 10:00:00");
        // An old order that must not count toward today's figures.
        db.execSql("INSERT INTO PEDENC (NPED, FECHA, CODCLIE, TIPO, TOTAL) VALUES (3, '2020-01-01 10:00:00', '1002', 'Contado', 999)");
        db.execSql("INSERT INTO BITC (CODCLIE, BTFECHA, BTACCION) VALUES ('1001', ?, 'P')", today + " 09:00:00");

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MyWidgetProvider.class, R.layout.widget_layout);
        View v = widgets.getViewFor(id);
        assertEquals(new SimpleDateFormat("EEEE").format(new Date()).toUpperCase(), text(v, R.id.widget_text_day));
        // Two clients to visit today, one visited from the BITC row, two orders today, and a total
        // of 1250.50 + 100 = 1350.50 with the old 999 left out.
        assertEquals("2", text(v, R.id.sttclie));
        assertEquals("1", text(v, R.id.ssivisita));
        assertEquals("2", text(v, R.id.strvpd));
        assertEquals("L 1,350.50", text(v, R.id.stotped));
        // Android 12 and later refuse a PendingIntent without a mutability flag.
        assertNotNull("tap without FLAG_IMMUTABLE", PendingIntent.getActivity(app, 2, new Intent(app, Login.class), PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE));
        v.findViewById(R.id.widget_text_day).performClick();
        assertEquals(Login.class.getName(), shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "h2000dp") // every client row on screen, so each is bound
    public void clientArticleAndLogoImagesAreSavedWhereTheScreensReadThem() throws Exception {
        edit("\"a1b2c3d4e5f60718\"", "\"\"");
        File imgs = new File(Environment.getDataDirectory().getAbsolutePath() + "/data/com.dev.app.sellerone/app_data/imgs");
        for (String c : new String[]{"1001", "1002", "1003", "AR001", "AC003"}) {
            // Images from earlier runs are removed, so every file checked below must come from
            // this download.
            new File(imgs, c + "/" + c + ".jpeg").delete();
            new File(imgs, c + "/img1.jpeg").delete();
        }
        served("imgs/1001.jpeg", new byte[]{1, 0, 0, 1});
        served("imgs/1002.jpeg", new byte[]{1, 0, 0, 2});
        served("art/imgs/AR001/img1.jpeg", new byte[]{2, 0, 0, 1});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A real 2 × 2 PNG lets the about dialog decode the logo and report its width.
        ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
        served("logo_empresa.png", png.toByteArray());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, logIn("mlopez", "4821")).setup().get();
        File logo = new File(home.getFilesDir(), "logo_empresa");
        waitFor(logo::exists);
        assertArrayEquals(png.toByteArray(), Files.readAllBytes(logo.toPath()));
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.about_me, 0);
        ImageView shown = dialog("Información del Usuario").findViewById(R.id.logoempresa);
        assertEquals(2, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        DatabaseHelper db = DatabaseHelper.getInstance(home);
        waitFor(() -> db.runCursorQuery("SELECT * FROM CLIE") != null);
        // Every client is set to be visited every day, so the list shows all three whatever today
        // is.
        db.execSql("UPDATE CLIE SET VLU = 1, VMA = 1, VMI = 1, VJU = 1, VVI = 1, VSA = 1, VDO = 1");
        home.findViewById(R.id.cardView5).performClick();
        Robolectric.buildActivity(Clientes.class, shadowOf(home).getNextStartedActivity()).setup();
        File client1 = new File(imgs, "1001/1001.jpeg"), client2 = new File(imgs, "1002/1002.jpeg");
        waitFor(() -> client1.exists() && client2.exists());
        assertArrayEquals(new byte[]{1, 0, 0, 1}, Files.readAllBytes(client1.toPath()));
        assertArrayEquals(new byte[]{1, 0, 0, 2}, Files.readAllBytes(client2.toPath()));
        // 1003 has no served image, so no file is created for it.
        assertFalse(new File(imgs, "1003/1003.jpeg").exists());

        // This 16-column array fills slot 6 with a day name and slot 15 with an empty string.
        Cursor c = db.runCursorQuery("SELECT CODCLIE,NOMBRE,RSOCIAL,CLBARRIO,CLDIRECC,CLTELEFONO,'LUNES',CLRTN,CLAT,CLNG,LMTCRE,EMAIL,"
                + "CLTELEFONOC,SALDO,CNDPAGO,'' FROM CLIE WHERE CODCLIE = '1001'");
        String[] client = new String[16];
        for (int i = 0; i < 16; i++) client[i] = c.getString(i);
        Robolectric.buildActivity(TabDatosCliente.class, new Intent().putExtra("cliecod", client)).setup();
        // The rows shown: AR001 has an image on the stand-in, AC003 none (no file is left for it).
        File art = new File(imgs, "AR001/img1.jpeg"), none = new File(imgs, "AC003/img1.jpeg");
        // The AC003 directory appearing shows its row was handled, though the stub has no image
        // for it.
        waitFor(() -> art.length() > 0 && none.getParentFile().exists());
        assertArrayEquals(new byte[]{2, 0, 0, 1}, Files.readAllBytes(art.toPath()));
        assertFalse(none.exists());
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }
}
