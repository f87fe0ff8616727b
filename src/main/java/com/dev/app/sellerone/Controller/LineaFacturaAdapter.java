/*
 * Binds each reparto invoice line to the platform's two-line list item with an anonymous holder,
 * so every bind looks up text1 and text2 again by id.
 */
package com.dev.app.sellerone.Controller;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Model.LineaFacturaReparto;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Lineas de una factura de reparto, solo lectura: nombre arriba, cantidad x precio = total abajo.
 */
public final class LineaFacturaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final ArrayList<LineaFacturaReparto> items;
    /**
     * Uses the default locale's symbols; where the decimal separator is a dot, 1234.5 shows as "L
     * 1,234.50".
     */
    public final DecimalFormat currencyFormat = new DecimalFormat("L #,###.00");

    public LineaFacturaAdapter(ArrayList<LineaFacturaReparto> items) {
        this.items = items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_2, parent, false);
        // ViewHolder is abstract, so an empty anonymous subclass is enough here.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The line total comes from getTotal and is not recomputed from quantity and price.
        LineaFacturaReparto linea = items.get(position);
        ((TextView) holder.itemView.findViewById(android.R.id.text1)).setText(linea.getNombre() + (linea.isEsBonificacion() ? " (bonificación)" : ""));
        ((TextView) holder.itemView.findViewById(android.R.id.text2)).setText(linea.getCantidad() + " " + linea.getUnidad()
                + " x " + currencyFormat.format(linea.getPrecio()) + " = " + currencyFormat.format(linea.getTotal()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
