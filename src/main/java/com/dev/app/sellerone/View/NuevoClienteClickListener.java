package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dev.app.sellerone.R;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.LatLng;

/**
 * Click handlers for {@link NuevoCliente}: mode 0 is the photo button (shows the photo or opens the camera,
 * asking for the CAMERA permission first if needed), any other mode opens the location map dialog.
 */
public final class NuevoClienteClickListener implements View.OnClickListener {
    public final int mode;
    public final NuevoCliente activity;

    public NuevoClienteClickListener(NuevoCliente activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        NuevoCliente activity = this.activity;
        switch (mode) {
            case 0:
                // Once hasImage is set, the photo dialog opens without checking the permission
                // again.
                if (activity.hasImage) {
                    activity.showDialog();
                    return;
                } else if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    activity.dispatchTakePicture();
                    return;
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 1001);
                    return;
                }
            default:
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("Mapa");
                View mapLayout = activity.getLayoutInflater().inflate(R.layout.dialog_map, null);
                builder.setView(mapLayout);
                MapView mapView = mapLayout.findViewById(R.id.map);
                // Creating the map view may touch disk, so the thread policy is relaxed around it.
                StrictMode.ThreadPolicy threadPolicy = StrictMode.getThreadPolicy();
                StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder(threadPolicy).permitAll().build());
                try {
                    // A MapView outside a fragment must have its create step driven by hand before
                    // the map is requested.
                    // With no delegate after creation, the view shows its unavailable message and
                    // the dialog still opens.
                    mapView.onCreate(null);
                } finally {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                mapView.onResume();
                SharedPreferences sharedPreferences = activity.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);
                // Computed before the fallback below overwrites the coordinates. It is true with
                // no saved location, with a saved location of exactly 0,0, or when config grants
                // "CHGUBC".
                boolean canEdit = !activity.isEdit || (activity.lat.doubleValue() == 0.0d && activity.lng.doubleValue() == 0.0d) || activity.dbHelper.getUserFlag("CHGUBC");
                if (!activity.isEdit) {
                    // Falls back to the position stored under "LAT" and "LNG". A missing key
                    // yields 0,0, and a non-numeric value throws NumberFormatException out of the
                    // handler.
                    activity.lat = Double.parseDouble(sharedPreferences.getString("LAT", "0.0"));
                    activity.lng = Double.parseDouble(sharedPreferences.getString("LNG", "0.0"));
                } else if (activity.lat.doubleValue() == 0.0d && activity.lng.doubleValue() == 0.0d) {
                    activity.lat = Double.parseDouble(sharedPreferences.getString("LAT", "0.0"));
                    activity.lng = Double.parseDouble(sharedPreferences.getString("LNG", "0.0"));
                    Toast.makeText(activity, "Cliente sin ubicaci\u00f3n, usando posici\u00f3n del vendedor.", Toast.LENGTH_LONG).show();
                    activity.locationTextView.setText("Cliente sin Ubicaci\u00f3n");
                }
                LatLng position = new LatLng(activity.lat, activity.lng);
                SeleccionMapaListener mapListener = new SeleccionMapaListener(activity, position, canEdit);
                // getMapAsync must run on the main thread, where click handlers already run.
                // If the delegate isn't ready yet, the callback is queued and delivered once
                // it exists.
                mapView.getMapAsync(mapListener);
                builder.setPositiveButton("Cerrar", null);
                Dialog dialog = builder.create();
                // The map view is handed to the dismiss listener so its lifecycle ends with the
                // dialog.
                dialog.setOnDismissListener(new MapDismissListener(activity, mapView));
                try {
                    dialog.show();
                    return;
                } catch (Exception e) {
                    Log.e("NuevoCliente", "Error al mostrar el mapa: " + e.getMessage());
                    new MapDismissListener(activity, mapView).onDismiss(dialog);
                    Toast.makeText(activity, "No se pudo mostrar el mapa.", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
    }
}
