/*
 * Dialog button handler for the Geolocation screen: action 0 closes the activity, and any other
 * action opens TabDatosCliente with the clientData array that GeolocationClickListener fills,
 * passed under the cliecod extra.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;
import android.content.Intent;

public final class GeolocationDialogClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final Geolocation geolocation;

    public GeolocationDialogClickListener(Geolocation geolocation, int action) {
        this.action = action;
        this.geolocation = geolocation;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (action) {
            case 0:
                geolocation.finish();
                return;
            default:
                // If clientData was never loaded, the extra carries null.
                geolocation.startActivity(new Intent(geolocation, TabDatosCliente.class)
                        .putExtra("cliecod", geolocation.clientData));
                return;
        }
    }
}
