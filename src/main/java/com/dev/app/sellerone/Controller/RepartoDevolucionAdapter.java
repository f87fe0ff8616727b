/*
 * RecyclerView adapter over the lines of an invoice being returned. Each row shows the item name
 * and the invoiced quantity with its unit, plus an input for the returned quantity. On every bind,
 * the recycled row's old QuantityWatcher is detached and a new one is attached that is bound to
 * this adapter, the current line and the holder.
 */
package com.dev.app.sellerone.Controller;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Model.LineaFacturaReparto;
import com.dev.app.sellerone.R;

import java.util.ArrayList;

/**
 * Lineas de la factura con la cantidad devuelta editable; onChange corre tras cada cambio.
 */
public final class RepartoDevolucionAdapter extends RecyclerView.Adapter<ReturnViewHolder> {
    /**
     * Held by reference, not copied, so getItemCount always reflects the caller's current list.
     */
    public final ArrayList lines;
    public final Runnable onChange;

    public RepartoDevolucionAdapter(ArrayList lines, Runnable onChange) {
        this.lines = lines;
        this.onChange = onChange;
    }

    @Override
    public ReturnViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReturnViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_devolucion, parent, false));
    }

    @Override
    public void onBindViewHolder(ReturnViewHolder holder, int position) {
        LineaFacturaReparto line = (LineaFacturaReparto) lines.get(position);
        holder.nameView.setText(line.getNombre());
        holder.unitView.setText(line.getCantidad() + " " + line.getUnidad());
        // The old row's watcher goes first, so setText does not write into the previous line.
        holder.quantityInput.removeTextChangedListener(holder.quantityWatcher);
        double devuelta = line.getCantidadDevuelta();
        // Zero shows as an empty field and whole numbers drop the decimal part: 0 gives "", 3.0
        // gives "3" and 2.5 gives "2.5".
        holder.quantityInput.setText(devuelta == 0 ? "" : devuelta == Math.floor(devuelta) ? String.valueOf((long) devuelta) : String.valueOf(devuelta));
        // The watcher is attached only after setText, so loading the stored value is not treated
        // as a user edit.
        holder.quantityWatcher = new QuantityWatcher(this, line, holder);
        holder.quantityInput.addTextChangedListener(holder.quantityWatcher);
    }

    @Override
    public int getItemCount() {
        return lines.size();
    }
}
