/*
 * Keeps the map's traffic layer in step with the toggle switch.
 */
package com.dev.app.sellerone.View;

import android.widget.CompoundButton;

import com.google.android.gms.maps.GoogleMap;

/**
 * Forwards the switch state to the map's traffic layer.
 */
public final class TrafficCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final MapClientes activity;

    public TrafficCheckedListener(MapClientes activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean isChecked) {
        MapClientes activity = this.activity;
        GoogleMap googleMap = activity.map;
        // The state is read from the activity's toggleSwitch field, not from the isChecked
        // argument.
        googleMap.setTrafficEnabled(activity.toggleSwitch.isChecked());
    }
}
