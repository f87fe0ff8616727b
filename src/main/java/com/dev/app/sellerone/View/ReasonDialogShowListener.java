/*
 * Replaces the positive button handler of the skip dialog once the dialog is shown, with a
 * ReasonClickListener that shares the same dialog, stop, activity, selection array and reason
 * list.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dev.app.sellerone.Model.RutaParada;

public final class ReasonDialogShowListener implements DialogInterface.OnShowListener {
    public final ActivityMiRuta activity;
    public final AlertDialog dialog;
    public final int[] selectedIndex;
    public final String[] reasons;
    public final RutaParada stop;

    public ReasonDialogShowListener(AlertDialog dialog, RutaParada stop, ActivityMiRuta activity, int[] selectedIndex, String[] reasons) {
        this.activity = activity;
        this.dialog = dialog;
        this.selectedIndex = selectedIndex;
        this.reasons = reasons;
        this.stop = stop;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        // getButton returns the button only after the dialog is shown, which is why this runs in
        // onShow; a listener set on the button itself also keeps the dialog from closing on every
        // tap.
        View button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(new ReasonClickListener(dialog, stop, activity, selectedIndex, reasons));
    }
}
