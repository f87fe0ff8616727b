package com.dev.app.sellerone.View;

import android.os.Parcel;
import android.os.RemoteException;
import android.widget.CompoundButton;

import errors.RemoteCallException;
import mapremote.MapDelegate;
import maps.ClientSelector;
import remote.RemoteProxy;

/**
 * Forwards the switch state to the map as 1 or 0.
 */
public final class TrafficCheckedListener implements CompoundButton.OnCheckedChangeListener {
    public final MapClientes map;

    public TrafficCheckedListener(MapClientes map) {
        this.map = map;
    }

    @Override
    public final void onCheckedChanged(CompoundButton button, boolean z) {
        MapClientes map = this.map;
        ClientSelector clientSelector = map.map;
        // Reads the switch itself rather than the callback flag; both hold the new state here.
        int checked = map.toggleSwitch.isChecked() ? 1 : 0;
        try {
            // Sends the switch state straight to the map's remote delegate (transaction 18).
            RemoteProxy delegate = (MapDelegate) clientSelector.delegate;
            Parcel parcel = delegate.newParcel();
            parcel.writeInt(checked);
            delegate.transact(parcel, 18);
        } catch (RemoteException e) {
            // Rethrown unchecked because the listener cannot throw RemoteException.
            throw new RemoteCallException(e);
        }
    }
}
