/*
 * The button pressed (which) is ignored, so behaviour depends only on the mode fixed at
 * construction. Modes 1 and 2 or more do what RouteCancelListener modes 0 and 1 do, so pressing
 * the button and cancelling the dialog re-select the same chips from the activity's stored fields.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;

/** DialogInterface.OnClickListener – case 0: cierra la actividad, case 1: restaura la frecuencia y la opción,
    otro: restaura el día seleccionado. */
public final class RouteDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final ActivityProponerRuta route;

    public RouteDialogClickListener(ActivityProponerRuta route, int mode) {
        this.mode = mode;
        this.route = route;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        ActivityProponerRuta activity = this.route;
        switch (mode) {
            case 0:
                activity.finish();
                return;
            case 1:
                // The stored frequency and pendingSlot are not changed here; only the chip groups
                // are set back to them.
                activity.selectChip(activity.frequencyGroup, activity.frequency);
                activity.selectChip(activity.optionGroup, activity.pendingSlot);
                return;
            default:
                activity.selectChip(activity.dayGroup, activity.selectedDay);
                return;
        }
    }
}
