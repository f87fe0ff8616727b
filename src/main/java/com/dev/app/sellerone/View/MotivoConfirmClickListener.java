/*
 * Confirms a custom skip reason, typed as free text, for a route stop.
 */
package com.dev.app.sellerone.View;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dev.app.sellerone.Model.RutaParada;

/**
 * Validates the typed skip reason and skips the stop with that reason. A reason shorter than three characters
 * sets an error instead.
 */
public final class MotivoConfirmClickListener implements View.OnClickListener {
    public final ActivityMiRuta activity;
    public final EditText reasonInput;
    public final AlertDialog alertDialog;
    public final RutaParada parada;

    public MotivoConfirmClickListener(EditText reasonInput, AlertDialog alertDialog, RutaParada stop, ActivityMiRuta activity) {
        this.activity = activity;
        this.reasonInput = reasonInput;
        this.alertDialog = alertDialog;
        this.parada = stop;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = this.reasonInput;
        String text = editText.getText().toString().trim();
        // The length is checked after trimming, so "  ab " counts as 2 and is rejected. The dialog
        // stays open so the user can fix the text.
        if (text.length() < 3) {
            editText.setError("Escribe el motivo");
        } else {
            this.alertDialog.dismiss();
            // Typed text is tagged as a custom reason. For example, "cerrado" is passed on as
            // "Otro: cerrado".
            String reason = "Otro: ".concat(text);
            this.activity.skipStop(this.parada, reason);
        }
    }
}
