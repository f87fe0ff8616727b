/*
 * Handles a dialog click in a way chosen by the action code, with a payload whose type depends on
 * that code. Action 0 takes an ActivityHistorial, turns its campoFecha text into a yyyy-MM-dd
 * date, shows a progress dialog, and requests "DOCS" data for that date using the active user's
 * fields. The reply goes to SyncResponseCallback. Action 1 writes the tapped index into slot 0 of
 * an int array, and any other action finishes the activity held by an ActivityHolder.
 */
package com.dev.app.sellerone.View;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.RestData;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.SyncResponseCallback;
import com.dev.app.sellerone.holders.ActivityHolder;

import retrofit2.Call;

public final class SwitchClickListener implements DialogInterface.OnClickListener {
    /**
     * The action must match the payload's runtime type, or the cast in onClick throws
     * ClassCastException.
     */
    public final int action;
    public final Object payload;

    public SwitchClickListener(int action, Object payload) {
        this.action = action;
        this.payload = payload;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                ActivityHistorial activityHistorial = (ActivityHistorial) payload;
                // campoFecha is read by position as dd?MM?yyyy: characters 0-1 are the day, 3-4
                // the month and 6-9 the year. Text shorter than 10 characters throws before the
                // try block.
                String dayOfMonth = activityHistorial.campoFecha.getText().toString().trim().substring(0, 2);
                String month = activityHistorial.campoFecha.getText().toString().trim().substring(3, 5);
                String year = activityHistorial.campoFecha.getText().toString().trim().substring(6, 10);

                Boolean descargardatos = Boolean.TRUE;
                String dateSystem = year + "-" + month + "-" + dayOfMonth;

                try {
                    // The flag and the progress dialog are kept in SellerUtils static fields
                    // rather than locally.
                    SellerUtils.showProgress = descargardatos;
                    SellerUtils.progressDialog = new ProgressDialog(activityHistorial);
                    SellerUtils.progressDialog.setTitle("Descargando");
                    // setting Dialog Message
                    SellerUtils.progressDialog.setMessage("Por favor espere, descargando...");
                    // setting spinner progress style
                    SellerUtils.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
                    // Dialog is cancelable or not
                    SellerUtils.progressDialog.setCancelable(false);
                    // Dialog Show
                    SellerUtils.progressDialog.show();

                    RestData apiService = SellerUtils.createApiService();
                    // The database instance is obtained through MainActivity.instance, not through
                    // the dialog's activity.
                    DatabaseHelper database = DatabaseHelper.getInstance(MainActivity.instance);

                    Cursor cursor = database.runCursorQuery("SELECT CODUSER, PHIMEI, RUTA, TIPO FROM USER WHERE LOGIN = 'A';");

                    // CODUSER is passed twice, in the first and seventh positions, and dateSystem
                    // comes from the parsed field.
                    Call call = apiService.getData(
                            cursor.getString(cursor.getColumnIndexOrThrow("CODUSER")),
                            cursor.getString(cursor.getColumnIndexOrThrow("PHIMEI")),
                            "DOCS", dateSystem, "", cursor.getString(cursor.getColumnIndexOrThrow("RUTA")),
                            cursor.getString(cursor.getColumnIndexOrThrow("CODUSER")),
                            cursor.getString(cursor.getColumnIndexOrThrow("TIPO")),
                            "0", "0", "0", "0", "0"
                    );

                    // The cursor is closed once its values are read, before the asynchronous call
                    // starts.
                    cursor.close();

                    // Retrofit's enqueue sends the request in the background and returns at once;
                    // the result arrives in SyncResponseCallback.
                    call.enqueue(new SyncResponseCallback(database, activityHistorial));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                int[] selection = (int[]) payload;
                // which is the chosen item's index, stored in the caller's array.
                selection[0] = which;
                break;
            // Any action other than 0 or 1 expects an ActivityHolder and finishes its activity.
            default:
                ((ActivityHolder) payload).activity.finish();
        }
    }
}
