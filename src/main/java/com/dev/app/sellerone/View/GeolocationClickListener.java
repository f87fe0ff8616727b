/*
 * Handles three buttons of the Geolocation screen, picked by action. Action 0 loads the selected
 * client's CLIE row into geolocation.clientData and hands its code to checkVisitAndOpenClient.
 * Action 1 opens MapClientes for that client. Any other value recenters the map on the current
 * location, or on the LAT/LNG pair saved in preferences. All state is read from and written back
 * into the shared Geolocation activity, so the selected client code, map and location must be set
 * there before the click.
 */
package com.dev.app.sellerone.View;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public final class GeolocationClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 and 1 act on the selected client, any other value recenters
     * the map.
     */
    public final int action;
    public final Geolocation geolocation;

    public GeolocationClickListener(Geolocation geolocation, int action) {
        this.action = action;
        this.geolocation = geolocation;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0:
                // With no client selected the click does nothing.
                if (geolocation.selectedClientCode != null) {
                    try {
                        // The helper instance is also stored on the activity. Single quotes in the
                        // code are doubled so the code stays one SQL string literal, e.g. AB'1 is
                        // sent as 'AB''1'.
                        Cursor cursor = (geolocation.dbHelper = DatabaseHelper.getInstance(geolocation))
                                .runCursorQuery("SELECT * FROM CLIE WHERE CODCLIE = '"
                                        + geolocation.selectedClientCode.replace("'", "''") + "'");
                        // A null cursor ends the click silently, leaving clientData as it was.
                        if (cursor != null) {
                            (geolocation.clientData = new String[16])[0] = cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE"));
                            geolocation.clientData[1] = cursor.getString(cursor.getColumnIndexOrThrow("NOMBRE"));
                            geolocation.clientData[2] = cursor.getString(cursor.getColumnIndexOrThrow("RSOCIAL"));
                            geolocation.clientData[3] = cursor.getString(cursor.getColumnIndexOrThrow("CLBARRIO"));
                            geolocation.clientData[4] = cursor.getString(cursor.getColumnIndexOrThrow("CLDIRECC"));
                            geolocation.clientData[5] = cursor.getString(cursor.getColumnIndexOrThrow("CLTELEFONO"));
                            geolocation.clientData[6] = geolocation.today_d;
                            geolocation.clientData[7] = cursor.getString(cursor.getColumnIndexOrThrow("CLRTN"));
                            geolocation.clientData[8] = cursor.getString(cursor.getColumnIndexOrThrow("CLAT"));
                            geolocation.clientData[9] = cursor.getString(cursor.getColumnIndexOrThrow("CLNG"));
                            geolocation.clientData[10] = cursor.getString(cursor.getColumnIndexOrThrow("LMTCRE"));
                            geolocation.clientData[11] = cursor.getString(cursor.getColumnIndexOrThrow("EMAIL"));
                            geolocation.clientData[12] = cursor.getString(cursor.getColumnIndexOrThrow("CLTELEFONOC"));
                            geolocation.clientData[13] = cursor.getString(cursor.getColumnIndexOrThrow("SALDO"));
                            geolocation.clientData[14] = cursor.getString(cursor.getColumnIndexOrThrow("CNDPAGO"));
                            // The cursor is closed before the hand-off, so checkVisitAndOpenClient
                            // works only from the copied strings.
                            cursor.close();
                            geolocation.checkVisitAndOpenClient(geolocation.clientData[0]);
                        }
                    } catch (Exception e) {
                        // Any failure, such as a column missing for getColumnIndexOrThrow, is only
                        // logged, and nothing is opened.
                        e.printStackTrace();
                    }
                }
                return;
            case 1:
                if (geolocation.selectedClientCode != null) {
                    // MapClientes receives the raw client code under the CODCLIE extra.
                    geolocation.startActivity(new Intent(geolocation, MapClientes.class)
                            .putExtra("CODCLIE", geolocation.selectedClientCode));
                }
                return;
            default:
                {
                    // Without a map object no camera move is made in either path.
                    GoogleMap map = geolocation.mMap;
                    if (map != null) {
                        LatLng location = geolocation.currentLocation;
                        if (location != null) {
                            // Zoom level 15 is used both here and in the saved-position path
                            // below.
                            map.animateCamera(CameraUpdateFactory.newLatLngZoom(location, 15.0F));
                        } else {
                            // Fall back to the last position saved in the preferences
                            try {
                                // Both values default to an empty string, so the saved position is
                                // used only when both keys exist and are non-empty.
                                String latitude = geolocation.lng_lat.getString("LAT", "");
                                String longitude = geolocation.lng_lat.getString("LNG", "");
                                if (!latitude.isEmpty() && !longitude.isEmpty()) {
                                    // parseDouble throws NumberFormatException on text that is not
                                    // a number; the catch below logs it and the camera stays where
                                    // it was.
                                    geolocation.mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(Double.parseDouble(latitude), Double.parseDouble(longitude)),
                                            15.0F));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    return;
                }
        }
    }
}
