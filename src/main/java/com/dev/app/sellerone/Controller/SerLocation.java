/*
 * Foreground service that, when Google Play services is available, asks the fused location
 * provider for high-accuracy updates. The interval is about 10 seconds, with 5 seconds as the
 * fastest. Updates are delivered on the main thread to a LocationUpdateCallback. Before requesting
 * updates, it posts an ongoing notification through startForeground. onDestroy removes the same
 * callback to stop the updates.
 */
package com.dev.app.sellerone.Controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dev.app.sellerone.R;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

public class SerLocation extends Service {
    public FusedLocationProviderClient locationClient;
    public LocationRequest locationRequest;
    /**
     * Built with this service and 0. The same instance must reach removeLocationUpdates, or
     * updates continue after the service is destroyed.
     */
    public LocationUpdateCallback locationCallback;
    public Location lastLocation = null;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returning null means the service can only be started, not bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        NotificationChannel channel = new NotificationChannel("LocationChannel", "Location Service", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);

        // Without Play services, neither the foreground notification nor any location request is
        // made, and the client fields stay null.
        if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext()) == ConnectionResult.SUCCESS) {
            // Solicitar actualizaciones de ubicación
            locationRequest = LocationRequest.create();
            locationRequest.setInterval(10000L); //10seg
            locationRequest.setFastestInterval(5000L);  //5seg
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

            locationClient = LocationServices.getFusedLocationProviderClient(this);
            NotificationCompat.Builder noti = new NotificationCompat.Builder(this, "LocationChannel")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("PelveRia")
                    .setContentText("PelveRia")
                    .setOngoing(true)
                    .setPriority(NotificationCompat.PRIORITY_HIGH);

            // Foreground notification ids must be non-zero. This call must precede the location
            // request so the service is in the foreground while tracking.
            startForeground(1, noti.build());
            locationCallback = new LocationUpdateCallback(this, 0);
            // Both permissions must be granted. Otherwise the service stays in the foreground
            // without receiving any updates.
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    ContextCompat.checkSelfPermission(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                locationClient.requestLocationUpdates(locationRequest, locationCallback, Looper.getMainLooper());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The null checks cover the case where Play services were missing and nothing was created
        // in onCreate.
        if (locationClient != null && locationCallback != null) {
            locationClient.removeLocationUpdates(locationCallback);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed. onCreate then
        // runs again and repeats the setup and location request.
        return START_STICKY;
    }

}
