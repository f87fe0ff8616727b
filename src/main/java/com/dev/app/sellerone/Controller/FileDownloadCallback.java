/*
 * Retrofit callback for a file download: a successful body is streamed into the public Downloads
 * folder under the given name, then a non-cancelable dialog offers to open it through
 * OpenFileListener. A failed call, or a reply that is unsuccessful or has no body, only shows a
 * toast.
 */
package com.dev.app.sellerone.Controller;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

import com.dev.app.sellerone.support.Utils;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class FileDownloadCallback implements Callback {
    public final Context context;
    /**
     * One-slot array supplied by the creator; onResponse stores the Downloads directory in element
     * 0, so whoever holds the array sees where the file went.
     */
    public final File[] outputFiles;
    public final String fileName;

    public FileDownloadCallback(Context context, File[] outputFiles, String fileName) {
        this.context = context;
        this.outputFiles = outputFiles;
        this.fileName = fileName;
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        Log.e("ErrorFile", th.getMessage());
        Toast.makeText(this.context, "No se pudo descargar el archivo.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // A non-2xx status or a null body skips straight to the error toast at the end.
        if (response.isSuccessful() && response.body() != null) {
            // the file is saved in the public Downloads folder
            outputFiles[0] = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(outputFiles[0], this.fileName);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                Utils.copyStream(((ResponseBody) response.body()).byteStream(), fileOutputStream);
                String path = file.toString();
                try {
                    new AlertDialog.Builder(context).setTitle("Archivo").setMessage("Archivo descargado correctamente.").setCancelable(false).setPositiveButton("Abrir", new OpenFileListener(context, 0, path)).show();
                    // Returning here keeps the error toast below for the unsuccessful cases only;
                    // an exception while writing or showing the dialog is logged and also returns
                    // without a toast.
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        Toast.makeText(context, "Error al descargar el archivo.", Toast.LENGTH_SHORT).show();
    }
}
