/*
 * Handles selection changes on three chip groups of the route-proposal screen, chosen by mode: 0
 * is the day, 1 the frequency and any other value the slot. Each chip carries its Integer value in
 * its tag, and only the first checked id is read. A day change reloads the plan at once, or first
 * asks through a dialog when the activity reports unsaved changes. Frequency and slot changes both
 * go through the activity's confirmDayChange, which always receives the full pair.
 */
package com.dev.app.sellerone.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.chip.ChipGroup;

import java.util.List;

public final class ChipGroupCheckListener implements ChipGroup.OnCheckedStateChangeListener {
    public final int mode;
    public final ActivityProponerRuta activity;

    public ChipGroupCheckListener(ActivityProponerRuta activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(ChipGroup group, List<Integer> list) {
        switch (mode) {
            case 0:
                if (!list.isEmpty()) {
                    // The tag must be an Integer. Any other tag type makes the cast throw.
                    int day = ((Integer) group.findViewById(list.get(0)).getTag()).intValue();
                    if (day != activity.selectedDay) {
                        // With no unsaved changes, frequency and pendingSlot go back to 0 before
                        // fetchPlan runs. Otherwise the activity's state is left as it is, and the
                        // dialog's buttons decide.
                        if (!activity.hasUnsavedChanges()) {
                            activity.selectedDay = day;
                            activity.frequency = 0;
                            activity.pendingSlot = 0;
                            activity.fetchPlan();
                        } else {
                            // Ask before discarding unsent changes of the current day.
                            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                            builder.setTitle("Cambios sin enviar");
                            StringBuilder question = new StringBuilder("\u00bfDescartar los cambios del ");
                            question.append(activity.scheduleLabel());
                            question.append("?");
                            builder.setMessage(question.toString());
                            builder.setPositiveButton("Descartar", new RouteOptionClickListener(activity, day));
                            builder.setNegativeButton("Cancelar", new RouteDialogClickListener(activity, 2));
                            RouteCancelListener routeCancel = new RouteCancelListener(1, activity);
                            builder.setOnCancelListener(routeCancel);
                            builder.show();
                        }
                    }
                }
                return;
            case 1:
                // While suppressCheckEvents is set, frequency and slot changes are ignored. The
                // day group does not check this flag.
                if (!activity.suppressCheckEvents && !list.isEmpty()) {
                    int frequency = ((Integer) group.findViewById(list.get(0)).getTag()).intValue();
                    if (frequency != activity.frequency) {
                        // A new frequency always restarts at slot 0. For example, a chip tagged 2
                        // while frequency is 1 calls confirmDayChange(2, 0).
                        activity.confirmDayChange(frequency, 0);
                    }
                }
                return;
            default:
                if (!activity.suppressCheckEvents && !list.isEmpty()) {
                    int slot = ((Integer) group.findViewById(list.get(0)).getTag()).intValue();
                    if (slot != activity.pendingSlot) {
                        // The current frequency is kept and only the slot changes.
                        activity.confirmDayChange(activity.frequency, slot);
                    }
                }
                return;
        }
    }
}
