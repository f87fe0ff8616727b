package com.dev.app.sellerone.Controller;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.location.LocationRequest;

/**
 * Foreground service that requests location updates while it runs.
 */
public class SerLocation extends Service {
    public p1.d_2 locationClient;
    public LocationRequest locationRequest;
    public ContextIndex locationCallback;
    public Location lastLocation = null;

    @Override
    public final IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, not bound.
        return null;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // The channel must exist before startForeground posts on "LocationChannel". Creating it
        // again on a later onCreate with the same id is allowed.
        NotificationChannel channel = new NotificationChannel("LocationChannel", "Location Service", NotificationManager.IMPORTANCE_DEFAULT);
        NotificationManager manager = getSystemService(NotificationManager.class);
        manager.createNotificationChannel(channel);

        if (b1.d_2.d.b(getApplicationContext(), b1.e_2.a) == 0) {
            // Solicitar actualizaciones de ubicación
            locationRequest = LocationRequest.a();
            locationRequest.d(10000L); //10seg
            locationRequest.c(5000L);  //5seg
            locationRequest.b = 100;

            androidx.activity.result.c_2 clientApi = p1.d_2.i;
            c1.a_2 apiOptions = c1.b_2.a;
            c1.e_2 apiSettings = c1.e_2.b;

            locationClient = new p1.d_2(this, null, clientApi, apiOptions, apiSettings);
            z.l_2 noti = new z.l_2(this, "LocationChannel");
            noti.p.icon = 2131689472;
            noti.e = z.l_2.b("PelveRia");
            noti.f = z.l_2.b("PelveRia");
            noti.c(2);
            noti.h = 1;

            // Notification id 1 keeps the service in the foreground. It is posted only when the
            // check above passes.
            startForeground(1, noti.a());
            locationCallback = new ContextIndex(this, 0);
            // Both fine and coarse permission are required. If either is missing, the service
            // stays in the foreground but never requests updates.
            if (T1.b_2.k(this, android.Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                    T1.b_2.k(this, android.Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                // Callbacks arrive on the main thread's looper.
                locationClient.d(locationRequest, locationCallback, Looper.getMainLooper());
            }
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Both may still be null when onCreate skipped the location branch.
        if (locationClient != null && locationCallback != null) {
            locationClient.c(locationCallback);
        }
    }

    @Override
    public final int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY makes the system recreate the service after it is killed. Then onCreate
        // runs again and the intent may be null.
        return START_STICKY;
    }

}
