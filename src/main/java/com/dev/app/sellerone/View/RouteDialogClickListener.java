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
        int h = this.mode;
        ActivityProponerRuta a = this.route;
        switch (h) {
            case 0:
                String[] strArr = ActivityProponerRuta.DAY_NAMES;
                a.finish();
                return;
            case 1:
                String[] strArr2 = ActivityProponerRuta.DAY_NAMES;
                // Puts the chips back on the stored frequency and pendingSlot, so the UI shows the
                // values still in effect.
                a.selectChip(a.frequencyGroup, a.frequency);
                a.selectChip(a.optionGroup, a.pendingSlot);
                return;
            default:
                // Reverts the day chips to selectedDay, which this click leaves unchanged.
                a.selectChip(a.dayGroup, a.selectedDay);
                return;
        }
    }
}
