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
    public final File[] outputFiles;
    public final String vFileName;

    public FileDownloadCallback(Context context, File[] fileArr, String str) {
        this.context = context;
        this.outputFiles = fileArr;
        this.vFileName = str;
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        Log.e("ErrorFile", th.getMessage());
        Toast.makeText(this.context, "No se pudo descargar el archivo.", 0).show();
    }

    @Override
    public final void onResponse(Call call, Response response) {
        Context context = this.context;
        if (response.isSuccessful() && response.body() != null) {
            File[] fileArr = this.outputFiles;
            // the file is saved in the public Downloads folder
            fileArr[0] = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File file = new File(fileArr[0], this.vFileName);
            try {
                FileOutputStream fileOutputStream = new FileOutputStream(file);
                Utils.copyStream(((ResponseBody) response.body()).byteStream(), fileOutputStream);
                String path = file.toString();
                try {
                    new AlertDialog.Builder(context).setTitle("Archivo").setMessage("Archivo descargado correctamente.").setCancelable(false).setPositiveButton("Abrir", new OpenFileListener(context, 0, path)).show();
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
        Toast.makeText(context, "Error al descargar el archivo.", 0).show();
    }
}
