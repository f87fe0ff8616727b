/*
 * Broadcast receiver that turns an intent with "MSG" and "TTL" string extras into a notification
 * on the "Recordatorio" channel. The notification shows the message as expandable big text,
 * dismisses itself when tapped and opens MainActivity. The channel is created on every receive,
 * just before posting.
 */
package com.dev.app.sellerone.Controller;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import androidx.core.app.NotificationCompat;

import com.dev.app.sellerone.R;
import com.dev.app.sellerone.View.MainActivity;

public class Notificaciones extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // If either extra is absent, toString throws a NullPointerException. The outer catch
            // prints it and no notification is posted.
            String MENSAJE  = intent.getStringExtra("MSG").toString();
            String TITULO   = intent.getStringExtra("TTL").toString();

            // The channel id here must match the one created below, or the notification has no
            // channel to post to. The vibration pattern alternates wait and vibrate durations in
            // milliseconds, starting with no delay.
            NotificationCompat.Builder noti = new NotificationCompat.Builder(context, "Recordatorio")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setDefaults(Notification.DEFAULT_SOUND)
                    .setAutoCancel(true)
                    // Luz LED amarilla intermitente
                    .setLights(Color.YELLOW, 500, 500)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setTicker("Mega")
                    .setContentTitle(TITULO)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(MENSAJE))
                    .setVibrate(new long[] { 0, 100, 1000, 300, 200, 100, 500, 200, 100 })
                    .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE));

            NotificationManager notificationManager   = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with the same id does not duplicate it, so
            // repeating this on every broadcast is harmless.
            notificationManager.createNotificationChannel(new NotificationChannel("Recordatorio", "Recordatorio", NotificationManager.IMPORTANCE_DEFAULT));


            // The id is fixed at 0, so each new reminder replaces the one still showing instead of
            // stacking.
            notificationManager.notify(0, noti.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
