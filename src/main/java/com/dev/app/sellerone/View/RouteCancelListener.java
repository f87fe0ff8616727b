package com.dev.app.sellerone.View;

import android.content.DialogInterface;

import com.dev.app.sellerone.holders.ActivityHolder;

/** DialogInterface.OnCancelListener – case 0: restaura la frecuencia y la opción si se cancela,
    case 1: restaura el día si se cancela, otro: llama finish(). */
public final class RouteCancelListener implements DialogInterface.OnCancelListener {
    public final int mode;
    /**
     * For modes 0 and 1 the target must be an ActivityProponerRuta, and for any other mode a
     * ActivityHolder. Any other type throws ClassCastException in onCancel.
     */
    public final Object target;

    public RouteCancelListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        int mode = this.mode;
        Object target = this.target;
        switch (mode) {
            case 0:
                ActivityProponerRuta ruta = (ActivityProponerRuta) target;
                // Cancelling reverts the chips the same way as mode 1 of RouteDialogClickListener.
                ruta.selectChip(ruta.frequencyGroup, ruta.frequency);
                ruta.selectChip(ruta.optionGroup, ruta.pendingSlot);
                return;
            case 1:
                ActivityProponerRuta rutaDia = (ActivityProponerRuta) target;
                rutaDia.selectChip(rutaDia.dayGroup, rutaDia.selectedDay);
                return;
            default:
                ((ActivityHolder) target).activity.finish();
                return;
        }
    }
}
