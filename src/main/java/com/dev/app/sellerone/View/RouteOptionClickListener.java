/*
 * Handles a choice in the route-option dialog. The option fixed at construction becomes
 * selectedDay, not the clicked index, and frequency and pendingSlot reset to 0 before fetchPlan
 * runs, so it sees the new values.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;

public final class RouteOptionClickListener implements DialogInterface.OnClickListener {

    public final ActivityProponerRuta owner;
    public final int routeOption;

    public RouteOptionClickListener(ActivityProponerRuta owner, int routeOption) {
        this.owner = owner;
        this.routeOption = routeOption;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        ActivityProponerRuta owner = this.owner;
        owner.selectedDay = routeOption;
        owner.frequency = 0;
        owner.pendingSlot = 0;
        owner.fetchPlan();
    }
}
