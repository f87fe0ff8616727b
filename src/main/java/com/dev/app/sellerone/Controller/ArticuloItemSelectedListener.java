/*
 * Handles a price pick in a cart row's spinner by loading that row's values into the shared
 * CartItemAdapter state and saving the line again. The adapter's cursor is moved to the row, the
 * chosen text goes to selectedPriceText, and the quantity field is read into quantity.
 * updateCartLine then receives the row, the article code and unit from the cursor, that quantity,
 * the client code and the refe and nped given at construction.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;

public final class ArticuloItemSelectedListener implements AdapterView.OnItemSelectedListener {

    public final CartItemAdapter controller;
    public final CarritoRowHolder row;
    public final int refe;
    public final int nped;

    public ArticuloItemSelectedListener(CartItemAdapter controller, CarritoRowHolder row, int refe, int nped) {
        this.controller = controller;
        this.row = row;
        this.refe = refe;
        this.nped = nped;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // ARTCOD and UNIDADM below are read from the cursor's current row, so the cursor must be
        // on this row first or the line would be saved under another article.
        controller.cursor.moveToPosition(row.getAdapterPosition());
        controller.selectedPriceText = parent.getItemAtPosition(position).toString();

        EditText cant = row.quantityEdit;
        // A blank field counts as 0.
        if (!row.quantityEdit.getText().toString().trim().equals("")) {
            // Non-blank text that is not a number, such as "2,5", makes parseDouble throw a
            // NumberFormatException.
            controller.quantity = Double.parseDouble(cant.getText().toString());
        } else {
            controller.quantity = 0.0;
        }
        this.controller.updateCartLine(row,
                controller.cursor.getString(controller.cursor.getColumnIndexOrThrow("ARTCOD")),
                controller.quantity,
                controller.cursor.getString(controller.cursor.getColumnIndexOrThrow("UNIDADM")),
                controller.clientCode,
                refe, nped);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
        // With no selection the price text falls back to "0.0".
        controller.selectedPriceText = "0.0";
    }
}
