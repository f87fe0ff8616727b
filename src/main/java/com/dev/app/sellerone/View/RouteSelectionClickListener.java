/*
 * Handles a dialog button whatever its which value. It copies the frequency and week cycle
 * captured at construction into ActivityProponerRuta, with the cycle stored as pendingSlot, then
 * calls fetchPlan.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;

/** DialogInterface.OnClickListener – fija la frecuencia y la opción elegidas
 *  y recarga el plan. */
public final class RouteSelectionClickListener implements DialogInterface.OnClickListener {
    public final ActivityProponerRuta route;
    public final int frequency;
    public final int weekCycle;

    public RouteSelectionClickListener(ActivityProponerRuta route, int frequency, int weekCycle) {
        this.route = route;
        this.frequency = frequency;
        this.weekCycle = weekCycle;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityProponerRuta activity = this.route;
        // Both fields are written before fetchPlan, so the reload sees the new values.
        activity.frequency = this.frequency;
        activity.pendingSlot = this.weekCycle;
        activity.fetchPlan();
    }
}
