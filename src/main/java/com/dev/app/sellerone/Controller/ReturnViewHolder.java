/*
 * Holds the name, unit and return-quantity views of one returns row. quantityWatcher is its only
 * mutable field and is not set here. It is the slot where a QuantityWatcher attached to
 * quantityInput can be kept, since listeners stay on a recycled EditText until removed.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.R;

public final class ReturnViewHolder extends RecyclerView.ViewHolder {
    public final TextView nameView;
    public final TextView unitView;
    public final EditText quantityInput;
    public QuantityWatcher quantityWatcher;

    public ReturnViewHolder(View view) {
        super(view);
        this.nameView = view.findViewById(R.id.tv_producto_nombre);
        this.unitView = view.findViewById(R.id.tv_producto_unidad);
        this.quantityInput = view.findViewById(R.id.et_cantidad_devolucion);
    }
}
