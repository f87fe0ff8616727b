/*
 * Button listener for location prompts: kind 0 shows the location-disabled dialog again while
 * ActionDispatcher still reports location as off, and any other kind opens the system location
 * settings screen.
 */
package com.dev.app.sellerone.Controller;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import com.dev.app.sellerone.handlers.ActionDispatcher;

public final class LocationSettingsClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final ActionDispatcher locationHelper;

    public LocationSettingsClickListener(ActionDispatcher locationHelper, int kind) {
        this.kind = kind;
        this.locationHelper = locationHelper;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                if (!ActionDispatcher.isLocationEnabled())
                    locationHelper.showLocationDisabledDialog();
                return;
            }
            // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the
            // application context rather than from an activity.
            default: ActionDispatcher.appContext.startActivity(
                                    new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)); return;
        }
    }
}
