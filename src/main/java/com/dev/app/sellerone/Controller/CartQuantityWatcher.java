/*
 * Checks and stores a quantity typed into a cart row. After each edit it moves the adapter's
 * shared cursor to the holder's current row and reads the article's stock, unit, code and FACTORC.
 * It then either passes the number to the adapter's updateCartLine, or shows a toast and clears
 * the text, and in VentaDirecta that rejection also deletes the CAR line. Every non-empty edit
 * ends by refreshing the client screen's cart counter, then by a check that zeroes lines whose
 * stock has run out.
 */
package com.dev.app.sellerone.Controller;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Toast;

/**
 * Esta clase gestiona el textwatcher de cantidad
 * de articulo que setea el usuario manualmente
 */
public final class CartQuantityWatcher implements TextWatcher {
    /**
     * position and groupIndex are fixed at creation. The cursor row, by contrast, follows the
     * holder's current adapter position.
     */
    public final int position;
    public final CarritoRowHolder viewHolder;
    public final int groupIndex;
    public final CartItemAdapter adapter;

    public CartQuantityWatcher(CartItemAdapter adapter, CarritoRowHolder viewHolder, int position, int groupIndex) {
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.position = position;
        this.groupIndex = groupIndex;
    }

    @Override
    public void afterTextChanged(Editable editable) {
        try {
            // Moves the cursor to this row before reading. beforeTextChanged does the same.
            adapter.cursor.moveToPosition(this.viewHolder.getAdapterPosition());

            // The five values are read once, before any update, so every later check sees the row
            // as it was before this edit, including the zero-stock check at the end.
            int inventario = adapter.cursor.getInt(adapter.cursor.getColumnIndexOrThrow("ARTINV"));
            int cantidad = adapter.cursor.getInt(adapter.cursor.getColumnIndexOrThrow("CANCAR"));
            String artcod = adapter.cursor.getString(adapter.cursor.getColumnIndexOrThrow("ARTCOD"));
            String unidadm = adapter.cursor.getString(adapter.cursor.getColumnIndexOrThrow("UNIDADM"));
            double factorc = adapter.cursor.getDouble(adapter.cursor.getColumnIndexOrThrow("FACTORC"));

            // Stock converted by FACTORC and truncated. For example, 25 / 12.0 = 2.08 gives 2.
            int inventarioConvertido = (int) (inventario / factorc);
            // Empty text does nothing at all, including the cart refresh.
            if (!editable.toString().trim().equals("")) {
                String codclie = adapter.clientCode;
                // Outside VentaDirecta an edit needs mobile data or Wi-Fi on and airplane mode off.
                // Otherwise only a dialog is shown, but the cart is still refreshed.
                if (!adapter.userType.equals("VentaDirecta")) {
                    if (!SellerUtils.isMobileDataEnabled(adapter.activity)) {
                        SellerUtils.showNoConnectionDialog(adapter.activity);
                    } else if (SellerUtils.isAirplaneModeOn(adapter.activity)) {
                        SellerUtils.showNoConnectionDialog(adapter.activity);
                    } else if (!editable.toString().trim().equals("0") && !editable.toString().trim().equals("")) {
                        // This branch checks against the unconverted ARTINV, and only when
                        // allowNegativeStock is "N".
                        if (Double.parseDouble(editable.toString().trim()) > inventario
                                && adapter.allowNegativeStock.equals("N")) {
                            Toast.makeText(adapter.activity, "Inventario insuficiente.", Toast.LENGTH_LONG).show();
                            // No CAR row is deleted here, unlike in VentaDirecta. Clearing runs
                            // this watcher again with empty text, which does nothing.
                            editable.clear();
                        } else {
                            // Example with allowNegativeStock "N" and ARTINV 10: typing 12 is
                            // rejected above, and typing 8 stores 8.0.
                            adapter.updateCartLine(viewHolder, artcod, Double.parseDouble(editable.toString()), unidadm, codclie, this.position, this.groupIndex);
                        }
                    }
                } else if (!editable.toString().equals("0") && !editable.toString().equals("")) {
                    // In VentaDirecta, "PV" codes are checked against raw stock and other codes
                    // against converted stock.
                    if (!artcod.startsWith("PV")) {
                        // With the converted stock of 2 from the example above and
                        // allowNegativeStock "N", typing 3 deletes the line and typing 2 stores
                        // 2.0. A FACTORC of 0 makes the division infinite, and the cast gives
                        // Integer.MAX_VALUE, so no typed amount exceeds it.
                        if (Double.parseDouble(editable.toString()) > inventarioConvertido
                                && adapter.allowNegativeStock.equals("N")) {
                            Toast.makeText(adapter.activity, "Inventario insuficiente.", Toast.LENGTH_LONG).show();
                            // Too much stock removes the whole cart line for this article and
                            // client. Clearing the text calls this watcher again with empty text,
                            // which is ignored.
                            String sql = "DELETE FROM CAR WHERE ARTCOD = '" + escapeSql(artcod) + "' AND CODCLIE = '" + escapeSql(codclie) + "'";
                            // The escaped values are part of the SQL text, so the statement runs
                            // without bound arguments.
                            adapter.db.execSql(sql);
                            editable.clear();
                        } else {
                            adapter.updateCartLine(viewHolder, artcod, Double.parseDouble(editable.toString()), unidadm, codclie, this.position, this.groupIndex);
                        }
                    } else if (Double.parseDouble(editable.toString()) > inventario
                            && adapter.allowNegativeStock.equals("N")) {
                        Toast.makeText(adapter.activity, "Inventario insuficiente.", Toast.LENGTH_LONG).show();
                        String sql = "DELETE FROM CAR WHERE ARTCOD = '" + escapeSql(artcod) + "' AND CODCLIE = '" + escapeSql(codclie) + "'";
                        adapter.db.execSql(sql);
                        editable.clear();
                    } else {
                        adapter.updateCartLine(viewHolder, artcod, Double.parseDouble(editable.toString()), unidadm, codclie, this.position, this.groupIndex);
                    }
                }
                // Reached for any non-empty text, even after a no-connection dialog, a "0", a
                // rejection or a deletion, so the counter follows whatever the branch left in CAR.
                this.adapter.clientScreen.contadorCarrito(codclie);

                //Pone la cantidad en cero si el articulo ya no tiene inventario.
                if (cantidad > 0 && inventario == 0 && this.adapter.allowNegativeStock.equals("N")) {
                    Toast.makeText(this.adapter.activity, "Inventario insuficiente, " + artcod, Toast.LENGTH_LONG).show();
                    // Uses the values read before this edit. With 3 in the cart, ARTINV 0 and
                    // allowNegativeStock "N", the line is set to 0.0 even if the branch above just
                    // stored another amount.
                    adapter.updateCartLine(viewHolder, artcod, 0.0, unidadm, codclie, this.position, this.groupIndex);
                }
            }
        } catch (Exception e) {
            // Non-numeric text makes parseDouble throw. Like a missing column or a cursor off its
            // row, the failure is only printed: the text stays as typed and the counter is not
            // refreshed.
            e.printStackTrace();
        }
    }

    // Duplica las comillas simples para usar el valor dentro de un literal SQL.
    private static String escapeSql(String value) {
        // A null value stays null.
        return value == null ? null : value.replace("'", "''");
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // With no adapter position, getAdapterPosition returns -1 and moveToPosition only leaves
        // the cursor before the first row, so nothing throws here.
        this.adapter.cursor.moveToPosition(this.viewHolder.getAdapterPosition());
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
    }

}
