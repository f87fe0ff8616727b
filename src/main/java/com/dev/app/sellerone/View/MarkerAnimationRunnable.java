/*
 * Moves a map marker in a straight line from startPosition to endPosition by re-posting itself on
 * the handler until it is done. Each run measures the time since startTime, passes it through the
 * interpolator as a fraction of 2000 ms, and sets the marker to the weighted mix of the two
 * points. Mode 0 moves Geolocation.currentMarker and any other mode moves MapClientes.userMarker,
 * so owner must be an instance of the matching activity or the cast throws ClassCastException.
 */
package com.dev.app.sellerone.View;

import android.animation.TimeInterpolator;
import android.os.Handler;
import android.os.SystemClock;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.model.LatLng;

public final class MarkerAnimationRunnable implements Runnable {
    public final AppCompatActivity owner;
    /**
     * A SystemClock.uptimeMillis reading, since run subtracts it from that same clock.
     */
    public final long startTime;
    public final Interpolator interpolator;
    public final LatLng endPosition;
    public final LatLng startPosition;
    public final Handler handler;
    public final int mode;

    /**
     * Takes a LinearInterpolator, so the fraction grows evenly with elapsed time.
     */
    public MarkerAnimationRunnable(AppCompatActivity owner, long startTime, LinearInterpolator interpolator, LatLng endPosition, LatLng startPosition, Handler handler, int mode) {
        this.mode = mode;
        this.owner = owner;
        this.startTime = startTime;
        this.interpolator = interpolator;
        this.endPosition = endPosition;
        this.startPosition = startPosition;
        this.handler = handler;
    }

    // Moves the marker from startPosition to endPosition over 2 seconds, one step every 16 ms
    @Override
    public final void run() {
        int mode = this.mode;
        Handler handler = this.handler;
        AppCompatActivity owner = this.owner;
        LatLng startPosition = this.startPosition;
        LatLng endPosition = this.endPosition;
        TimeInterpolator interpolator = this.interpolator;
        long startTime = this.startTime;
        switch (mode) {
            case 0:
                {
                    // Example: 500 ms after start the input is 0.25, the linear interpolator
                    // returns 0.25, and the new latitude is 0.75 times the start plus 0.25 times
                    // the end.
                    float interpolation = interpolator.getInterpolation((SystemClock.uptimeMillis() - startTime) / 2000.0f);
                    double progress = interpolation;
                    double remaining = 1.0f - interpolation;
                    double latitude = startPosition.latitude * remaining + endPosition.latitude * progress;
                    double longitude = remaining * startPosition.longitude + endPosition.longitude * progress;
                    ((Geolocation) owner).currentMarker.setPosition(new LatLng(latitude, longitude));
                    // Once 2000 ms have passed the fraction reaches 1 and no further run is
                    // posted, which ends the chain.
                    if (progress < 1.0d) {
                        // A 16 ms gap gives about 60 steps per second, roughly 125 steps over the
                        // 2 seconds.
                        handler.postDelayed(this, 16L);
                    }
                    return;
                }
            default:
                {
                    // Same interpolation as mode 0, applied to the MapClientes marker.
                    float interpolation = interpolator.getInterpolation((SystemClock.uptimeMillis() - startTime) / 2000.0f);
                    double progress = interpolation;
                    double remaining = 1.0f - interpolation;
                    double latitude = startPosition.latitude * remaining + endPosition.latitude * progress;
                    double longitude = remaining * startPosition.longitude + endPosition.longitude * progress;
                    LatLng position = new LatLng(latitude, longitude);
                    ((MapClientes) owner).userMarker.setPosition(position);
                    if (progress < 1.0d) {
                        handler.postDelayed(this, 16L);
                    }
                    return;
                }
        }
    }
}
