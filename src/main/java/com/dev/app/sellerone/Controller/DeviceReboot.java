package com.dev.app.sellerone.Controller;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

public class DeviceReboot extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            if (intent.getAction().equals("android.intent.action.BOOT_COMPLETED")) {
                Intent intent2 = new Intent(context, Notificaciones.class);
                Calendar calendar = Calendar.getInstance();
                intent2.putExtra("MSG", "Recuerde finalizar su ruta y enviar los datos al terminar su trabajo.");
                intent2.putExtra("TTL", "Seller One");
                calendar.set(11, 16);
                calendar.set(12, 0);
                // daily reminder at 16:00
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, intent2, 67108864);
                ((AlarmManager) context.getSystemService("alarm")).setRepeating(0, calendar.getTimeInMillis(), 86400000L, broadcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
