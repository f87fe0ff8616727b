/*
 * Fills a home screen widget with today's weekday and daily sales figures read from the local
 * database. onUpdate rebuilds the views for every widget of this provider and calls refreshStats
 * for each one. refreshStats writes into the shared views field, so views and context must be set
 * before it runs. The day text is wired to PendingIntents, and the last one set on it opens Login.
 */
package com.dev.app.sellerone.Controller;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.RemoteViews;

import com.dev.app.sellerone.R;
import com.dev.app.sellerone.View.Login;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

// ---------------------------------------------------------------
// Control y modificacion de valores del Widget
// ---------------------------------------------------------------
public class MyWidgetProvider extends AppWidgetProvider {

    /**
     * Shared between onUpdate and refreshStats. Each widget gets a fresh instance before
     * refreshStats writes into it.
     */
    public RemoteViews views;
    public Context context;
    public SimpleDateFormat dateFormatDay;
    public Date date;

    public final void refreshStats() {
        String finalDate;
        try {
            // A literal L prefix, then a grouped amount with two decimals. For example, 1234.5
            // becomes L 1,234.50 when the default locale groups with commas.
            NumberFormat formatter = new DecimalFormat("L #,###.00");
            SimpleDateFormat sdformat = new SimpleDateFormat("dd-MM-yyyy");
            Date now = new Date();
            finalDate = sdformat.format(now);
            // Takes the first two characters, which are the day of month. Month and year come from
            // fixed offsets of the dd-MM-yyyy text and are rejoined as yyyy-MM-dd to prefix-match
            // stored dates with LIKE.
            String day = finalDate.trim().substring(0, (finalDate.trim().substring(0, 2)).length());
            String month = finalDate.trim().substring(3, 5);
            String year = finalDate.trim().substring(6, 10);
            // Weekday name in the default locale, upper-cased. The two accented names are reduced
            // to plain letters before being passed to getDayColumnCondition.
            String diaSemana = new SimpleDateFormat("EEEE").format(new Date()).toUpperCase();
            if (diaSemana.equals("MIÉRCOLES")) {
                diaSemana = "MIERCOLES";
            }
            if (diaSemana.equals("SÁBADO")) {
                diaSemana = "SABADO";
            }
            finalDate = year + "-" + month + "-" + day;
            DatabaseHelper db = DatabaseHelper.getInstance(context);
            // One row of scalar subqueries: today's route clients, order count, order total, cash
            // and credit order counts, route clients visited today, and clients with a V action
            // today. FROM CLIE LIMIT 1 only supplies the row. If CLIE is empty, no row comes back,
            // reading it throws and is caught, and the widget keeps its layout texts.
            String sql = "select " +
                    "(select COUNT(DISTINCT CODCLIE) from clie where " + SellerUtils.getDayColumnCondition(diaSemana) + ") as ttclie, " +
                    "(select count(nped) from pedENC where fecha like '" + finalDate + "%') as cantped,  " +
                    "(select sum(total) from pedENC where fecha like '" + finalDate + "%') as totalped," +
                    "(select count(TIPO) from pedENC where fecha like '" + finalDate + "%' and tipo = 'Contado') as conpd," +
                    " (select count(TIPO) from pedENC where fecha like '" + finalDate + "%' and tipo <> 'Contado') as crepd," +
                    "  (select COUNT(DISTINCT CODCLIE) from clie where " + SellerUtils.getDayColumnCondition(diaSemana) + " and codclie in (select distinct codclie from bitc where btfecha like '" + finalDate + "%' and codclie <> '')) as sivisita,  (select count(distinct codclie) from bitc where btfecha like '" + finalDate + "%' and codclie <> '' and btaccion = 'V') as noventa  from CLIE LIMIT 1 ";
            Cursor cursor = db.runCursorQuery(sql);
            if (cursor != null) {
                cursor.moveToPosition(0);

                views.setTextViewText(R.id.sttclie, cursor.getString(cursor.getColumnIndexOrThrow("ttclie")));
                views.setTextViewText(R.id.ssivisita, cursor.getString(cursor.getColumnIndexOrThrow("sivisita")));
                views.setTextViewText(R.id.strvpd, cursor.getString(cursor.getColumnIndexOrThrow("cantped")));
                // With no orders today the sum is NULL, which getDouble reads as 0.
                views.setTextViewText(R.id.stotped, formatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("totalped"))));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Called on widget updates to show the day and the daily figures */
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        try {
            // Widget ids are queried from the manager rather than taken from appWidgetIds, so
            // every placed widget of this provider is refreshed.
            int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, MyWidgetProvider.class));
            this.context = context;
            dateFormatDay = new SimpleDateFormat("EEEE");
            date = new Date();
            for (int curWidgetId : allWidgetIds) {
                views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);

                Intent intent = new Intent(context, Login.class);
                // Request codes 2 and 3 keep the two PendingIntents distinct, and
                // FLAG_UPDATE_CURRENT replaces the extras of an existing one.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setTextViewText(R.id.widget_text_day, dateFormatDay.format(date).toUpperCase());
                refreshStats();
                // Intent para manejar los eventos del titulo y textview
                Intent clickIntentTitle = new Intent(context, MyWidgetProvider.class);
                clickIntentTitle.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                // Carries the ids passed in, so the broadcast redraws through onUpdate.
                clickIntentTitle.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
                PendingIntent pendingIntentTitle = PendingIntent.getBroadcast(context, 3, clickIntentTitle, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                // Asignar Click al elemento titulo
                views.setOnClickPendingIntent(R.id.widget_text_day, pendingIntentTitle);
                views.setOnClickPendingIntent(R.id.widget_text_day, pendingIntent);

                // Install the current app widget with the customized RemoteViews
                appWidgetManager.updateAppWidget(curWidgetId, views);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
