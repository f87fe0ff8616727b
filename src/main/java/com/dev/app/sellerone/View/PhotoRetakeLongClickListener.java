/*
 * Handles a long press on a NuevoCliente view. Only when the activity's hasImage flag is set does
 * it show a confirmation dialog, handing the activity to NuevoClienteDialogClickListener with mode
 * 5 for No and mode 6 for Sí. Otherwise the press does nothing visible.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.view.View;

/** View.OnLongClickListener – en NuevoCliente: si el cliente ya tiene foto,
    ofrece volver a tomarla. */
public final class PhotoRetakeLongClickListener implements View.OnLongClickListener {
    public final NuevoCliente activity;

    public PhotoRetakeLongClickListener(NuevoCliente activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View view) {
        final NuevoCliente activity = this.activity;
        if (activity.hasImage) {
            // Because the dialog is not cancelable, it closes only through one of its two buttons.
            new AlertDialog.Builder(activity)
                    .setTitle("Fotografía")
                    .setMessage("Este cliente ya tiene fotografía, ¿desea tomarla nuevamente?")
                    .setCancelable(false)
                    .setNegativeButton("No", new NuevoClienteDialogClickListener(activity, 5))
                    .setPositiveButton("Sí", new NuevoClienteDialogClickListener(activity, 6))
                    .show();
        }
        // The long press is reported as not consumed even when the dialog was shown.
        return false;
    }
}
