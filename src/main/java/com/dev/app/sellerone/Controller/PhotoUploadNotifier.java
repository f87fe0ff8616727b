/*
 * Reports the result of a photo upload with a toast and counts the rows in the FOTPEND table.
 * showUploadResult picks a single message by priority: any sent photo comes before rejections, and
 * rejections come before queued photos. When all three counts are zero, no toast is shown.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.dev.app.sellerone.View.PreviewArt;
import com.dev.app.sellerone.callbacks.ActivityRef;

public abstract class PhotoUploadNotifier {

    /**
     * volatile, so a value written on one thread is seen by reads on another.
     */
    public static volatile boolean uploading = false;

    public static void showUploadResult(
            ActivityRef target,
            int sentCount,
            int rejectedCount,
            int queuedCount,
            String message) {
        // The target must hold a PreviewArt or the cast throws; the toast uses its application
        // context rather than the activity itself.
        PreviewArt previewArt = (PreviewArt) target.target;

        if (sentCount > 0) {
            Context appContext = previewArt.getApplicationContext();
            Toast.makeText(
                    appContext,
                    "Foto enviada; queda pendiente de aprobaci\u00f3n.",
                    Toast.LENGTH_LONG
            ).show();
        } else if (rejectedCount > 0) {
            Context appContext = previewArt.getApplicationContext();
            Toast.makeText(
                    appContext,
                    "La foto no se acept\u00f3: " + message,
                    Toast.LENGTH_LONG
            ).show();
        } else if (queuedCount > 0) {
            Context appContext = previewArt.getApplicationContext();
            Toast.makeText(
                    appContext,
                    queuedCount + " foto(s) en cola: se env\u00edan al recuperar se\u00f1al.",
                    Toast.LENGTH_LONG
            ).show();
        }
    }

    /**
     * Returns 0 both for an empty table and for any failure, such as a missing FOTPEND table, so
     * callers cannot tell the two apart. The finally block closes the cursor on every path.
     */
    public static int countPendingPhotos(Context context) {
        int totalCount = 0;
        Cursor cursor = null;

        try {
            String query = "SELECT COUNT(*) FROM FOTPEND";
            DatabaseHelper databaseHelper =
                    DatabaseHelper.getInstance(context);

            SQLiteDatabase readableDb =
                    databaseHelper.getReadableDatabase();

            cursor = readableDb.rawQuery(query, null);

            if (cursor.moveToFirst()) {
                totalCount = cursor.getInt(0);
            }

            return totalCount;

        } catch (Exception e) {
            return 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
