/*
 * Handles the confirm button of the skip-reason dialog on the route screen. It reads the chosen
 * index from the shared one-slot array and refuses to close while nothing is chosen. Otherwise it
 * dismisses the dialog and either skips the stop with that reason or, for Otro, opens a second
 * dialog with a text field whose confirm button MotivoDialogShowListener wires up.
 */
package com.dev.app.sellerone.View;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.dev.app.sellerone.Model.RutaParada;

public final class ReasonClickListener implements View.OnClickListener {
    public final ActivityMiRuta activity;
    /**
     * One-element array shared with the dialog code, so a choice made in the list is seen here; a
     * negative value means nothing is chosen.
     */
    public final int[] selectedIndex;
    public final String[] reasons;
    public final AlertDialog dialog;
    public final RutaParada stop;

    public ReasonClickListener(AlertDialog dialog, RutaParada stop, ActivityMiRuta activity, int[] selectedIndex, String[] reasons) {
        this.activity = activity;
        this.selectedIndex = selectedIndex;
        this.reasons = reasons;
        this.dialog = dialog;
        this.stop = stop;
    }

    @Override
    public final void onClick(View view) {
        ActivityMiRuta activity = this.activity;
        int index = this.selectedIndex[0];
        // Because this listener replaces the button's default handler, the dialog stays open
        // behind this toast.
        if (index < 0) {
            Toast.makeText(activity, "Elige un motivo.", Toast.LENGTH_SHORT).show();
        } else {
            String reason = reasons[index];
            dialog.dismiss();
            // Otro matches in any letter case.
            boolean isOther = "Otro".equalsIgnoreCase(reason);
            RutaParada stop = this.stop;
            if (isOther) {
                // Ask for a free-text reason in a second dialog
                EditText input = new EditText(activity);
                input.setHint("Escribe el motivo");
                input.setSingleLine(true);
                // Converts 20 dp to pixels, e.g. density 2.0 gives 40 px side padding and 20 px
                // top padding.
                int padding = (int) (activity.getResources().getDisplayMetrics().density * 20.0F);
                FrameLayout container = new FrameLayout(activity);
                container.setPadding(padding, padding / 2, padding, 0);
                container.addView(input);
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Otro motivo");
                builder.setView(container);
                // Neither button gets a listener here; MotivoDialogShowListener receives the
                // input, the dialog, the stop and the activity once the dialog is shown.
                builder.setPositiveButton("Saltar parada", null);
                builder.setNegativeButton("Cancelar", null);
                AlertDialog otherDialog = builder.create();
                otherDialog.setOnShowListener(new MotivoDialogShowListener(input, otherDialog, stop, activity));
                otherDialog.show();
            } else {
                // Any listed reason other than Otro is passed to skipStop as it is.
                activity.skipStop(stop, reason);
            }
        }
    }
}
