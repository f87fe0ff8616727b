/*
 * Runs one of two UI actions chosen by index, where target and flag mean different things in each
 * case. In case 0, target is a PreviewArt and flag tells whether the photo was read; success
 * starts a background photo upload. In case 1, target is a View and flag allows showing the
 * keyboard through a window insets controller before falling back to InputMethodManager. Any other
 * index does nothing.
 */
package com.dev.app.sellerone.View;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

import com.dev.app.sellerone.Controller.PhotoUploadNotifier;
import com.dev.app.sellerone.Controller.PhotoUploadTask;
import com.dev.app.sellerone.callbacks.ActivityRef;

public final class UiActionRunnable implements Runnable {

    public final int index;
    /**
     * Cast to PreviewArt in case 0 and to View in case 1.
     */
    public final Object target;
    public final boolean flag;

    public UiActionRunnable(Object target, boolean flag, int index) {
        this.index = index;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {

        switch (index) {
            case 0:
                PreviewArt preview = (PreviewArt) target;
                if (!flag) {
                    Toast.makeText(preview, "No se pudo leer la foto, intente de nuevo.", Toast.LENGTH_LONG).show();
                } else {
                    Toast.makeText(preview, "Foto guardada. Se envía para aprobación.", Toast.LENGTH_SHORT).show();
                    Context app = preview.getApplicationContext();
                    ActivityRef ref = new ActivityRef(3, preview);
                    // Solo se inicia una subida a la vez
                    if (!PhotoUploadNotifier.uploading) {
                        // Set to true before the thread starts, so a second call made during an
                        // upload starts no new thread.
                        PhotoUploadNotifier.uploading = true;
                        new Thread(new PhotoUploadTask(app, 1, ref)).start();
                    }
                }
                break;
            case 1:
                // Muestra el teclado para la vista
                View view = (View) target;
                if (flag) {
                    WindowInsetsControllerCompat insetsController = null;
                    // Below API 30 it walks the ContextWrapper chain up to the first Activity and
                    // builds a controller from that Activity's window. The loop stops there even
                    // if the window is null.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
                        for (Context context = view.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) if (context instanceof Activity) {
                            Window window = ((Activity) context).getWindow();
                            if (window != null) insetsController = new WindowInsetsControllerCompat(window, view);
                            break;
                        }
                    } else insetsController = ViewCompat.getWindowInsetsController(view);

                    if (insetsController != null) {
                        insetsController.show(WindowInsetsCompat.Type.ime());
                        return;
                    }
                }
                // Reached when flag is false or no controller was found. It asks
                // InputMethodManager for the keyboard with SHOW_IMPLICIT.
                ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                break;
        }
    }
}
