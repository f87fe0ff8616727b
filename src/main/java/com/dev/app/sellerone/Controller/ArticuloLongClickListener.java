/*
 * Clears one cart line on a long press. It sets the row's quantity field to "0" and deletes the
 * line from the CAR table. It then saves the line through updateCartLine with quantity 0.0 and
 * refreshes the client's cart counter on the client screen.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;

/**
 * Quita el artículo de la fila del carrito al mantenerla pulsada.
 */
public final class ArticuloLongClickListener implements View.OnLongClickListener {

    public final CartItemAdapter controller;
    public final CarritoRowHolder row;
    public final int refe;
    public final int nped;

    public ArticuloLongClickListener(CartItemAdapter controller, CarritoRowHolder row, int refe, int nped) {
        this.controller = controller;
        this.row = row;
        this.refe = refe;
        this.nped = nped;
    }

    @Override
    public final boolean onLongClick(View v) {
        row.quantityEdit.setText("0");
        // The cursor must be moved to this row before ARTCOD and UNIDADM are read, or the values
        // would come from another row.
        controller.cursor.moveToPosition(row.getAdapterPosition());
        final String Codart = controller.cursor.getString(controller.cursor.getColumnIndexOrThrow("ARTCOD"));
        final String Unidad = controller.cursor.getString(controller.cursor.getColumnIndexOrThrow("UNIDADM"));
        final String Cliecod = controller.clientCode;
        // Single quotes are doubled so a code containing an apostrophe stays inside its SQL
        // literal. The filter has no UNIDADM condition, so this client's lines for the article in
        // every unit are deleted.
        String sql = "DELETE FROM CAR WHERE ARTCOD = '" + Codart.replace("'", "''") + "' AND CODCLIE = '" + Cliecod.replace("'", "''") + "'";
        controller.db.execSql(sql);
        controller.updateCartLine(row, Codart, 0.0, Unidad, Cliecod, refe, nped);
        controller.clientScreen.contadorCarrito(Cliecod);
        // Returning false tells Android the long click was not consumed.
        return false;
    }
}
