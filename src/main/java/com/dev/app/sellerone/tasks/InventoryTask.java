/*
 * Runnable meant for a worker thread: it asks ActivityInventario for one category's stock with an
 * empty second filter and the highest ARTINV first, then hands the cursor to showInventory on the
 * main thread.
 */
package com.dev.app.sellerone.tasks;

import android.database.Cursor;

import com.dev.app.sellerone.View.ActivityInventario;

/**
 * Queries the inventory of one category off the UI thread, then shows it in the activity's list.
 */
public final class InventoryTask implements Runnable {

    public final ActivityInventario activity;
    public final String category;

    public InventoryTask(ActivityInventario activity, String category) {
        this.activity = activity;
        this.category = category;
    }

    @Override
    public final void run() {
        final Cursor cursor = activity.loadInventory(category, "", "ORDER BY A.ARTINV DESC");
        activity.runOnUiThread(() -> activity.showInventory(cursor));
    }
}
