/*
 * Swipe-to-refresh listener that asks ActivityHistorial for the orders of the current day.
 */
package com.dev.app.sellerone.listeners;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dev.app.sellerone.View.ActivityHistorial;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Pull-to-refresh of the history: reloads today's orders, as onResume does.
 */
public final class HistorialRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    public final ActivityHistorial activity;

    public HistorialRefreshListener(int kind, ActivityHistorial activity) {
        this.activity = activity;
    }

    @Override
    public void onRefresh() {
        // The day is formatted as yyyy-MM-dd in the device's default time zone, so the list
        // follows the local calendar date.
        activity.cargarPedidos(new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
    }
}
