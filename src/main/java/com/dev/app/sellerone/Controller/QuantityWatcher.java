/*
 * Keeps a return quantity typed into a returns row between 0 and the line's invoiced quantity. The
 * clamped value is stored in the LineaFacturaReparto through setCantidadDevuelta. After that, the
 * host adapter's onChange callback runs, if one is set. The watcher holds the row's
 * ReturnViewHolder so it can rewrite the field when the typed value is too large.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

import com.dev.app.sellerone.Model.LineaFacturaReparto;

public final class QuantityWatcher implements TextWatcher {
    public final RepartoDevolucionAdapter host;
    public final LineaFacturaReparto line;
    public final ReturnViewHolder viewHolder;

    public QuantityWatcher(RepartoDevolucionAdapter host, LineaFacturaReparto line, ReturnViewHolder viewHolder) {
        this.host = host;
        this.line = line;
        this.viewHolder = viewHolder;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // Empty or unparseable text counts as 0, and negatives are raised to 0.
        double nuevoValor = 0.0;

        try {
            if (s.length() != 0) {
                nuevoValor = Double.parseDouble(s.toString());
            }
        } catch (NumberFormatException e) {
            nuevoValor = 0.0;
        }

        if (nuevoValor < 0.0) {
            nuevoValor = 0.0;
        }

        double facturado = this.line.getCantidad();
        // Example: with 5 invoiced and 7 typed, the stored value becomes 5, a toast names the
        // limit, and the field is rewritten to "5".
        if (nuevoValor > facturado) {
            nuevoValor = facturado;

            Context ctx = this.viewHolder.itemView.getContext();
            double cantidad = this.line.getCantidad();
            String message = "No puede devolver m\u00E1s de lo facturado (" + cantidad + ").";
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();

            // The watcher detaches before setText so the rewrite does not re-enter
            // afterTextChanged, then reattaches.
            this.viewHolder.quantityInput.removeTextChangedListener(this);
            // Whole numbers are shown without a decimal part: 5.0 becomes "5", while 2.5 stays
            // "2.5".
            String texto = nuevoValor == Math.floor(nuevoValor) ? String.valueOf((long)nuevoValor) : String.valueOf(nuevoValor);
            this.viewHolder.quantityInput.setText(texto);
            this.viewHolder.quantityInput.setSelection(this.viewHolder.quantityInput.getText().length());
            this.viewHolder.quantityInput.addTextChangedListener(this);
        }

        // Only the over-limit case rewrites the field. Text such as "-3" or "abc" stays visible
        // while 0 is stored.
        this.line.setCantidadDevuelta(nuevoValor);

        // Runs after the line is updated, so the callback sees the new returned quantity.
        Runnable onChange = this.host.onChange;
        if (onChange != null) {
            onChange.run();
        }
    }
}
