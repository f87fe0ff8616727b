package com.dev.app.sellerone.View;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;

public final class ProponerRutaDragCallback extends ItemTouchHelper.SimpleCallback {
    public final ActivityProponerRuta activity;

    public ProponerRutaDragCallback(ActivityProponerRuta activity) {
        // Valores iniciales de configuración del callback
        // (arrastre hacia arriba y abajo, sin deslizar)
        super(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
        this.activity = activity;
    }

    @Override
    public final boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
        int fromPos = from.getBindingAdapterPosition();
        int toPos = to.getBindingAdapterPosition();
        Collections.swap(activity.stops, fromPos, toPos);
        activity.stopAdapter.notifyItemMoved(fromPos, toPos);
        return true;
    }

    @Override
    public final void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    /**
     * Runs when a drag ends. The card is restored and the list renumbered.
     */
    @Override
    public final void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);
        activity.stopAdapter.notifyDataSetChanged();
        activity.updateSummary();
    }

}
