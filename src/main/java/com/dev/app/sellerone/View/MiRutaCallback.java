/*
 * Links the swipe-to-refresh layout to ActivityMiRuta: a pull calls refreshRoute, and the pull is
 * only allowed once stopsList is scrolled to its top.
 */
package com.dev.app.sellerone.View;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public final class MiRutaCallback implements SwipeRefreshLayout.OnChildScrollUpCallback,
        SwipeRefreshLayout.OnRefreshListener {
    public final ActivityMiRuta activity;

    public MiRutaCallback(ActivityMiRuta activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        activity.refreshRoute();
    }

    @Override
    public final boolean canChildScrollUp(SwipeRefreshLayout parent, View child) {
        // canScrollVertically(-1) is true while there is content above, which makes the layout
        // ignore the refresh gesture.
        return activity.stopsList.canScrollVertically(-1);
    }
}
