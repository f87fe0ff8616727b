/*
 * Checks the server for a newer app build, offers it in a dialog, downloads the package to the
 * cache and hands it to the system installer. Control moves from consultar on a background thread,
 * to showUpdateDialog on the main thread, to startDownloadTask and writeAndInstallAsync on another
 * background thread, and then back to the main thread for the install prompt. Results cross
 * threads through small Runnable classes given a kind number.
 */
package com.dev.app.sellerone.Controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dev.app.sellerone.support.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

/**
 * Actualización de la app: consulta UpdateApk.php?versioncode=N (status, message, actualizar,
 * versionCode, versionName, notas, url), descarga el APK e instala por el FileProvider.
 * checkForced no deja posponer la actualización y avisa al listener si no la hay o si falla.
 */
public final class SerUpdateApk {

    /**
     * Only the three-argument checkForced supplies a listener. The other entry points pass null,
     * so for them errors and "no update" answers are silent.
     */
    public interface UpdateCheckListener {
        void onError(String message);

        void onNoUpdate();
    }

    /**
     * Gson fills this from the same JSON object, matching fields by name. forzada is overwritten
     * after parsing with the entry point's choice.
     */
    public static final class VersionInfo {
        public int versionCode;
        public String versionName, notas, url;
        public boolean forzada;
    }

    public static void check(Activity activity, int versionCode) {
        consultar(activity, versionCode, false, null);
    }

    public static void checkForced(Activity activity, int versionCode) {
        consultar(activity, versionCode, true, null);
    }

    public static void checkForced(Activity activity, int versionCode, UpdateCheckListener listener) {
        consultar(activity, versionCode, true, listener);
    }

    // La consulta corre en segundo plano; los resultados vuelven al hilo principal.
    static void consultar(final Activity activity, final int versionCode, final boolean forzada, final UpdateCheckListener listener) {
        // execute is a blocking call, so the check needs its own thread. main is a Handler on the
        // main Looper, used to post every result to the UI thread.
        new Thread(() -> {
            Handler main = new Handler(Looper.getMainLooper());
            try {
                ResponseBody body = SellerUtils.createApiService().download(SellerUtils.server()
                        + "pelveria/api/tiendademo/UpdateApk.php?versioncode=" + versionCode).execute().body();
                // A missing body makes body.string() throw, and that lands in the catch like any
                // network or parsing failure.
                JsonObject json = JsonParser.parseString(body.string()).getAsJsonObject();
                // There are three outcomes. A status other than 1 is an error carrying the
                // server's message. actualizar false means there is no update. Anything else is
                // mapped to VersionInfo, and the dialog is shown even when there is no listener.
                if (json.get("status").getAsInt() != 1) {
                    if (listener != null) main.post(new PhotoUploadTask(listener, 2, json.get("message").getAsString()));
                } else if (!json.get("actualizar").getAsBoolean()) {
                    if (listener != null) main.post(new UpdateCheckRunnable(listener, 0));
                } else {
                    VersionInfo info = new Gson().fromJson(json, VersionInfo.class);
                    info.forzada = forzada;
                    main.post(() -> showUpdateDialog(activity, info));
                }
            } catch (Exception e) {
                // An exception with no message goes to UpdateCheckRunnable kind 1, so a null
                // message is never passed along as text.
                if (listener != null) main.post(e.getMessage() != null
                        ? new PhotoUploadTask(listener, 2, e.getMessage()) : new UpdateCheckRunnable(listener, 1));
            }
        }).start();
    }

    static void showUpdateDialog(final Activity activity, final VersionInfo info) {
        // Skips the dialog if the activity is already finishing, because the answer can arrive
        // after the user has left.
        if (activity.isFinishing()) return;
        // A forced update cannot be cancelled and gets no "Después" button. The positive button
        // downloads on a new thread because startDownloadTask blocks.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle("Actualización disponible")
                .setMessage("Versión " + info.versionName + "\n" + info.notas)
                .setCancelable(!info.forzada)
                .setPositiveButton("Actualizar", (dialog, which) -> new Thread(new PhotoUploadTask(activity, 0, info)).start());
        if (!info.forzada) builder.setNegativeButton("Después", null);
        builder.show();
    }

    // Corre en segundo plano (PhotoUploadTask tipo 0).
    public static void startDownloadTask(Activity activity, VersionInfo info) {
        try {
            // A blocking call. A failed response or a missing body posts UpdateApkRunnable kind 0,
            // and any exception posts kind 1.
            Response<ResponseBody> resp = SellerUtils.createApiService().download(info.url).execute();
            if (!resp.isSuccessful() || resp.body() == null) {
                activity.runOnUiThread(new UpdateApkRunnable(activity, 0));
                return;
            }
            writeAndInstallAsync(activity, resp.body(), info);
        } catch (Exception e) {
            activity.runOnUiThread(new UpdateApkRunnable(activity, 1));
        }
    }

    // Guarda el APK en la caché y pide la instalación en el hilo principal.
    public static void writeAndInstallAsync(Activity activity, ResponseBody body, VersionInfo info) {
        try {
            // The file name is fixed, so each download overwrites the previous one. Building the
            // Uri through the FileProvider authority lets the installer read a file in the app's
            // private cache.
            File apk = new File(activity.getCacheDir(), "app-release.apk");
            Utils.copyStream(body.byteStream(), new FileOutputStream(apk));
            Uri uri = FileProvider.getUriForFile(activity, "com.dev.app.sellerone", apk);
            // ImageDownloadTask kind 1 carries the Uri and version info back to the UI thread. A
            // failure while copying or building the Uri posts UpdateApkRunnable kind 2 instead.
            activity.runOnUiThread(new ImageDownloadTask(activity, uri, info, 1));
        } catch (Exception e) {
            activity.runOnUiThread(new UpdateApkRunnable(activity, 2));
        }
    }

    public static void showInstallDialogLater(Activity activity, Uri uri, VersionInfo info) {
        // Not cancellable, so the prompt stays until Instalar is pressed. That button's handler is
        // ChoiceClickListener kind 1, holding the Uri.
        new AlertDialog.Builder(activity)
                .setTitle("Actualización descargada")
                .setMessage("Instalar la versión " + info.versionName + ".")
                .setCancelable(false)
                .setPositiveButton("Instalar", new ChoiceClickListener(activity, 1, uri))
                .show();
    }

    public static void onInstallClicked(Activity activity, Uri uri, DialogInterface dialog, int which) {
        // The package-archive MIME type routes the Uri to the installer, and the read grant lets
        // it open the content Uri.
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    public static void showResponseError(Activity activity) {
        Toast.makeText(activity, "El servidor no entregó la actualización.", Toast.LENGTH_LONG).show();
    }

    public static void showDownloadFailure(Activity activity) {
        Toast.makeText(activity, "No se pudo descargar la actualización.", Toast.LENGTH_LONG).show();
    }

    public static void showWriteError(Activity activity) {
        Toast.makeText(activity, "No se pudo guardar la actualización.", Toast.LENGTH_LONG).show();
    }

    public static void notifyError(UpdateCheckListener listener, String message) {
        listener.onError(message);
    }

    /**
     * Reports through onError with fixed text, so listeners only ever handle onError and
     * onNoUpdate.
     */
    public static void notifyUnknownError(UpdateCheckListener listener) {
        listener.onError("Error desconocido");
    }
}
