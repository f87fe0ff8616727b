/*
 * Uploads the FOTPEND queue for the logged-in user, one file per request, in _ID order. The user
 * code and PHIMEI value come from the first USER row with LOGIN 'A', with PHIMEI replaced by 0
 * when null, and they travel with the article code as text parts beside the JPEG part. Accepted
 * rows lose both the queue entry and the local file, while a network failure or rejection bumps
 * INTENTOS and stops the loop. Whatever happens, cursors close, PhotoUploadNotifier.uploading is
 * cleared, pending rows are recounted and an UploadResultRunnable is posted to the main thread for
 * the optional callback.
 */
package com.dev.app.sellerone.Controller;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.dev.app.sellerone.callbacks.ActivityRef;

import retrofit2.Response;

// Tarea en segundo plano con tres usos según el tipo: los tipos 0 y por defecto delegan
// en SerUpdateApk; el tipo 1 sube las fotos pendientes de la cola local (tabla FOTPEND).
// El mensaje de un rechazo del servidor se guarda en MENSAJE.
public final class PhotoUploadTask implements Runnable {

    public final int kind;
    public final Object first;
    public final Object second;

    public PhotoUploadTask(Object first, int kind, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SerUpdateApk.startDownloadTask((Activity) this.first, (SerUpdateApk.VersionInfo) this.second);
                return;
            case 1:
                Context ctx = (Context) this.first;
                final ActivityRef callback = (ActivityRef) this.second;
                // enviadas counts status 1 acceptances, fallidas counts accepted rows without
                // status 1, and pendientes is filled only in finally.
                int enviadas = 0, fallidas = 0, pendientes = 0;
                String mensajeResp = "";
                // 0: sin usuario activo, 1: envío terminado, 2: error capturado, 3: error no capturado
                int resultado = 3;
                android.database.sqlite.SQLiteDatabase db = null;
                android.database.Cursor cUser = null, cPend = null;
                try {
                    db = DatabaseHelper
                            .getInstance(ctx).getWritableDatabase();
                    // Only the first row with LOGIN 'A' is used; with no such row resultado
                    // becomes 0 and no upload is tried.
                    cUser = db.rawQuery(
                            "SELECT CODUSER, IFNULL(PHIMEI,'0') FROM USER WHERE LOGIN = 'A' LIMIT 1", null);
                    if (cUser.moveToFirst()) {
                        String usercod = cUser.getString(0);
                        String phimei = cUser.getString(1);
                        cPend = db.rawQuery(
                                "SELECT _ID, ARTCOD, ARCHIVO FROM FOTPEND ORDER BY _ID", null);

                        RestData api = SellerUtils.createApiService();
                        okhttp3.MediaType txt = okhttp3.MediaType.parse("text/plain");

                        while (cPend.moveToNext()) {
                            long pendId = cPend.getLong(0);
                            String artcod = cPend.getString(1);
                            java.io.File archivo = new java.io.File(cPend.getString(2));

                            // A queued file that no longer exists is dropped from the queue
                            // without being sent or counted.
                            if (!archivo.exists()) {
                                db.delete("FOTPEND", "_ID = ?", new String[]{String.valueOf(pendId)});
                                continue;
                            }

                            okhttp3.MultipartBody.Part parteThumb =
                                    okhttp3.MultipartBody.Part.createFormData("file",
                                            archivo.getName(),
                                            okhttp3.RequestBody.create(
                                                    okhttp3.MediaType.parse("image/jpeg"), archivo));
                            Response<com.google.gson.JsonObject> resp;
                            try {
                                resp = api.subirFotoArticulo(
                                        okhttp3.RequestBody.create(txt, usercod),
                                        okhttp3.RequestBody.create(txt, phimei),
                                        okhttp3.RequestBody.create(txt, artcod),
                                        parteThumb).execute();
                            } catch (Exception ex) {
                                // Sin conexión u otro error de red: la foto queda en cola y se detiene el envío.
                                Log.w("FotosArticulo", "Sin conexión, la foto queda en cola: " + ex.getMessage());
                                // The failed row and every later row stay queued for a later run.
                                db.execSQL("UPDATE FOTPEND SET INTENTOS = INTENTOS + 1 WHERE _ID = " + pendId);
                                break;
                            }

                            // A non-2xx response leaves body null, which gives status -1 and so an
                            // error.
                            com.google.gson.JsonObject body = resp.isSuccessful() ? resp.body() : null;
                            int status = (body != null && body.has("status"))
                                    ? body.get("status").getAsInt() : -1;
                            String mensaje = (body != null && body.has("message"))
                                    ? body.get("message").getAsString() : "";
                            // For example a reply of status 0 with message Error saving is an
                            // error, while status 0 with any other message is not.
                            boolean error = (status == -1)
                                    || mensaje.startsWith("Error")
                                    || mensaje.startsWith("No se pudo guardar");

                            // Status 1 is accepted even when the message starts with Error; a
                            // reply without status 1 but without an error message is accepted and
                            // counted in fallidas.
                            if (status == 1 || (!error)) {
                                // Aceptada por el servidor: fuera de la cola y se borra el archivo local.
                                db.delete("FOTPEND", "_ID = ?", new String[]{String.valueOf(pendId)});
                                archivo.delete();
                                if (status == 1) enviadas++; else fallidas++;
                                // Keeps only the last accepted message, which is what the callback
                                // receives.
                                mensajeResp = mensaje;
                            } else {
                                // El servidor la rechazó: queda en cola con el mensaje y se detiene el envío.
                                android.content.ContentValues valores = new android.content.ContentValues();
                                valores.put("MENSAJE", mensaje);
                                db.update("FOTPEND", valores, "_ID = ?", new String[]{String.valueOf(pendId)});
                                db.execSQL("UPDATE FOTPEND SET INTENTOS = INTENTOS + 1 WHERE _ID = " + pendId);
                                break;
                            }
                        }
                        // Set even when the loop stopped early on a failure or rejection; the
                        // counters and pending count tell the rest.
                        resultado = 1;
                    } else {
                        resultado = 0;
                    }
                } catch (Exception e) {
                    Log.e("FotosArticulo", "Error enviando fotos", e);
                    resultado = 2;
                } finally {
                    if (cUser != null) cUser.close();
                    if (cPend != null) cPend.close();
                    // Cleared in finally, so the flag drops after every run, failed ones included.
                    PhotoUploadNotifier.uploading = false;
                    // Counted after all deletes and updates, so it reflects the queue as this run
                    // left it.
                    pendientes = PhotoUploadNotifier.countPendingPhotos(ctx);
                    if (callback != null)
                        new android.os.Handler(android.os.Looper.getMainLooper())
                                .post(new UploadResultRunnable(callback, enviadas, fallidas, pendientes, mensajeResp, resultado));
                }
                return;
            default:
                // Any kind other than 0 and 1 reads first as the listener and second as the error
                // text.
                SerUpdateApk.notifyError((SerUpdateApk.UpdateCheckListener) this.first, (String) this.second);
                return;
        }
    }
}
