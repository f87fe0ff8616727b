package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.view.View;

/** View.OnLongClickListener – en NuevoCliente: si el cliente ya tiene foto,
    ofrece volver a tomarla. */
public final class PhotoRetakeLongClickListener implements View.OnLongClickListener {
    public final NuevoCliente client;

    public PhotoRetakeLongClickListener(NuevoCliente client) {
        this.client = client;
    }

    @Override
    public final boolean onLongClick(View rootV) {
        final NuevoCliente a = this.client;
        // Without a photo, a long press does nothing here.
        if (a.hasImage) {
            // The dialog cannot be cancelled; the user must answer No (mode 5) or Sí (mode 6).
            new AlertDialog.Builder(a)
                    .setTitle("Fotografía")
                    .setMessage("Este cliente ya tiene fotografía, ¿desea tomarla nuevamente?")
                    .setCancelable(false)
                    .setNegativeButton("No", new NuevoClienteDialogClickListener(a, 5))
                    .setPositiveButton("Sí", new NuevoClienteDialogClickListener(a, 6))
                    .show();
        }
        // Returning false leaves the long press unconsumed.
        return false;
    }
}
