/*
 * Retrofit callback for a directions lookup on the clients map. It takes the first leg of the
 * first route and writes its duration, distance and end address to the info view. It then decodes
 * every step's encoded polyline into one list of points and draws that list as a new polyline.
 * Finally it moves the camera to fit the route and expands the bottom sheet. The drawn polyline is
 * kept on the map object, so the next response can remove it. Failures and unsuccessful replies
 * are only logged.
 */
package com.dev.app.sellerone.View;

import android.graphics.Color;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DirectionsCallback implements Callback {
    public final MapClientes map;

    public DirectionsCallback(MapClientes map) {
        this.map = map;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        Log.e("Directions", "Failure: " + throwable.getMessage(), throwable);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        if (response.isSuccessful() && response.body() != null) {
            List<MapClientes.Route> routes = ((MapClientes.DirectionsResponse) response.body()).routes;
            Polyline routePolyline = map.routePolyline;
            // The old route is removed before the route list is checked. A reply with a body but
            // no routes therefore still clears the map.
            if (routePolyline != null) {
                // Removes the previously drawn route through its remote delegate.
                routePolyline.remove();
            }
            if (routes != null && !routes.isEmpty()) {
                MapClientes.Route route = routes.get(0);
                List<MapClientes.Leg> legs = route.legs;
                if (legs != null && !legs.isEmpty()) {
                    // Only the first leg is used. Any further legs of a multi-stop route are not
                    // drawn.
                    MapClientes.Leg leg = route.legs.get(0);
                    String distance = leg.distance.text;
                    String duration = leg.duration.text;
                    String endAddress = leg.endAddress;
                    // The info text reads as the duration, then the distance in parentheses, then
                    // the end address on a new line.
                    StringBuilder summary = new StringBuilder();
                    summary.append(duration);
                    summary.append(" (");
                    summary.append(distance);
                    summary.append(")\n");
                    summary.append(endAddress);
                    map.infoView.setText(summary.toString());
                    // Collects the points of all steps in step order, so the polyline and the
                    // camera bounds cover the whole leg.
                    ArrayList routePoints = new ArrayList();
                    for (MapClientes.Step step : leg.steps) {
                        // Decodes the step's encoded polyline into coordinates.
                        String points = step.polyline.points;
                        ArrayList stepPoints = new ArrayList();
                        int length = points.length();
                        int index = 0;
                        // The running latitude and longitude start at 0 for each step. Every step
                        // string is decoded on its own.
                        int lat = 0;
                        int lng = 0;
                        decode:
                        while (index < length) {
                            int result = 0;
                            int shift = 0;
                            while (true) {
                                int next = index + 1;
                                // Each character minus 63 gives a 5-bit chunk, low bits first. A
                                // value of 32 or more means more chunks follow.
                                int b = points.charAt(index) - 63;
                                result |= (b & 31) << shift;
                                shift += 5;
                                if (b < 32) {
                                    // The lowest bit holds the sign. For example, 'A' gives 2,
                                    // which is even, so the delta is +1. '@' gives 1, which is
                                    // odd, so the delta is ~0 = -1.
                                    lat += (result & 1) != 0 ? ~(result >> 1) : result >> 1;
                                    int result2 = 0;
                                    int shift2 = 0;
                                    while (true) {
                                        index = next + 1;
                                        // The longitude delta starts right after the last latitude
                                        // character and is decoded the same way.
                                        int b2 = points.charAt(next) - 63;
                                        result2 |= (b2 & 31) << shift2;
                                        shift2 += 5;
                                        if (b2 < 32) {
                                            int delta = result2 >> 1;
                                            if ((result2 & 1) != 0) {
                                                delta = ~delta;
                                            }
                                            lng += delta;
                                            // Coordinates are stored at five decimal places. A
                                            // running sum of 3812345 gives 38.12345 degrees.
                                            stepPoints.add(new LatLng(lat / 100000.0d, lng / 100000.0d));
                                            // Restarts the outer loop with index already past the
                                            // longitude, ready for the next point.
                                            continue decode;
                                        }
                                        next = index;
                                    }
                                } else {
                                    index = next;
                                }
                            }
                        }
                        routePoints.addAll(stepPoints);
                    }
                    PolylineOptions polylineOptions = new PolylineOptions();
                    Iterator it = routePoints.iterator();
                    while (it.hasNext()) {
                        LatLng latLng = (LatLng) it.next();
                        polylineOptions.add(latLng);
                    }
                    polylineOptions.width(8.0f);
                    polylineOptions.color(Color.BLUE);
                    // Keeps the new polyline so the next response can remove it.
                    map.routePolyline = map.map.addPolyline(polylineOptions);
                    LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
                    Iterator it2 = routePoints.iterator();
                    while (it2.hasNext()) {
                        boundsBuilder.include((LatLng) it2.next());
                    }
                    // The camera fits the bounds of every decoded point, with 100 pixels of
                    // padding.
                    map.map.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsBuilder.build(), 100));
                    map.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
            } else {
                Log.e("Directions", "No routes found");
            }
        } else {
            Log.e("Directions", "API response not successful");
        }
        // The error body is logged only when the reply failed or had no body.
        if (!response.isSuccessful() || response.body() == null) {
            try {
                Log.e("Directions", "Error JSON: " + response.errorBody().string());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
