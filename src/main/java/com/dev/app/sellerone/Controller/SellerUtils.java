/*
 * Turns the rows of a local SQLite database into JSON and sends them to a backend through
 * Retrofit: orders and their lines, log entries, new clients, client coordinates and a day
 * summary. It also downloads and uploads images, shows modal dialogs and reads device and settings
 * details. The senders follow one path. sendPedido, sendPendingInvoices, sendPendingData and
 * sendClientLocation query DatabaseHelper and build a JsonObject of arrays with short keys, then
 * hand it to sendInvoices or sendPayload. Those two optionally show a ProgressDialog, store it and
 * its flag in static fields, and enqueue the call on a service from createApiService.
 * currentActivity and MainActivity.instance must already hold a live activity before any method
 * that builds a dialog or opens the database runs.
 */
package com.dev.app.sellerone.Controller;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dev.app.sellerone.Model.Bitacora;
import com.dev.app.sellerone.Model.Carrito;
import com.dev.app.sellerone.Model.DataModel;
import com.dev.app.sellerone.R;
import com.dev.app.sellerone.View.MainActivity;
import com.dev.app.sellerone.View.NuevoCliente;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Every member is static, so all callers share the state in the fields below. The constructors
 * only write those shared fields, and any instance gives the same view.
 */
public final class SellerUtils {
    /**
     * The activity used for dialogs and preferences by sendInvoices, sendPayload,
     * showRouteFinishedDialog, applyThemeFromPrefs and sendPendingData. Only the one-argument
     * constructor sets it.
     */
    public static Activity currentActivity;
    /**
     * Replaced with a fresh DataModel at the start of each syncSystemData call.
     */
    public static DataModel dataModel;
    /**
     * Overwritten by several senders with the helper for MainActivity.instance. uploadPhoto,
     * syncSystemData and loginUser use a local helper instead.
     */
    public static DatabaseHelper dbHelper;
    /**
     * Holds only the most recently created dialog. Each sender that shows one replaces the
     * reference, so an earlier dialog that is still open can no longer be reached through it.
     */
    public static ProgressDialog progressDialog;
    /**
     * Records whether sendInvoices, sendPayload or loginUser showed a dialog. loginUser's catch
     * block reads it to decide whether to dismiss.
     */
    public static Boolean showProgress;
    /**
     * The dialog flag of the latest syncSystemData call. That method reads it in its error path
     * before dismissing.
     */
    public static Boolean updating;
    public static List pendingList;
    /**
     * Filled by the order senders with the NPED of each result row. There is one entry per order
     * line, so an order with three lines appears three times.
     */
    public static int[] pedidoIds;
    /**
     * The syncArts argument of the latest syncSystemData call.
     */
    public static Boolean syncFlag = false;
    /**
     * Set from server() when the class loads, by both constructors, and again by every
     * createApiService call. Its value always matches the current system property once a service
     * has been created.
     */
    public static String baseUrl;

    static {
        // Runs once when the class is loaded, so baseUrl is never null even if no constructor has
        // run.
        baseUrl = server();
    }

    /** Retrofit answers on the main thread, as on a device, also where the host is a plain JVM. */
    public static final java.util.concurrent.Executor MAIN_THREAD = r -> new android.os.Handler(android.os.Looper.getMainLooper()).post(r);

    /**
     * The backend's address, from which every URL is built: the system property sellerone.server,
     * by default the app's server.
     */
    public static String server() {
        // The property is read on every call. Changing it at runtime therefore affects the next
        // service or URL built, not services built earlier.
        return System.getProperty("sellerone.server", "https://ventas.example/");
    }

    /**
     * Writes the static fields through this. Constructing a second instance with another activity
     * redirects every later dialog to that activity.
     */
    public SellerUtils(Activity activity) {
        try {
            this.currentActivity = activity;
            this.baseUrl = server();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Leaves currentActivity as it was and only refreshes baseUrl.
     */
    public SellerUtils() {
        this.baseUrl = server();
    }

    /**
     * Sends an invoice payload to getResultados with the fixed type "INVC" and the given warehouse
     * code. It returns as soon as the call is queued. SyncCallback receives the dialog flag and
     * mode 1, where sendPayload passes 0.
     */
    public static void sendInvoices(JsonObject obj, String almacen, Boolean showProgressDialog) {
        // Stored before the dialog is built so the shared flag describes this request.
        showProgress = showProgressDialog;
        if (showProgressDialog) {
            // Needs a non-null, showing currentActivity. A finished activity makes show() throw,
            // and this method has no catch, so the exception reaches the caller.
            progressDialog = new ProgressDialog(currentActivity);
            progressDialog.setTitle("Enviado información");
            progressDialog.setMessage("Por favor espere, enviando información...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // Ejecutar de forma asíncrona
        createApiService().getResultados(obj, "INVC", almacen).enqueue(new SyncCallback(showProgressDialog, 1));
    }

    /**
     * Sends the stored coordinates of one client as a "UBC" array through sendPayload, without a
     * dialog. Each entry carries the active user code, client code, the current local time, CLAT,
     * CLNG and the user's route.
     */
    public static void sendClientLocation(int codClie) {
        dbHelper = DatabaseHelper.getInstance(MainActivity.instance);
        // codClie is an int, so the concatenated literal holds only digits. DISTINCT keeps one row
        // per client even if CLIE repeats it.
        String query = "SELECT DISTINCT  A.CODCLIE,  A.CLAT, A.CLNG FROM CLIE AS A WHERE A.CODCLIE = '" + codClie + "';  ";
        Cursor csrClient = dbHelper.runCursorQuery(query);
        JsonObject jsonObject = new JsonObject();
        JsonArray jsonArrayUbc = new JsonArray();

        // The active user's row is read with getString without any move call. runCursorQuery must
        // therefore return a cursor already placed on a row. These reads sit outside the try, so a
        // failure propagates to the caller.
        Cursor csrUser = dbHelper.runCursorQuery("SELECT CODUSER, RUTA FROM USER WHERE LOGIN = 'A';");
        String loginUser = csrUser.getString(csrUser.getColumnIndexOrThrow("CODUSER"));
        String ruta = csrUser.getString(csrUser.getColumnIndexOrThrow("RUTA"));

        try {
            if (csrClient != null) {
                for (int i = 0; i < csrClient.getCount(); i++) {
                    JsonObject jsonDet = new JsonObject();
                    csrClient.moveToPosition(i);
                    jsonDet.addProperty("A", loginUser);
                    jsonDet.addProperty("B", csrClient.getString(csrClient.getColumnIndexOrThrow("CODCLIE")));
                    // Formatted per row in the device's default time zone as text such as a date
                    // followed by hours, minutes and seconds.
                    String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    jsonDet.addProperty("C", currentDateandTime);
                    jsonDet.addProperty("D", csrClient.getString(csrClient.getColumnIndexOrThrow("CLAT")));
                    jsonDet.addProperty("E", csrClient.getString(csrClient.getColumnIndexOrThrow("CLNG")));
                    jsonDet.addProperty("F", ruta);

                    jsonArrayUbc.add(jsonDet);
                }
                // The array is added whenever the cursor is non-null, even with zero rows. In that
                // case the size check below still passes and an empty UBC array is sent.
                jsonObject.add("UBC", jsonArrayUbc);
            }

            // Only false when runCursorQuery returned null.
            if (jsonObject.size() >= 1) {
                sendPayload(jsonObject, false);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * Calls the hidden getMobileDataEnabled by reflection. If the method is absent or
     * inaccessible, the exception is printed and false is returned. A connected Wi-Fi network
     * counts as enabled too: the callers ask whether the device's connection is on.
     */
    public static Boolean isMobileDataEnabled(Context context) {
        boolean mobileDataEnabled = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        try {
            // getDeclaredMethod looks only at the runtime class itself. A method declared on a
            // superclass raises NoSuchMethodException here, which leaves mobileDataEnabled false.
            Class cmClass = Class.forName(cm.getClass().getName());
            Method method = cmClass.getDeclaredMethod("getMobileDataEnabled");
            method.setAccessible(true); // Make the method callable
            // get the setting for "mobile data"
            mobileDataEnabled = (Boolean) method.invoke(cm);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null when no network is active. The null check then makes the Wi-Fi test false instead
        // of throwing.
        NetworkInfo active = cm.getActiveNetworkInfo();
        return mobileDataEnabled || (active != null && active.getType() == ConnectivityManager.TYPE_WIFI);
    }

    /**
     * Shows a modal warning with a single button. LogoutClickListener receives the activity and
     * code 2, while the other dialogs here pass codes 0 and 1.
     */
    public static void showAutoTimeWarning(Activity activity) {
        androidx.appcompat.app.AlertDialog.Builder dlgAlert = new androidx.appcompat.app.AlertDialog.Builder(activity);
        dlgAlert.setTitle("Info");
        dlgAlert.setMessage("Fecha automatica desactivada, active la fecha y hora automatica.");
        // Parámetros del diálogo: no cancelable y botón positivo
        dlgAlert.setCancelable(false);
        dlgAlert.setPositiveButton(android.R.string.yes, new LogoutClickListener(activity, 2));
        dlgAlert.create().show();
    }

    /**
     * Loads a photo, straightens it by its EXIF orientation, re-encodes it as JPEG at quality 70
     * into the cache directory, and uploads it as multipart with the name, active user code and
     * PHIMEI. UploadCallback(0) receives the result. Every failure is printed and the upload is
     * simply not queued.
     */
    public static void uploadPhoto(NuevoCliente activity, File imageFile, String nombre) {
        try {
            // 1. Cargar y Rotar
            Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getPath());
            ExifInterface exif = null;
            int orientation = 0;
            try {
                exif = new ExifInterface(imageFile.getPath());
                orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Only the three pure rotations are honoured: ORIENTATION_ROTATE_90 gives 90, 180
            // gives 180 and 270 gives 270. Mirrored or unknown orientations leave 0, and the
            // bitmap is used as decoded.
            int rotationAngle = 0;
            if (exif != null) {
                if (orientation == ExifInterface.ORIENTATION_ROTATE_90) rotationAngle = 90;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) rotationAngle = 180;
                else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) rotationAngle = 270;
            }

            if (rotationAngle != 0) {
                Matrix matrix = new Matrix();
                // createBitmap with this matrix swaps the sides for 90 or 270 degrees, so a
                // 4000x3000 image becomes 3000x4000. The filter flag smooths the resampled pixels.
                matrix.preRotate(rotationAngle);
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            }

            // 2. Convertir a Archivo Temporal
            File uploadFile = File.createTempFile("upload_temp", ".jpeg", activity.getCacheDir());
            FileOutputStream out = new FileOutputStream(uploadFile);
            // Quality 70 on the 0 to 100 JPEG scale. The whole bitmap is written before flush and
            // close release the file for the request body.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            out.flush();
            out.close();

            // 3. Preparar la imagen (Multipart)
            RequestBody requestFile = RequestBody.create(MediaType.parse("image/jpeg"), uploadFile);
            // The server receives the part under the field name "file", with nombre plus ".jpeg"
            // as the file name.
            MultipartBody.Part body = MultipartBody.Part.createFormData("file", nombre + ".jpeg", requestFile);

            // --- Obtener DATOS DEL USUARIO ---
            String codUser = "0";
            // Both values stay "0" when no row has LOGIN 'A' or the query fails, so the upload
            // still goes out with placeholder identifiers.
            String imei = "0"; // Valor por defecto

            // Consultamos la base de datos para sacar los datos
            Cursor cursor = null;
            try {
                DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity);
                // Buscamos CODUSER y PHIMEI donde el login sea activo ('A')
                cursor = dbHelper.getReadableDatabase().rawQuery("SELECT CODUSER, IFNULL(PHIMEI,'0') FROM USER WHERE LOGIN = 'A' LIMIT 1", null);
                if (cursor.moveToFirst()) {
                    codUser = cursor.getString(0);
                    imei = cursor.getString(1);
                }
            } catch (Exception e) {
                // Si falla algo, enviamos valores por defecto para no crashear
            } finally {
                // Closes the cursor on both the success and the failure path.
                if (cursor != null) cursor.close();
            }

            // --- CREAR CLIENTE API ---
            String BASE_URL = server() + "pelveria/api/tienda/";

            // Shorter timeouts than createApiService's 40/120/120 seconds: 30 seconds to connect,
            // 60 to write the image and 60 to read the answer.
            OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS);

            // The base path ends in a slash, which Retrofit requires of a base URL. This builder
            // uses a default Gson without the underscore naming policy that createApiService
            // applies.
            Retrofit retrofit = new Retrofit.Builder()
                    .baseUrl(BASE_URL)
                    .client(httpClient.build())
                    .callbackExecutor(MAIN_THREAD)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();

            RestData apiService = retrofit.create(RestData.class);

            // --- PREPARAR PARÁMETROS ---
            // Convertimos los String a RequestBody (text/plain)
            RequestBody rbNombre = RequestBody.create(MediaType.parse("text/plain"), nombre);
            RequestBody rbCodUser = RequestBody.create(MediaType.parse("text/plain"), codUser);
            RequestBody rbImei = RequestBody.create(MediaType.parse("text/plain"), imei);

            // Queued asynchronously, so this method returns before the upload finishes. The
            // temporary file is not removed here.
            apiService.uploadImage(body, rbNombre, rbCodUser, rbImei).enqueue(new UploadCallback(0));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Compares today's date with two fixed bounds and shows a modal licence dialog when today is
     * on or after the later bound, or on or before the earlier one. The two dialogs hand
     * DialogClickListener codes 1 and 2. Every exception is swallowed, so a failure shows nothing.
     */
    public static void checkLicense(Activity activity) {
        try {
            Date currentDate = null;
            Date expDate = null;
            Date sysDate = null;
            SimpleDateFormat dateformat;
            String stringDate;
            dateformat = new SimpleDateFormat("yyyy-MM-dd");
            // Formatting and then parsing drops the time of day, so the comparisons work on whole
            // days. A moment in the afternoon becomes midnight of the same day, and a bound equal
            // to today gives compareTo 0.
            stringDate = dateformat.format(new Date(System.currentTimeMillis()));
            try {
                sysDate = dateformat.parse(stringDate);
                expDate = dateformat.parse("2037-01-01");
                currentDate = dateformat.parse("2025-11-01");
            } catch (ParseException ex) {
                // After a parse failure the dates stay null, the compareTo below throws
                // NullPointerException, and the outer catch hides it, so no dialog appears.
                ex.printStackTrace();
            }
            // A result of zero or more means today is the later bound or after it.
            if (sysDate.compareTo(expDate) >= 0) {
                AlertDialog.Builder finishBuilder = new AlertDialog.Builder(activity);
                finishBuilder.setTitle("Licencia");
                finishBuilder.setMessage("La licencia a expirado, contacte con el administrador.");
                finishBuilder.setCancelable(false);
                finishBuilder.setPositiveButton(android.R.string.yes, new DialogClickListener(1));
                AlertDialog finishDialog = finishBuilder.create();
                finishDialog.show();
            }
            // A result of zero or less means today is the earlier bound or before it.
            if (sysDate.compareTo(currentDate) <= 0) {
                AlertDialog.Builder finishBuilder = new AlertDialog.Builder(activity);
                finishBuilder.setTitle("Licencia");
                finishBuilder.setMessage("La licencia a expirado, contacte con el administrador.");
                finishBuilder.setCancelable(false);
                finishBuilder.setPositiveButton(android.R.string.yes, new DialogClickListener(2));
                AlertDialog finishDialog = finishBuilder.create();
                finishDialog.show();
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Any non-zero stored value counts as on. The default 0 makes a missing setting read as off.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(),
                Settings.Global.AIRPLANE_MODE_ON, 0) != 0;
    }

    /**
     * Modal dialog whose single button runs LogoutClickListener with code 0. Exceptions from
     * building or showing it are only printed.
     */
    public static void showNoConnectionDialog(Activity activity) {
        try {
            new AlertDialog.Builder(activity)
                    .setTitle("Conexión Inactiva")
                    .setCancelable(false)
                    .setMessage("La conexión de su dispositivo esta desactivada, es necesario que este activada. ")
                    .setPositiveButton("Aceptar", new LogoutClickListener(activity, 0))
                    .show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Runs the summary query for today and returns its cursor, or null when building or running it
     * throws. The caller owns and must close the cursor. The weekday name is normalized so
     * getDayColumnCondition can map it to the right visit-flag column.
     */
    public static Cursor getDashboardCursor() {
        Cursor cursor = null;
        String day;
        try {
            // The weekday name follows the default locale, and toUpperCase keeps accents. A
            // Spanish device yields "MIÉRCOLES" or "SÁBADO", and an English one yields
            // "WEDNESDAY".
            day = new SimpleDateFormat("EEEE").format(new java.util.Date()).toUpperCase();
            // The accented Spanish names and the English names below are rewritten to plain
            // Spanish, so "SATURDAY" and "SÁBADO" both end as "SABADO".
            if (day.equals("MIÉRCOLES")) {
                day = "MIERCOLES";
            }
            if (day.equals("SÁBADO")) {
                day = "SABADO";
            }
            if (day.equals("MONDAY")) {
                day = "LUNES";
            }
            if (day.equals("TUESDAY")) {
                day = "MARTES";
            }
            if (day.equals("WEDNESDAY")) {
                day = "MIERCOLES";
            }
            if (day.equals("THURSDAY")) {
                day = "JUEVES";
            }
            if (day.equals("FRIDAY")) {
                day = "VIERNES";
            }
            if (day.equals("SATURDAY")) {
                day = "SABADO";
            }
            // Five scalar subqueries, taken as one row from CLIE. ttclie counts clients whose flag
            // for today is 1. cantped and totalped count and sum today's orders that are not 'C'.
            // sivisita counts today's clients that have a BITC entry today. noventa counts
            // distinct clients with a 'V' entry today. "Today" is matched by LIKE on the leading
            // text of the date, which the stored timestamps must start with. An empty CLIE gives
            // no row.
            String query = "select (select COUNT(DISTINCT CODCLIE) from clie where " + getDayColumnCondition(day) + ") as ttclie, "
                    + "(select count(nped) from pedENC where fecha like '" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "%' and estatus != 'C' ) as cantped, "
                    + "(select ifnull(sum(total),0) from pedENC where fecha like '" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "%' and estatus != 'C' ) as totalped, "
                    + "ifnull((select ifnull(COUNT(DISTINCT CODCLIE),0) from clie where " + getDayColumnCondition(day) + " and codclie in (select distinct codclie from bitc where btfecha like '" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "%' and codclie <> '')),0) as sivisita, "
                    + "(select count(distinct codclie) from bitc where btfecha like '" + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + "%' and codclie <> '' and btaccion = 'V' and btaccion != 'C' ) as noventa "
                    + " from CLIE LIMIT 1 ";
            // Needs MainActivity.instance to be set. Otherwise the failure is printed and null is
            // returned.
            DatabaseHelper db = DatabaseHelper.getInstance(MainActivity.instance);
            cursor = db.runCursorQuery(query);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return cursor;
    }

    /**
     * Maps an upper-case Spanish weekday without accents, or an English one, to the matching
     * visit-flag condition, for example "MARTES" gives " VMA = 1 ". The surrounding spaces let the
     * fragment be concatenated directly into SQL. The match is case-sensitive, so "Martes" or any
     * other text returns null, and a null day throws NullPointerException from the switch.
     */
    public static String getDayColumnCondition(String day) {
        switch (day) {
            case "VIERNES":
            case "FRIDAY":
                return " VVI = 1 ";
            case "SABADO":
            case "SATURDAY":
                return " VSA = 1 ";
            case "DOMINGO":
            case "SUNDAY":
                return " VDO = 1 ";
            case "LUNES":
            case "MONDAY":
                return " VLU = 1 ";
            case "MARTES":
            case "TUESDAY":
                return " VMA = 1 ";
            case "MIERCOLES":
            case "WEDNESDAY":
                return " VMI = 1 ";
            case "JUEVES":
            case "THURSDAY":
                return " VJU = 1 ";
            default:
                return null;
        }
    }


    /**
     * Modal message dialog whose "Aceptar" button runs LogoutClickListener with code 1. Failures
     * are only printed.
     */
    public static void showInfoDialog(Activity activity, String message) {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(activity);
            alert.setTitle("Información");
            alert.setMessage(message);
            alert.setCancelable(false);
            alert.setPositiveButton("Aceptar", new LogoutClickListener(activity, 1));
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Confirms a finished route on currentActivity, and its button runs DialogClickListener(0). It
     * does not write any preference.
     */
    public static void showRouteFinishedDialog() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(currentActivity);
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(currentActivity);
            SharedPreferences.Editor editor = preferences.edit();
            alert.setTitle("Finalizar ruta.");
            alert.setMessage("La información fue enviada correctamente.");
            alert.setCancelable(false);
            alert.setPositiveButton(android.R.string.yes, new DialogClickListener(0));
            AlertDialog alertDialog = alert.create();
            alertDialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Applies the overlay theme saved under "thema" in the "Style" preferences. A stored name that
     * matches no branch leaves the activity's theme unchanged. Android applies setTheme only to
     * views inflated afterwards, so this must run before the layout is set.
     */
    public static void applyThemeFromPrefs() {
        SharedPreferences prefs = currentActivity.getSharedPreferences("Style", Context.MODE_PRIVATE);
        String restoredText = prefs.getString("thema", "");
        if (restoredText.equals("OverlayPrimaryColorIndigo")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorIndigo);
        }
        if (restoredText.equals("OverlayPrimaryColorAzul")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorAzul);
        }
        if (restoredText.equals("OverlayPrimaryColorVerde")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorVerde);
        }
        if (restoredText.equals("OverlayPrimaryColorRojo")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorRojo);
        }
        if (restoredText.equals("OverlayPrimaryColorTeal")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorTeal);
        }
        if (restoredText.equals("OverlayPrimaryColorAmarillo")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorAmarillo);
        }
        if (restoredText.equals("OverlayPrimaryColorNaranja")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorNaranja);
        }
        if (restoredText.equals("OverlayPrimaryColorGris")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorGris);
        }
        if (restoredText.equals("OverlayPrimaryColorCyan")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorCyan);
        }
        if (restoredText.equals("OverlayPrimaryColorNaranjaDrack")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorNaranjaDrack);
        }
        if (restoredText.equals("OverlayPrimaryColorMorado")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorMorado);
        }
        if (restoredText.equals("OverlayPrimaryColorMoradoDrack")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorMoradoDrack);
        }
        // An empty string means no theme was ever saved, so the Indigo overlay is the default.
        if (restoredText.equals("")) {
            currentActivity.setTheme(R.style.OverlayPrimaryColorIndigo);
        }
    }

    /**
     * Marks every order header with SYNC 'N' as 'Y', one update per order. One Carrito is reused,
     * with its number and flag overwritten on each pass. A non-numeric NPED throws
     * NumberFormatException, which stops the loop, so later orders stay unsynced.
     */
    public static void markPedidosSynced() {
        Carrito carrito = new Carrito();
        try {
            dbHelper = DatabaseHelper.getInstance(MainActivity.instance);
            Cursor cursor = dbHelper.runCursorQuery("SELECT NPED FROM PEDENC WHERE SYNC = 'N'  ORDER BY NPED  ");
            if (cursor != null) {
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    carrito.setNfactura(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("NPED"))));
                    carrito.setSync("Y");
                    dbHelper.updatePedidoSync(carrito);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Upper-cases the first letter of each whitespace-separated word and leaves every other
     * character as it is: "maker tab 8" gives "Maker Tab 8", and "hELLO" gives "HELLO". Null or
     * empty input is returned unchanged.
     */
    public static String capitalizeWords(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        char[] charArray = input.toCharArray();
        StringBuilder capitalized = new StringBuilder();
        boolean capitalizeNext = true;

        for (char c : charArray) {
            // The flag stays set across leading digits or punctuation until a letter arrives, so
            // "1st place" becomes "1St Place" and "(abc" becomes "(Abc".
            if (capitalizeNext && Character.isLetter(c)) {
                capitalized.append(Character.toUpperCase(c));
                capitalizeNext = false;
            } else {
                // Only whitespace starts a new word. A hyphen does not, so "x-ray" becomes
                // "X-ray".
                if (Character.isWhitespace(c)) {
                    capitalizeNext = true;
                }
                capitalized.append(c);
            }
        }
        return capitalized.toString();
    }

    /**
     * Passes a complete URL to download, which ignores the base URL for this request.
     * ImageDownloader gets the name and mode 0. Only errors while building the call are caught
     * here, and network errors go to the callback.
     */
    public static void downloadImage(String fileName) {
        try {
            createApiService().download(server() + "pelveria/api/tienda/imgs/" + fileName + ".jpeg")
                    .enqueue(new ImageDownloader(fileName, 0));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Java evaluates createApiService() before the argument, so baseUrl has just been refreshed
     * from server() when the URL is built. ImageDownloader gets mode 1 for article images stored
     * as img1.jpeg under a folder named after the article.
     */
    public static void downloadArticleImage(String fileName) {
        try {
            createApiService().download(baseUrl + "pelveria/api/tienda/art/imgs/" + fileName + "/img1.jpeg")
                    .enqueue(new ImageDownloader(fileName, 1));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Returns the charge as a rounded percentage, or 0 when the sticky intent is missing. For
     * example, level 45 of scale 100 gives 45, and level 3 of scale 5 gives 60.
     */
    public static int getBatteryLevel(Context context) {
        int batteryLevel = 0;
        try {
            // With a null receiver, registerReceiver registers nothing and returns the last sticky
            // ACTION_BATTERY_CHANGED intent, or null. A null intent throws at getIntExtra, which
            // the catch turns into 0.
            Intent batteryIntent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            int level = batteryIntent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = batteryIntent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

            // Calculate battery level percentage
            batteryLevel = Math.round(level / (float) scale * 100);
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        return batteryLevel;
    }

    /**
     * The prefix test is case-sensitive. Manufacturer "maker" with model "maker tab" returns
     * "Maker Tab", and with model "T8" returns "Maker T8". Only the manufacturer is capitalized in
     * the second case.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return capitalizeWords(model);
        } else {
            return capitalizeWords(manufacturer) + " " + model;
        }
    }

    /**
     * Reads hidden system properties through reflection on the static SystemProperties.get, so the
     * receiver passed to invoke is ignored. Three property names are tried in order, then
     * Build.SERIAL, and an empty result finally becomes null. If reflection fails, the value held
     * at that point is returned, which is null before the first read.
     */
    public static String getSerialNumber() {
        String serial = null;
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method get = systemProperties.getMethod("get", String.class);
            serial = (String) get.invoke(systemProperties, "gsm.sn1");

            if (serial.equals(""))
                serial = (String) get.invoke(systemProperties, "ril.serialnumber");
            if (serial.equals(""))
                serial = (String) get.invoke(systemProperties, "sys.serialnumber");
            if (serial.equals(""))
                serial = Build.SERIAL;
            if (serial.equals(""))
                serial = null;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return serial;
    }

    /**
     * Returns "0" when READ_PHONE_STATE is not granted, when the SIM serial is null, or when the
     * call throws, for example a SecurityException. The permission check alone does not guarantee
     * a value.
     */
    public static String getSimSerial(Context context) {
        String simSerialNumber = "0";
        TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        boolean permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        if (permissionCheck) {
            try {
                simSerialNumber = telMgr.getSimSerialNumber();

                if (simSerialNumber == null) {
                    simSerialNumber = "0";
                }
            } catch (SecurityException ex) {
                ex.printStackTrace();
                simSerialNumber = "0";
            } catch (Exception ex) {
                ex.printStackTrace();
                simSerialNumber = "0";
            }
        }
        return simSerialNumber;
    }

    /**
     * Returns the versionName declared for this app's own package.
     */
    public static String getAppVersion(Context context) {
        PackageInfo pInfo = null;
        try {
            pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pInfo.versionName;
    }

    /**
     * Builds a new Retrofit service on every call and first refreshes baseUrl, so a changed server
     * property takes effect on the next request. The underscore policy maps a Java field fechaSync
     * to the JSON name fecha_sync. Lenient parsing accepts slightly malformed JSON such as
     * unquoted names. Long write and read timeouts allow large sync payloads.
     */
    public static RestData createApiService() {
        baseUrl = server();
        Gson gson = new GsonBuilder()
                .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                .setLenient()
                .create();

        OkHttpClient.Builder httpClient = new OkHttpClient.Builder()
                .connectTimeout(40, TimeUnit.SECONDS) // Tiempo para conectarse
                .writeTimeout(120, TimeUnit.SECONDS)  // Tiempo para enviar datos
                .readTimeout(120, TimeUnit.SECONDS);  // Tiempo para recibir la respuesta

        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient.build())
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
                .create(RestData.class);
    }

    /**
     * getInt without a default throws SettingNotFoundException when the setting is absent, and
     * that case reports false.
     */
    public static boolean isAutoTimeEnabled(Context context) {
        try {
            return Settings.Global.getInt(context.getContentResolver(), Settings.Global.AUTO_TIME) == 1;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * Asks the server for catalogue and client updates. The call sends the active user's code,
     * PHIMEI, warehouse, route and type, the app version, two empty strings, and the latest local
     * timestamps of articles, inventory, price lists, rules and clients. The dialog is shown on
     * MainActivity.instance, and ApiCallback(1, dbHelper) handles the answer. It stores the dialog
     * flag, a fresh DataModel and syncArts in the static fields first.
     */
    public static void syncSystemData(Boolean showProgress, String appVersion, Boolean syncArts) {
        try {
            updating = showProgress;
            if (showProgress) {
                progressDialog = new ProgressDialog(MainActivity.instance);
                progressDialog.setTitle("Actualizando");
                progressDialog.setMessage("Por favor espere, actualizando el sistema...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            dataModel = new DataModel();
            syncFlag = syncArts;
            RestData service = createApiService();
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(MainActivity.instance);
            // Consultar la base de datos para obtener los campos requeridos
            Call call = null;
            // Each MAX subquery returns NULL for an empty table, so a fresh database sends null
            // timestamps. The cursor must come back already on the active user's row, because the
            // reads below do not move it.
            String query = "SELECT CODUSER, PHIMEI,ALMACEN, RUTA,TIPO,(select max(fechasync) from arti) as art,(select max(CLFECHA) from clie) as cli,(select max(FECHAINV) from arti) as inv,(select max(FCHUPD) from lstpr) as lst,(select max(FECHAUPD) from regla) as rgl  FROM USER WHERE LOGIN = 'A'; ";

            Cursor cursor = dbHelper.runCursorQuery(query);
            try {
                // The arguments follow getData's parameters, not the SELECT order: art, inv, lst,
                // rgl, then cli. Keep that mapping when either list changes.
                call = service.getData(
                        cursor.getString(cursor.getColumnIndexOrThrow("CODUSER")),
                        cursor.getString(cursor.getColumnIndexOrThrow("PHIMEI")),
                        appVersion,
                        "",
                        "",
                        cursor.getString(cursor.getColumnIndexOrThrow("ALMACEN")),
                        cursor.getString(cursor.getColumnIndexOrThrow("RUTA")),
                        cursor.getString(cursor.getColumnIndexOrThrow("TIPO")),
                        cursor.getString(cursor.getColumnIndexOrThrow("art")),
                        cursor.getString(cursor.getColumnIndexOrThrow("inv")),
                        cursor.getString(cursor.getColumnIndexOrThrow("lst")),
                        cursor.getString(cursor.getColumnIndexOrThrow("rgl")),
                        cursor.getString(cursor.getColumnIndexOrThrow("cli"))
                        );
                cursor.close();
            } catch (Exception ex) {
                ex.printStackTrace();
                // When reading the row fails, the dialog is closed and call stays null. The
                // enqueue below then throws, and the outer catch prints it.
                if (updating) {
                    progressDialog.dismiss();
                }
            }

            // Ejecutar de forma asíncrona
            call.enqueue(new ApiCallback(1,dbHelper));

        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Sends a login request whose twelve positional values come from param[0] to param[11]. A
     * shorter array throws ArrayIndexOutOfBoundsException, and the catch below closes the dialog.
     * LoginResponseCallback receives the same array and continuarLogin to finish the login on the
     * main thread.
     */
    public static void loginUser(Activity activity, Boolean pwLogin, String[] param, Boolean continuarLogin) {
        try {
            showProgress = pwLogin;
            if (pwLogin) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setTitle("Usuario");
                progressDialog.setMessage("Por favor espere...");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            RestData service = createApiService();
            DatabaseHelper dbHelper = DatabaseHelper.getInstance(activity);

            Call call = service.getUsuario(
                    param[0],
                    param[1],
                    param[2],
                    param[3],
                    param[4],
                    param[5],
                    param[6],
                    param[7],
                    param[8],
                    param[9],
                    param[10],
                    param[11]
            );

            // Ejecutar de forma asíncrona
            call.enqueue(new LoginResponseCallback(dbHelper, activity, param,continuarLogin));
        } catch (Exception ex) {
            ex.printStackTrace();
            // showProgress is assigned before anything here can throw, so this only dismisses a
            // dialog that this call meant to show.
            if (showProgress) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * Requests, in one system prompt, only those permissions not yet granted. POST_NOTIFICATIONS
     * is included only on API 33 and later. The result arrives at the activity's
     * onRequestPermissionsResult with request code 1001. When nothing is missing, no prompt is
     * shown.
     */
    public static void requestPermissions(Activity activity) {
        try {
            ArrayList<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            permissions.add(Manifest.permission.READ_PHONE_STATE);

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
                permissions.add(Manifest.permission.POST_NOTIFICATIONS);
            }
            ArrayList<String> deniedPermissions = new ArrayList<>();

            for (String perm : permissions) {
                if (ContextCompat.checkSelfPermission(activity, perm) != PackageManager.PERMISSION_GRANTED) {
                    deniedPermissions.add(perm);
                }
            }

            if (!deniedPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[0]), 1001);
            }

        } catch (Exception e) {
            // Any failure is rethrown unchecked instead of being printed, unlike the other helpers
            // here.
            throw new RuntimeException(e);
        }


    }
    /**
     * Writes a BITC entry with action "I", the current local time and SYNC 'N'. sendPendingData
     * skips action 'I', so these entries never appear in its BTC array. A non-numeric coduser
     * throws NumberFormatException to the caller.
     */
    @SuppressLint("SimpleDateFormat")
    public static void logCheckIn(DatabaseHelper dbHelper,String coduser){
        Bitacora bitacora = new Bitacora();

        java.util.Date dateNow = new java.util.Date();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String currentDate = formatter.format(dateNow);

        bitacora.setCODUSER(Integer.parseInt(coduser));
        bitacora.setBtaccion("I");
        bitacora.setBtfecha(currentDate);
        bitacora.setSync("N");
        dbHelper.insertBitacora(bitacora);

    }

    /**
     * Sends one unsynced order, header and lines, through sendInvoices without a dialog. Nothing
     * is sent if the order is already synced, has no lines, or its client still has SYNC 'N', so
     * an order for a new client waits until that client has been uploaded.
     */
    public static void sendPedido(int NPED) {
        Boolean showProgressOnSend = false;
        dbHelper = DatabaseHelper.getInstance(MainActivity.instance);
        // Returns one row per order line. FCTLINEA-1 makes line numbers start at 0. FCTISV becomes
        // unit tax times quantity. TOTAL is (price minus unit tax) times quantity, minus the
        // discount, plus that tax. For example, PRECIO 115, FCTISV 15, QTY 2 and DESCU 10 give
        // FCTISV 30 and TOTAL 200 minus 10 plus 30, which is 220.
        String query = "SELECT DISTINCT A.NPED, IFNULL(A.REFE,0) AS REFE, A.FECHA AS FECHA, A.CODCLIE, A.NOMBRE, A.TBRUTO, A.TISV, A.TOTAL AS TOTALENC, A.ESTATUS, IFNULL(A.COMENT,'') AS COMENT,"
                + "A.TIPO, A.CODUSER, A.TDESC, C.USERN ,B.NPED, (B.FCTLINEA-1) AS FCTLINEA, B.ARTCOD, B.UNIDADM, B.QTY, B.DESCU AS VALORD, B.DESCU, B.PRECIO, B.COMENT, "
                + "(B.FCTISV*B.QTY) as FCTISV, ((((B.PRECIO-B.FCTISV) * B.QTY)-B.DESCU)+(B.FCTISV*B.QTY) ) AS TOTAL, "
                + "(SELECT FACTORC FROM ARTI WHERE ARTCOD = B.ARTCOD) AS FACTOR, A.TF FROM PEDENC AS A "
                + "INNER JOIN PEDDET AS B ON A.NPED = B.NPED INNER JOIN  USER AS C ON A.CODUSER = C.CODUSER "
                + "WHERE A.SYNC = 'N' and A.NPED = " + NPED + " AND A.CODCLIE NOT IN (SELECT CODCLIE FROM CLIE WHERE SYNC = 'N'); ";
        Cursor csrPedidos = dbHelper.runCursorQuery(query);
        try {
            JsonArray jsonArrayEnc = new JsonArray();
            JsonObject jsonObject = new JsonObject();
            JsonArray jsonArrayDet = new JsonArray();

            // Reads the active user's row without moving the cursor, as in sendClientLocation.
            // SERIE prefixes the document number and ALMACEN is passed to sendInvoices.
            Cursor csrUser = dbHelper.runCursorQuery("SELECT CODUSER, RUTA, SERIE, ALMACEN FROM USER WHERE LOGIN = 'A';");
            String loginUser = csrUser.getString(csrUser.getColumnIndexOrThrow("CODUSER"));
            String ruta = csrUser.getString(csrUser.getColumnIndexOrThrow("RUTA"));
            String almacen = csrUser.getString(csrUser.getColumnIndexOrThrow("ALMACEN"));
            String serie = csrUser.getString(csrUser.getColumnIndexOrThrow("SERIE"));
            int nPedido = 0;
            if (csrPedidos != null) {
                nPedido = csrPedidos.getCount();
            }
            if (nPedido > 0) {
                // Sized by the row count, which is the number of lines, not the number of orders.
                pedidoIds = new int[nPedido];
                int lastNped = 0;
                for (int i = 0; i < csrPedidos.getCount(); i++) {
                    JsonObject jsonEnc = new JsonObject();
                    JsonObject jsonDet = new JsonObject();
                    csrPedidos.moveToPosition(i);
                    pedidoIds[i] = csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("NPED"));
                    String coduser = csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("CODUSER"));
                    String usern = csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("USERN"));
                    String fecha = csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("FECHA"));
                    // Left-pads NPED with zeros to eight characters: NPED "123" gives "00000" plus
                    // "123", which is "00000123", and with series "A01" key B becomes
                    // "A01-00000123". An NPED longer than eight digits makes the substring end
                    // negative, and the catch stops the whole send.
                    String numdocumento = "00000000".substring(0, 8 - String.valueOf(csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("NPED"))).length()) + csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("NPED"));
                    // A header is written only when NPED differs from the previous row's. lastNped
                    // starts at 0, so the first row always adds one, and here every row shares one
                    // NPED, giving exactly one FACT entry.
                    if (lastNped != csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("NPED"))) {
                        jsonEnc.addProperty("A", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("NPED")));
                        jsonEnc.addProperty("B", serie + "-" + numdocumento);
                        jsonEnc.addProperty("C", fecha);
                        jsonEnc.addProperty("D", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("COMENT")));
                        jsonEnc.addProperty("E", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("CODCLIE")));
                        jsonEnc.addProperty("F", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("ESTATUS")));
                        jsonEnc.addProperty("G", coduser);
                        jsonEnc.addProperty("H", usern);
                        jsonEnc.addProperty("I", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("TIPO")));
                        jsonEnc.addProperty("J", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("TBRUTO")));
                        jsonEnc.addProperty("K", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("TDESC")));
                        // Math.round returns a long, so the tax total goes out as a whole number:
                        // 12.5 becomes 13 and 12.49 becomes 12.
                        jsonEnc.addProperty("L", Math.round(csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("TISV"))));
                        jsonEnc.addProperty("M", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("TOTALENC")));
                        jsonEnc.addProperty("N", ruta);
                        jsonEnc.addProperty("AA", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("NOMBRE")));
                        jsonEnc.addProperty("TF", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("TF")));
                        jsonArrayEnc.add(jsonEnc);
                    }
                    jsonDet.addProperty("O", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("NPED")));
                    jsonDet.addProperty("P", csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("FCTLINEA")));
                    jsonDet.addProperty("Q", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("ARTCOD")));
                    jsonDet.addProperty("R", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("UNIDADM")));
                    jsonDet.addProperty("S", csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("QTY")));
                    jsonDet.addProperty("T", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("PRECIO")));
                    jsonDet.addProperty("U", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("DESCU")));
                    jsonDet.addProperty("V", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("COMENT")));
                    jsonDet.addProperty("W", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("FCTISV")));
                    jsonDet.addProperty("X", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("TOTAL")));
                    jsonDet.addProperty("Y", ruta);
                    jsonDet.addProperty("Z", csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("FACTOR")));
                    jsonArrayDet.add(jsonDet);
                    // Putting the same array objects under existing keys replaces each value with
                    // itself. The adds after the loop have the same effect, so FACT and DET always
                    // hold every header and line collected.
                    if (lastNped > 0) {
                        if (lastNped != csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("NPED"))) {
                            jsonObject.add("FACT", jsonArrayEnc);
                            jsonObject.add("DET", jsonArrayDet);
                        }
                    }
                    lastNped = csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("NPED"));
                }
                jsonObject.add("FACT", jsonArrayEnc);
                jsonObject.add("DET", jsonArrayDet);
            }
            // Closed before sending, because the payload no longer needs the cursor. An exception
            // earlier in the loop skips this close.
            if (csrPedidos != null) {
                csrPedidos.close();
            }
            // Only true after at least one row, because FACT and DET are added only inside the
            // count check.
            if (jsonObject.size() >= 1) {
                sendInvoices(jsonObject, almacen, showProgressOnSend);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Same payload as sendPedido, built over every unsynced order whose client is already synced,
     * and sent in one request. Orders 7 with two lines and 8 with one line give rows 7, 7, 8, FACT
     * entries for 7 and 8, three DET entries, and pedidoIds {7, 7, 8}. The header check adds one
     * header per run of equal NPED, so an order's rows must arrive next to each other.
     */
    public static void sendPendingInvoices(Boolean showProgressOnSend) {
        dbHelper = DatabaseHelper.getInstance(MainActivity.instance);
        String query = "SELECT DISTINCT A.NPED, IFNULL(A.REFE,0) AS REFE, A.FECHA AS FECHA, A.CODCLIE, A.NOMBRE, A.TBRUTO, A.TISV, A.TOTAL AS TOTALENC, A.ESTATUS, IFNULL(A.COMENT,'') AS COMENT,"
                + "A.TIPO, A.CODUSER, A.TDESC, C.USERN ,B.NPED, (B.FCTLINEA-1) AS FCTLINEA, B.ARTCOD, B.UNIDADM, B.QTY, B.DESCU AS VALORD, B.DESCU, B.PRECIO, B.COMENT, "
                + "(B.FCTISV*B.QTY) as FCTISV, ((((B.PRECIO-B.FCTISV) * B.QTY)-B.DESCU)+(B.FCTISV*B.QTY) ) AS TOTAL, "
                + "(SELECT FACTORC FROM ARTI WHERE ARTCOD = B.ARTCOD) AS FACTOR, A.TF FROM PEDENC AS A "
                + "INNER JOIN PEDDET AS B ON A.NPED = B.NPED INNER JOIN  USER AS C ON A.CODUSER = C.CODUSER "
                + "WHERE A.SYNC = 'N' AND A.CODCLIE NOT IN (SELECT CODCLIE FROM CLIE WHERE SYNC = 'N'); ";
        Cursor csrPedidos = dbHelper.runCursorQuery(query);
        try {
            JsonArray jsonArrayEnc = new JsonArray();
            JsonObject jsonObject = new JsonObject();
            JsonArray jsonArrayDet = new JsonArray();

            // The same unpositioned read of the active user as in the other senders. Its failure
            // is caught below and nothing is sent.
            Cursor csrUser = dbHelper.runCursorQuery("SELECT CODUSER, RUTA, SERIE, ALMACEN FROM USER WHERE LOGIN = 'A';");
            String loginUser = csrUser.getString(csrUser.getColumnIndexOrThrow("CODUSER"));
            String ruta = csrUser.getString(csrUser.getColumnIndexOrThrow("RUTA"));
            String almacen = csrUser.getString(csrUser.getColumnIndexOrThrow("ALMACEN"));
            String serie = csrUser.getString(csrUser.getColumnIndexOrThrow("SERIE"));
            int nPedido = 0;
            if (csrPedidos != null) {
                nPedido = csrPedidos.getCount();
            }
            if (nPedido > 0) {
                pedidoIds = new int[nPedido];
                int lastNped = 0;
                for (int i = 0; i < csrPedidos.getCount(); i++) {
                    JsonObject jsonEnc = new JsonObject();
                    JsonObject jsonDet = new JsonObject();
                    csrPedidos.moveToPosition(i);
                    pedidoIds[i] = csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("NPED"));
                    String coduser = csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("CODUSER"));
                    String usern = csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("USERN"));
                    String fecha = csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("FECHA"));
                    // Same zero padding as in sendPedido. One NPED of more than eight digits
                    // aborts the batch for every order.
                    String numdocumento = "00000000".substring(0, 8 - String.valueOf(csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("NPED"))).length()) + csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("NPED"));
                    if (lastNped != csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("NPED"))) {
                        jsonEnc.addProperty("A", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("NPED")));
                        jsonEnc.addProperty("B", serie + "-" + numdocumento);
                        jsonEnc.addProperty("C", fecha);
                        jsonEnc.addProperty("D", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("COMENT")));
                        jsonEnc.addProperty("E", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("CODCLIE")));
                        jsonEnc.addProperty("F", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("ESTATUS")));
                        jsonEnc.addProperty("G", coduser);
                        jsonEnc.addProperty("H", usern);
                        jsonEnc.addProperty("I", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("TIPO")));
                        jsonEnc.addProperty("J", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("TBRUTO")));
                        jsonEnc.addProperty("K", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("TDESC")));
                        jsonEnc.addProperty("L", Math.round(csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("TISV"))));
                        jsonEnc.addProperty("M", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("TOTALENC")));
                        jsonEnc.addProperty("N", ruta);
                        jsonEnc.addProperty("AA", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("NOMBRE")));
                        jsonEnc.addProperty("TF", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("TF")));
                        jsonArrayEnc.add(jsonEnc);
                    }
                    jsonDet.addProperty("O", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("NPED")));
                    jsonDet.addProperty("P", csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("FCTLINEA")));
                    jsonDet.addProperty("Q", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("ARTCOD")));
                    jsonDet.addProperty("R", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("UNIDADM")));
                    jsonDet.addProperty("S", csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("QTY")));
                    jsonDet.addProperty("T", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("PRECIO")));
                    jsonDet.addProperty("U", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("DESCU")));
                    jsonDet.addProperty("V", csrPedidos.getString(csrPedidos.getColumnIndexOrThrow("COMENT")));
                    jsonDet.addProperty("W", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("FCTISV")));
                    jsonDet.addProperty("X", csrPedidos.getDouble(csrPedidos.getColumnIndexOrThrow("TOTAL")));
                    jsonDet.addProperty("Y", ruta);
                    jsonDet.addProperty("Z", csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("FACTOR")));
                    jsonArrayDet.add(jsonDet);
                    if (lastNped > 0) {
                        if (lastNped != csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("NPED"))) {
                            jsonObject.add("FACT", jsonArrayEnc);
                            jsonObject.add("DET", jsonArrayDet);
                        }
                    }
                    lastNped = csrPedidos.getInt(csrPedidos.getColumnIndexOrThrow("NPED"));
                }
                // Sets the final arrays, which also covers a batch holding a single order.
                jsonObject.add("FACT", jsonArrayEnc);
                jsonObject.add("DET", jsonArrayDet);
            }
            if (csrPedidos != null) {
                csrPedidos.close();
            }
            // With the dialog flag set, sendInvoices shows the progress dialog on currentActivity.
            if (jsonObject.size() >= 1) {
                sendInvoices(jsonObject, almacen, showProgressOnSend);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Collects unsynced log entries other than action 'I' under "BTC", unsynced clients under
     * "CLIEN" and, when the dialog flag is set, a closing summary under "CIER", and sends them in
     * one sendPayload request. currentActivity must be set, because its preferences are read
     * first.
     */
    public static void sendPendingData(Boolean showProgressOnSend) {
        dbHelper = DatabaseHelper.getInstance(MainActivity.instance);
        String query = "SELECT DISTINCT CODUSER,CODCLIE,NPED,ifnull(TOTAL,0) as TOTAL, BTACCION,ARTCOD,BTFECHA,BTRAZON,BTNOTA,BTLONGT,BTLATT,FECHAGPS,BATE FROM BITC WHERE SYNC = 'N'  and BTACCION != 'I' ";
        Cursor csrBitacora = dbHelper.runCursorQuery(query);
        // query pendientes de cliente
        String queryClientes = "SELECT DISTINCT A.RUTA, A.CODCLIE, A.CODANTE, A.NOMBRE, A.RSOCIAL, A.CLBARRIO, A.CLDIRECC, A.CLPOBLA, A.CLESTADO, A.CLTELEFONO, A.CLTELEFONOC, A.CLCEDULA, A.CLRTN, ifnull(A.VLU,0) AS VLU, ifnull(A.VMA,0) AS VMA, ifnull(A.VMI,0) AS VMI, ifnull(A.VJU,0) AS VJU, ifnull(A.VVI,0) as VVI, ifnull(A.VSA,0) as VSA, ifnull(A.VDO,0) as VDO, A.CLSEGM, A.CLAT, A.CLNG, A.CLFECHA, ifnull(A.ESTATUS, 'A') as ESTATUS, A.LSTPRE, A.NUEVO   FROM CLIE AS A WHERE A.SYNC = 'N'  ";
        Cursor csrClientes = dbHelper.runCursorQuery(queryClientes);
        try {
            SharedPreferences userPrefrence = currentActivity.getSharedPreferences("User", Context.MODE_PRIVATE);
            String esVendedor = userPrefrence.getString("TIPO", "");
            JsonObject jsonObject = new JsonObject();
            JsonArray jsonArrayClien = new JsonArray();
            JsonArray jsonArrayBtc = new JsonArray();
            JsonArray jsonArrayCier = new JsonArray();

            // Supplies the default user code for client and summary entries when there are no log
            // rows.
            Cursor csrUser = dbHelper.runCursorQuery("SELECT CODUSER, RUTA, SERIE FROM USER WHERE LOGIN = 'A';");
            String loginUser = csrUser.getString(csrUser.getColumnIndexOrThrow("CODUSER"));
            String ruta = csrUser.getString(csrUser.getColumnIndexOrThrow("RUTA"));
            String serie = csrUser.getString(csrUser.getColumnIndexOrThrow("SERIE"));
            if (csrBitacora != null) {
                for (int i = 0; i < csrBitacora.getCount(); i++) {
                    JsonObject jsonDet = new JsonObject();
                    csrBitacora.moveToPosition(i);
                    // Overwritten by each log row, so client and summary entries carry the CODUSER
                    // of the last log row read, not necessarily the active user.
                    loginUser = csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("CODUSER"));
                    jsonDet.addProperty("CODUSER", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("CODUSER")));
                    jsonDet.addProperty("CODCLIE", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("CODCLIE")));
                    jsonDet.addProperty("NPED", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("NPED")));
                    jsonDet.addProperty("ARTCOD", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("ARTCOD")));
                    jsonDet.addProperty("BTACCION", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("BTACCION")));
                    jsonDet.addProperty("BTFECHA", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("BTFECHA")));
                    jsonDet.addProperty("BTRAZON", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("BTRAZON")));
                    jsonDet.addProperty("BTNOTA", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("BTNOTA")));
                    jsonDet.addProperty("BTLONGT", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("BTLONGT")));

                    jsonDet.addProperty("BTLATT", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("BTLATT")));
                    jsonDet.addProperty("BTTOTALPD", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("TOTAL")));
                    jsonDet.addProperty("FECHAGPS", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("FECHAGPS")));
                    jsonDet.addProperty("BATE", csrBitacora.getString(csrBitacora.getColumnIndexOrThrow("BATE")));
                    jsonArrayBtc.add(jsonDet);
                }
                // Added whenever the cursor is non-null, even with zero rows. The final size check
                // therefore passes and a request goes out even when nothing is pending.
                jsonObject.add("BTC", jsonArrayBtc);
            }
            if (csrClientes != null) {
                for (int i = 0; i < csrClientes.getCount(); i++) {
                    JsonObject jsonNrc = new JsonObject();
                    csrClientes.moveToPosition(i);
                    // Keys A and Y both carry the same user code.
                    jsonNrc.addProperty("A", loginUser);
                    jsonNrc.addProperty("B", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CODCLIE")));
                    jsonNrc.addProperty("C", csrClientes.getString(csrClientes.getColumnIndexOrThrow("NOMBRE")));
                    jsonNrc.addProperty("D", csrClientes.getString(csrClientes.getColumnIndexOrThrow("RSOCIAL")));
                    jsonNrc.addProperty("E", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLBARRIO")));
                    jsonNrc.addProperty("F", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLDIRECC")));
                    jsonNrc.addProperty("G", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLPOBLA")));
                    jsonNrc.addProperty("H", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLESTADO")));
                    jsonNrc.addProperty("I", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLTELEFONO")));
                    jsonNrc.addProperty("J", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLTELEFONOC")));
                    jsonNrc.addProperty("K", csrClientes.getString(csrClientes.getColumnIndexOrThrow("LSTPRE")));
                    jsonNrc.addProperty("L", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLCEDULA")));
                    jsonNrc.addProperty("M", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLRTN")));
                    jsonNrc.addProperty("N", csrClientes.getString(csrClientes.getColumnIndexOrThrow("VLU")));
                    jsonNrc.addProperty("O", csrClientes.getString(csrClientes.getColumnIndexOrThrow("VMA")));
                    jsonNrc.addProperty("P", csrClientes.getString(csrClientes.getColumnIndexOrThrow("VMI")));
                    jsonNrc.addProperty("Q", csrClientes.getString(csrClientes.getColumnIndexOrThrow("VJU")));
                    jsonNrc.addProperty("R", csrClientes.getString(csrClientes.getColumnIndexOrThrow("VVI")));
                    jsonNrc.addProperty("S", csrClientes.getString(csrClientes.getColumnIndexOrThrow("VSA")));
                    jsonNrc.addProperty("SS", csrClientes.getString(csrClientes.getColumnIndexOrThrow("VDO")));
                    jsonNrc.addProperty("T", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLSEGM")));
                    jsonNrc.addProperty("U", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLAT")));
                    jsonNrc.addProperty("V", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLNG")));
                    jsonNrc.addProperty("W", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CLFECHA")));
                    jsonNrc.addProperty("X", csrClientes.getString(csrClientes.getColumnIndexOrThrow("ESTATUS")));
                    jsonNrc.addProperty("Y", loginUser);
                    jsonNrc.addProperty("Z", csrClientes.getString(csrClientes.getColumnIndexOrThrow("CODANTE")));
                    jsonNrc.addProperty("AC", csrClientes.getString(csrClientes.getColumnIndexOrThrow("NUEVO")));

                    jsonArrayClien.add(jsonNrc);
                }
                jsonObject.add("CLIEN", jsonArrayClien);
            }
            // The summary is attached only on the interactive send, the one that shows a dialog.
            if (showProgressOnSend) {
                Cursor csrDashboard = getDashboardCursor();
                // getDashboardCursor returns null when its query fails, and then CIER is left out.
                if (csrDashboard != null) {
                    // 1. Obtener Fecha y Coordenadas
                    String currentDateandTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
                    SharedPreferences prefs = MainActivity.instance.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);

                    // The summary query ends with LIMIT 1, so this adds at most one entry, and
                    // none when CLIE is empty.
                    for (int i = 0; i < csrDashboard.getCount(); i++) {
                        JsonObject jsonBarEnc = new JsonObject();
                        csrDashboard.moveToPosition(i);
                        // Datos básicos
                        jsonBarEnc.addProperty("A", loginUser); // CodUser
                        jsonBarEnc.addProperty("B", currentDateandTime); // Fecha
                        // Métricas de la App
                        // -------------------------------------------------------------
                        jsonBarEnc.addProperty("C", csrDashboard.getString(csrDashboard.getColumnIndexOrThrow("ttclie"))); // Total Clientes
                        jsonBarEnc.addProperty("D", csrDashboard.getString(csrDashboard.getColumnIndexOrThrow("sivisita"))); // Visitados
                        jsonBarEnc.addProperty("E", csrDashboard.getString(csrDashboard.getColumnIndexOrThrow("cantped"))); // Cantidad Pedidos
                        jsonBarEnc.addProperty("F", csrDashboard.getString(csrDashboard.getColumnIndexOrThrow("totalped"))); // Total Ventas (L)
                        // Coordinates are read as strings from the "LNGLAT" preferences and
                        // default to "0" when none were saved.
                        jsonBarEnc.addProperty("G", prefs.getString("LAT", "0")); // Latitud GPS
                        jsonBarEnc.addProperty("H", prefs.getString("LNG", "0")); // Longitud GPS
                        jsonArrayCier.add(jsonBarEnc);
                    }
                    jsonObject.add("CIER", jsonArrayCier);
                }
            }
            // Both cursors are closed before sending. An exception earlier skips these closes.
            if (csrBitacora != null) {
                csrBitacora.close();
            }
            if (csrClientes != null) {
                csrClientes.close();
            }
            // True whenever either data cursor was non-null, because BTC and CLIEN are added even
            // when empty.
            if (jsonObject.size() >= 1) {
                sendPayload(jsonObject, showProgressOnSend);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Shows an optional dialog on currentActivity and enqueues getRespuesta with the payload.
     * SyncCallback receives the dialog flag and mode 0. There is no catch, so a missing activity
     * or a failure while building the call reaches the caller.
     */
    public static void sendPayload(JsonObject obj, Boolean showProgressOnSend) {
        // Set before the dialog so the shared flag reflects this request for the code that later
        // dismisses it.
        showProgress = showProgressOnSend;
        if (showProgressOnSend) {
            progressDialog = new ProgressDialog(currentActivity);
            progressDialog.setTitle("Enviado información");
            progressDialog.setMessage("Por favor espere, enviando información.");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        // Ejecutar de forma asíncrona
        createApiService().getRespuesta(obj).enqueue(new SyncCallback(showProgressOnSend, 0));
    }
}
