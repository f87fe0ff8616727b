/*
 * Wires the confirm handler into the reason dialog once the dialog is showing.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dev.app.sellerone.Model.RutaParada;

/**
 * Once the custom-reason dialog is shown, attaches the handler that validates the typed reason and skips the
 * stop with it.
 */
public final class MotivoDialogShowListener implements DialogInterface.OnShowListener {
    public final ActivityMiRuta activity;
    public final AlertDialog alertDialog;
    public final EditText reasonInput;
    public final RutaParada parada;

    public MotivoDialogShowListener(EditText reasonInput, AlertDialog alertDialog, RutaParada parada, ActivityMiRuta activity) {
        this.activity = activity;
        this.alertDialog = alertDialog;
        this.reasonInput = reasonInput;
        this.parada = parada;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        // getButton returns the button only after the dialog is shown, which is why this runs in
        // onShow. Replacing the button's own click listener also drops the dialog's automatic
        // dismiss. The dialog then closes only when the confirm handler accepts the reason.
        this.alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new MotivoConfirmClickListener(this.reasonInput, this.alertDialog, this.parada, this.activity));
    }
}
