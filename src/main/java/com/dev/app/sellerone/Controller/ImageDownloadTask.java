/*
 * Runs one of three jobs chosen by kind, with first, second and third cast to what that job needs.
 * Kinds 0 and 1 pass them straight to SerUpdateApk; any other kind reads first as the article
 * code, second as the file names and third as an optional Runnable. Each target path is checked to
 * stay inside its folder before use, and files already present with content are skipped. Every
 * request is made with a blocking execute, so run has to be on a background thread.
 */
package com.dev.app.sellerone.Controller;

import android.app.Activity;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import retrofit2.Response;

// Tarea en segundo plano con tres usos según el tipo: los dos primeros delegan en
// SerUpdateApk; el tercero descarga en serie todas las fotos de un artículo al
// almacenamiento local (imgs/<artcod>/<archivo>) y, si fue capaz de bajar AL MENOS UNA,
// ejecuta el callback en el hilo principal.
public final class ImageDownloadTask implements Runnable {

    /**
     * 0 and 1 go to the update helpers; every other value runs the article photo download.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public ImageDownloadTask(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                SerUpdateApk.writeAndInstallAsync((Activity) this.first, (ResponseBody) this.second,
                        (SerUpdateApk.VersionInfo) this.third);
                return;
            case 1:
                SerUpdateApk.showInstallDialogLater((Activity) this.first, (Uri) this.second,
                        (SerUpdateApk.VersionInfo) this.third);
                return;
            default:
                String artcod = (String) this.first;
                String[] fileNames = (String[]) this.second;
                Runnable onDescargadas = (Runnable) this.third;
                boolean algunaDescargada = false;
                try {
                    File imgsDir = new File(Environment.getDataDirectory().getAbsolutePath()
                            + "/data/com.dev.app.sellerone/app_data/imgs");
                    File dir = new File(Environment.getDataDirectory().getAbsolutePath()
                            + "/data/com.dev.app.sellerone/app_data/imgs/" + artcod);
                    // Rejects an article code that resolves outside imgs, e.g. one containing ../,
                    // before any folder is created; the flag is still false, so no callback is
                    // posted.
                    if (!isInside(imgsDir, dir)) {
                        Log.w("FotosArticulo", "Artículo con ruta no válida: " + artcod);
                        return;
                    }
                    // Creates the article folder, and imgs with it, on first use.
                    if (!dir.exists()) dir.mkdirs();

                    RestData servicioDownload = SellerUtils.createApiService();
                    for (String fileName : fileNames) {
                        File archivo = new File(dir, fileName);
                        // Same check per file name, so a name such as ../x is logged and skipped
                        // while the rest continue.
                        if (!isInside(dir, archivo)) {
                            Log.w("FotosArticulo", "Nombre de archivo no válido: " + artcod + "/" + fileName);
                            continue;
                        }
                        // No re-bajar si ya está en el teléfono con contenido.
                        if (archivo.exists() && archivo.length() > 0) continue;
                        try {
                            // Blocks this thread until the response arrives; the URL uses the same
                            // article code and file name as the local path.
                            Response<ResponseBody> resp = servicioDownload.download(
                                    SellerUtils.server() + "app/api/tienda/art/imgs/" + artcod + "/" + fileName)
                                    .execute();
                            // A non-2xx response or a missing body writes no file and does not
                            // count as downloaded.
                            if (resp.isSuccessful() && resp.body() != null) {
                                try (InputStream is = resp.body().byteStream();
                                     OutputStream os = new FileOutputStream(archivo)) {
                                    // Copies in 8192-byte chunks until read returns 0 or -1; both
                                    // streams close when the block ends.
                                    byte[] buffer = new byte[8192];
                                    int len;
                                    while ((len = is.read(buffer)) > 0) os.write(buffer, 0, len);
                                }
                                // Set only after the copy block completes without throwing.
                                algunaDescargada = true;
                            }
                        } catch (Exception ex) {
                            // Una foto que no bajó se registra y se sigue con el resto.
                            Log.w("FotosArticulo", "No se pudo bajar " + artcod + "/" + fileName + ": " + ex.getMessage());
                        }
                    }
                } finally {
                    // Avisar si quedó al menos una foto; hacerlo incluso ante una
                    // excepción inesperada.
                    if (algunaDescargada && onDescargadas != null) {
                        // The callback is posted to the main looper, so it runs on the UI thread
                        // after run returns.
                        new Handler(Looper.getMainLooper()).post(onDescargadas);
                    }
                }
                return;
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links; the separator suffix stops a
     * sibling such as imgs2 from matching a base of imgs, and an IOException counts as outside.
     */
    private static boolean isInside(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.equals(basePath) || path.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }
}
