/*
 * After the device finishes booting, schedules a repeating wake-up alarm that broadcasts to
 * Notificaciones with a reminder message and title in its extras.
 */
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
            // Only the boot-completed action schedules anything; other actions fall through, and a
            // null action throws and is caught below.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {
                Intent reminderIntent = new Intent(context, Notificaciones.class);
                Calendar calendar = Calendar.getInstance();
                reminderIntent.putExtra("MSG", "Recuerde finalizar su ruta y enviar los datos al terminar su trabajo.");
                reminderIntent.putExtra("TTL", "Seller One");
                // The calendar starts at the current moment and only hour and minute are replaced,
                // so seconds and milliseconds keep their current values. Request code 0 and the
                // same intent give the same PendingIntent on each boot, so the alarm set here
                // replaces the one set before.
                calendar.set(Calendar.HOUR_OF_DAY, 16);
                calendar.set(Calendar.MINUTE, 0);
                // daily reminder at 16:00
                PendingIntent broadcast = PendingIntent.getBroadcast(context, 0, reminderIntent, PendingIntent.FLAG_IMMUTABLE);
                ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, broadcast);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
