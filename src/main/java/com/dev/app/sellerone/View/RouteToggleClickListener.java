/*
 * Click handler for the clients map. Mode 0 shares the location, and any other mode starts or
 * stops the route view. routeActive is the single state that this button flips, and it drives both
 * the bottom-sheet visibility and the button label. Starting collapses the sheet and queues a
 * DelayedSearch on the map fragment's view. Stopping hides the sheet, resets the map padding and,
 * when possible, frames the last known position together with the client.
 */
package com.dev.app.sellerone.View;

import android.view.View;
import android.widget.Toast;

import com.dev.app.sellerone.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import androidx.fragment.app.Fragment;

public final class RouteToggleClickListener implements View.OnClickListener {
    public final int mode;
    public final MapClientes activity;

    public RouteToggleClickListener(MapClientes activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        MapClientes activity = this.activity;
        switch (mode) {
            case 0:
                activity.shareLocation();
                return;
            default:
                if (activity.routeActive) {
                    activity.routeActive = false;
                    activity.sheetContainer.setVisibility(View.GONE);
                    // The stop framing happens only when both the client latitude and the last
                    // known position exist. Otherwise the camera stays where it is.
                    Double latitude = activity.latitude;
                    if (latitude != null) {
                        LatLng lastLatLng = activity.lastLatLng;
                        if (lastLatLng != null) {
                            LatLng clientLatLng = new LatLng(latitude, activity.longitude);
                            LatLng lastPoint = new LatLng(lastLatLng.latitude, lastLatLng.longitude);
                            LatLng clientPoint = new LatLng(clientLatLng.latitude, clientLatLng.longitude);
                            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                            boundsBuilder.include(lastPoint);
                            boundsBuilder.include(clientPoint);
                            LatLngBounds bounds = boundsBuilder.build();
                            // Fits both points with 100 pixels of padding.
                            activity.map.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
                        }
                    }
                    // The map padding goes back to zero, because the sheet is now hidden.
                    activity.map.setPadding(0, 0, 0, 0);
                } else {
                    activity.routeActive = true;
                    activity.sheetContainer.setVisibility(View.VISIBLE);
                    Toast.makeText(activity, "Iniciando recorrido.", Toast.LENGTH_SHORT).show();
                    activity.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                    Fragment mapFragment = activity.getSupportFragmentManager().findFragmentById(R.id.map);
                    // The search is queued only when the fragment, its view and the map all exist.
                    // Otherwise the route still starts but no search runs.
                    if (mapFragment != null && activity.map != null) {
                        View mapView = mapFragment.getView();
                        if (mapView != null) {
                            // post runs DelayedSearch on the UI thread after this click returns.
                            mapView.post(new DelayedSearch(activity, 4, mapView));
                        }
                    }
                }
                // Set after both branches, so the label always matches the new state.
                activity.confirmButton.setText(activity.routeActive ? "Finalizar" : "Iniciar");
                return;
        }
    }
}
