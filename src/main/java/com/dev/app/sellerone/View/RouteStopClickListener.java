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
 * Appends the tapped client as a new last stop of the proposed route and refreshes the list and
 * summary.
 */
public final class RouteStopClickListener implements AdapterView.OnItemClickListener {

    public final ActivityProponerRuta owner;
    public final Runnable onAdded;
    public final List codes;
    public final Set pickedCodes;

    public RouteStopClickListener(ActivityProponerRuta owner, ArrayList codes, HashSet pickedCodes, BusquedaClientesTask onAdded) {
        this.owner = owner;
        this.codes = codes;
        this.pickedCodes = pickedCodes;
        this.onAdded = onAdded;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position, long id) {
        // The position indexes codes, so that list must be in the same order as the adapter's
        // rows.
        String code = (String) this.codes.get(position);
        ActivityProponerRuta activityProponerRuta = this.owner;
        ArrayList stops = activityProponerRuta.stops;
        // A stop is added on every tap, even when the code is already in pickedCodes.
        stops.add(activityProponerRuta.buildStop(code));
        pickedCodes.add(code);
        RouteStopAdapter adapter = activityProponerRuta.stopAdapter;
        // Passes the index of the stop just added, so this must run after the add.
        adapter.notifyItemInserted(stops.size() - 1);
        activityProponerRuta.updateSummary();
        // The stop number is the new list size. For example, a third stop shows "Agregado como
        // parada 3".
        Toast.makeText(activityProponerRuta, "Agregado como parada " + stops.size(), Toast.LENGTH_SHORT).show();
        // Runs last, after stops and summary are up to date.
        onAdded.run();
    }
}
