package com.dev.app.sellerone.View;

import android.widget.CompoundButton;

import com.google.android.gms.maps.GoogleMap;

/**
 * Forwards the switch state to the map's traffic layer.
 */
public final class TrafficCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final MapClientes map;

    public TrafficCheckedListener(MapClientes map) {
        this.map = map;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean z) {
        MapClientes map = this.map;
        GoogleMap clientSelector = map.map;
        // Reads the switch itself rather than the callback flag; both hold the new state here.
        clientSelector.setTrafficEnabled(map.toggleSwitch.isChecked());
    }
}
