package com.dev.app.sellerone.Controller;

import android.view.View;

/**
 * Hands the row's client code, position, latitude and label to the adapter's listener. No
 * longitude is carried.
 */
public final class LocationClickListener implements View.OnClickListener {

    public final InvoiceAdapter host;
    public final String clientCode;
    public final int position;
    public final double latitude;
    public final String label;

    public LocationClickListener(
            InvoiceAdapter list,
            String cod,
            int p,
            double lat,
            String lab) {
        host = list;
        clientCode = cod;
        position = p;
        latitude = lat;
        label = lab;
    }

    @Override
    public final void onClick(View view) {
        EntryActionListener lis = host.listener;
        // With no listener set, the click is ignored.
        if (lis != null) {
            lis.onLocationPicked(clientCode, position, latitude, label);
        }
    }
}
