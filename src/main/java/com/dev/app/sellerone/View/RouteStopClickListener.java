package com.dev.app.sellerone.View;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.dev.app.sellerone.Controller.RouteStopAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Appends the tapped name as a new last stop of the proposed route and refreshes the list and
 * summary.
 */
public final class RouteStopClickListener implements AdapterView.OnItemClickListener {

    public final ActivityProponerRuta owner;
    public final Runnable onAdded;
    public final List routeStops;
    public final Set pickedNames;

    public RouteStopClickListener(ActivityProponerRuta owner, ArrayList routeStops, HashSet pickedNames, BusquedaClientesTask onAdded) {
        this.owner = owner;
        this.routeStops = routeStops;
        this.pickedNames = pickedNames;
        this.onAdded = onAdded;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The position indexes routeStops, so that list must be in the same order as the adapter's
        // rows.
        String str = (String) this.routeStops.get(i);
        String[] strArr = ActivityProponerRuta.DAY_NAMES;
        ActivityProponerRuta activityProponerRuta = this.owner;
        ArrayList arrayList = activityProponerRuta.stops;
        // A stop is added on every tap, even when the name is already in pickedNames.
        arrayList.add(activityProponerRuta.buildStop(str));
        pickedNames.add(str);
        RouteStopAdapter adapter = activityProponerRuta.stopAdapter;
        // Passes the index of the stop just added, so this must run after the add.
        adapter.notifyItemInserted(arrayList.size() - 1);
        activityProponerRuta.updateSummary();
        // The stop number is the new list size. For example, a third stop shows "Agregado como
        // parada 3".
        Toast.makeText(activityProponerRuta, "Agregado como parada " + arrayList.size(), 0).show();
        // Runs last, after stops and summary are up to date.
        onAdded.run();
    }
}
