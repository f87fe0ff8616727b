package com.dev.app.sellerone.View;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dev.app.sellerone.Controller.PhotoUploadNotifier;
import com.dev.app.sellerone.Controller.PhotoUploadTask;

import callbacks.ActivityRef;

/**
 * Runs one UI action chosen by index. Target must be the type that case casts to, or a
 * ClassCastException is thrown.
 */
public final class UiActionRunnable implements Runnable {

    public final int index;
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
                        PhotoUploadNotifier.uploading = true;
                        new Thread(new PhotoUploadTask(app, 1, ref)).start();
                    }
                }
                break;
            case 1:
                // Muestra el teclado para la vista
                View view = (View) target;
                if (flag) {
                    J.K0_2 insetsController = null;
                    // Below API 30 the context chain is walked up to the first Activity. The walk
                    // stops there even if that Activity's window is null.
                    if (Build.VERSION.SDK_INT < 30) {
                        for (Context context = view.getContext(); context instanceof ContextWrapper; context = ((ContextWrapper) context).getBaseContext()) if (context instanceof Activity) {
                            Window window = ((Activity) context).getWindow();
                            if (window != null) insetsController = new J.K0_2(window, view);
                            break;
                        }
                    } else insetsController = J.T_2.c(view);

                    // Returning here skips the InputMethodManager fallback. The fallback runs when
                    // flag is false or no controller was found.
                    if (insetsController != null) {
                        insetsController.a.v();
                        return;
                    }
                }
                A.b_2.b(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
                break;
            case 3:
                j2.g_2 scheduler = (j2.g_2) ((e.E_2) target).b;
                // When c is true, pending posts on d are dropped. e is posted again after 300000
                // ms (5 minutes) only if flag is true.
                scheduler.f = flag;
                if (scheduler.c) {
                    scheduler.d.removeCallbacksAndMessages(null);
                    if (scheduler.f) {
                        scheduler.d.postDelayed(scheduler.e, 300000);
                    }
                }
                break;
            // Label order does not matter: index 2 still reaches case 2, and any other unlisted
            // index, such as 4, lands here.
            default:
                ((F2.f_2) target).c.e(flag);
                break;
            case 2:
                ((j2.a_2) target).a.e(flag);
                break;
        }
    }
}
