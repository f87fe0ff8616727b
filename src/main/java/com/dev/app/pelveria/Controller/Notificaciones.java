package com.dev.app.sellerone.Controller;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.dev.app.sellerone.View.MainActivity;

/**
 * Posts a notification built from the "MSG" and "TTL" extras of the broadcast. Any exception is
 * only logged, so nothing is shown.
 */
public class Notificaciones extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // A missing extra makes getStringExtra return null, and toString() then throws. The
            // catch below swallows it, so no notification is posted.
            String MENSAJE  = intent.getStringExtra("MSG").toString();
            String TITULO   = intent.getStringExtra("TTL").toString();

            z.l_2 noti = new z.l_2(context, null);
            Notification notification = noti.p;
            notification.icon = 2131230980;
            notification.defaults = Notification.DEFAULT_SOUND;
            noti.c(16);
            // Luz LED amarilla intermitente
            notification.ledARGB = Color.YELLOW;
            notification.ledOnMS = 500;
            notification.ledOffMS = 500;
            // & binds tighter than |, so this reads (flags & ~X) | X. The light bit ends up set
            // and every other flag is kept.
            notification.flags = notification.flags & ~Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_SHOW_LIGHTS;
            noti.m = 1;
            notification.tickerText = z.l_2.b("Mega");
            noti.e = z.l_2.b(TITULO);
            z.k_2 estilo = new z.k_2();
            estilo.b = z.l_2.b(MENSAJE);
            noti.d(estilo);
            // The first value is the delay before vibrating. The values after it alternate on and
            // off durations in milliseconds.
            notification.vibrate = new long[] { 0, 100, 1000, 300, 200, 100, 500, 200, 100 };
            noti.g = PendingIntent.getActivity(context, 0, new Intent(context, MainActivity.class), PendingIntent.FLAG_IMMUTABLE);

            NotificationManager notificationManager   = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            // The id is always 0, so each broadcast replaces the previous notification instead of
            // adding another.
            notificationManager.notify(0, noti.a());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
