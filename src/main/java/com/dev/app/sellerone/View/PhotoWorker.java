/*
 * Runnable whose kind picks the job and fixes how target and data are cast, so callers must pass
 * matching pairs: a ClientDetailFragment and a String for 1, a PreviewArt and the camera File for
 * 2, and a PreviewArt and a String array for any other kind. Kinds 1 and 2 do their file and
 * database work on the calling thread and post only the outcome to the UI thread. The last branch
 * sets the pager and its adapter itself.
 */
package com.dev.app.sellerone.View;

import android.app.Activity;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.ImagePagerAdapter;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Trabajo de fotos según kind: 1 carga la foto del cliente (local si existe, si no del servidor);
 * 2 guarda la foto de la cámara de un artículo y la pone en la cola FOTPEND; 3 recarga el visor de
 * imágenes del artículo al terminar la descarga.
 */
public final class PhotoWorker implements Runnable {
    public final int kind;
    public final Object target;
    /**
     * In kind 1 this is a file path whose existence is checked; in the other kinds it is the
     * article code saved in FOTPEND or compared with the code on screen.
     */
    public final String code;
    public final Object data;

    public PhotoWorker(Object target, String code, Object data, int kind) {
        this.kind = kind;
        this.target = target;
        this.code = code;
        this.data = data;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                ClientDetailFragment fragment = (ClientDetailFragment) target;
                // The existence check runs here, off the UI thread, and only its result travels to
                // ImageLoadTask.
                boolean existe = new File(code).exists();
                Activity activity = fragment.getActivity();
                // A fragment that is no longer attached has no activity, and then nothing is
                // loaded.
                if (activity != null) {
                    activity.runOnUiThread(new ImageLoadTask(fragment, existe, code, (String) data));
                }
                return;
            }
            case 2: {
                PreviewArt preview = (PreviewArt) target;
                File camara = (File) data;
                // Stays false on every failure, including a file that does not decode, so the UI
                // action below always runs and reports the outcome.
                boolean guardada = false;
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(camara.getPath());
                    if (bitmap != null) {
                        // Se endereza según la orientación EXIF y se recomprime a calidad 70.
                        int orientation = new ExifInterface(camara.getPath()).getAttributeInt(
                                ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                        // Example: ORIENTATION_ROTATE_90 gives 90, and a 4000×3000 bitmap comes
                        // out 3000×4000; ORIENTATION_NORMAL, a missing tag or a mirrored value
                        // gives 0, and no rotated copy is made.
                        int angulo = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                                : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                                : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
                        if (angulo != 0) {
                            Matrix matrix = new Matrix();
                            matrix.preRotate(angulo);
                            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                        }
                        File dir = new File(preview.getFilesDir(), "fotos_articulo");
                        dir.mkdirs();
                        File foto = new File(dir, System.currentTimeMillis() + ".jpeg");
                        try (FileOutputStream out = new FileOutputStream(foto)) {
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
                        }
                        ContentValues cv = new ContentValues();
                        cv.put("ARTCOD", code);
                        cv.put("ARCHIVO", foto.getAbsolutePath());
                        // The queue row links the article code to the saved file; the camera file
                        // is deleted only after this insert returns.
                        DatabaseHelper.getInstance(preview).getWritableDatabase().insert("FOTPEND", null, cv);
                        camara.delete();
                        guardada = true;
                    }
                } catch (Exception e) {
                    Log.e("FotosArticulo", "No se pudo guardar la foto", e);
                }
                preview.runOnUiThread(new UiActionRunnable(preview, guardada, 0));
                return;
            }
            default: {
                // Runs on the main thread. Only the article still on screen gets its pager reloaded.
                PreviewArt preview = (PreviewArt) target;
                // If the user moved to another article while the download ran, the codes differ
                // and the finished array is dropped.
                if (code.equals(preview.codeView.getText().toString())) {
                    preview.imageAdapter = new ImagePagerAdapter(preview, (String[]) data);
                    preview.imagePager.setAdapter(preview.imageAdapter);
                }
                return;
            }
        }
    }
}
