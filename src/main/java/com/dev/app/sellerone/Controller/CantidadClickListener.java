/*
 * Handles the plus and minus taps on one cart row. It positions the adapter's shared cursor on the
 * row, reads the article code and unit, and parses the row's quantity field. It then adds or
 * subtracts one, writes the result back to the field and saves it through updateCartLine. Finally
 * contadorCarrito refreshes the client screen's cart count. Each tap overwrites the shared
 * CartItemAdapter fields quantity and selectedPriceText, and an increment also clears lastCodigo
 * and lastQuantity. An increment may be refused by a stock check or a connectivity check before
 * anything is saved.
 */
package com.dev.app.sellerone.Controller;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;

/**
 * Quantity buttons for a cart row. Action 0 adds one unit; any other value removes one.
 */
public final class CantidadClickListener implements View.OnClickListener {

    public final CartItemAdapter controller;
    public final CarritoRowHolder row;
    /**
     * refe and nped are not read here except to be passed unchanged to every updateCartLine call.
     */
    public final int refe;
    public final int nped;
    public final int action;

    public CantidadClickListener(CartItemAdapter controller, CarritoRowHolder row, int refe, int nped, int action) {
        this.action = action;
        this.controller = controller;
        this.row = row;
        this.refe = refe;
        this.nped = nped;
    }

    @Override
    public final void onClick(View v) 
    {
        switch (action) 
        {
            // lastCodigo and lastQuantity are cleared before any check, so they stay cleared even
            // when a later check returns early without saving.
            case 0: try
                    { 
                        controller.lastCodigo = ""; 
                        controller.lastQuantity = 0.0; 
                    } catch (Exception e) 
                    { 
                        e.printStackTrace(); 
                        return; 
                    }
                    // Declared in case 0 but assigned again at the top of default, because both
                    // cases share one switch scope and default reads it.
                    Cursor cursor = controller.cursor;
                    
                    try 
                    {
                        // The cursor is shared by all rows, so it is moved before its columns are
                        // read.
                        cursor.moveToPosition(row.getAdapterPosition());
                        controller.selectedPriceText = row.priceSpinner.getSelectedItem() + "";
                        String granvendedor = "VentaDirecta";
                        // "VentaDirecta" users check stock in the row's unit. All others must have
                        // mobile data or Wi-Fi on and airplane mode off.
                        boolean gran = controller.userType.equals(granvendedor);
                        if (gran) {
                            String artid = cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD"));
                            String unida = cursor.getString(cursor.getColumnIndexOrThrow("UNIDADM"));
                            Integer cantinv = cursor.getInt(cursor.getColumnIndexOrThrow("ARTINV"));
                            double factor = cursor.getDouble(cursor.getColumnIndexOrThrow("FACTORC"));
                            // ARTINV divided by FACTORC gives stock in the row's unit, cut to a
                            // whole number: 25 / 12 = 2.08 becomes 2.
                            Double cant = cantinv / factor;
                            Integer cantInve = (int) (double) cant;
                            String Cliecod = controller.clientCode;
                            double cantc = 0.0;

                            if (!row.quantityEdit.getText().toString().trim().equals("")) {
                                // Text that is not a number makes parseDouble throw, and the catch
                                // below prints it and returns, so the field and cart are left as
                                // they were.
                                cantc = Double.parseDouble(row.quantityEdit.getText().toString());
                            } else {
                                cantc = 0;
                            }

                            // A blank field counts as 0, so the first tap gives 1.0, which the
                            // field shows as "1.0".
                            cantc = cantc + 1;
                            // controller.quantity keeps the incremented value even when the stock
                            // check below rejects it and returns.
                            controller.quantity = cantc;

                            // Only the exact string "N" blocks going past stock; any other value
                            // lets the quantity exceed it.
                            String a_sinv = controller.allowNegativeStock;
                            // Codes starting with "PV" are checked against raw ARTINV, without the
                            // factor.
                            if (!artid.startsWith("PV")) {
                                // When allowNegativeStock is "N", going over stock shows a toast
                                // and leaves the field and the cart line as they were.
                                if (controller.quantity > cantInve && a_sinv.equals("N")) {
                                    android.widget.Toast.makeText(controller.activity, "Inventario insuficiente.", android.widget.Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    row.quantityEdit.setText("" + controller.quantity);
                                }

                            } else {
                                // Here the comparison uses ARTINV itself. With ARTINV 25 and
                                // FACTORC 12, a PV code may reach 25 while another code stops at
                                // 2.
                                if (controller.quantity > cantinv && a_sinv.equals("N")) {
                                    android.widget.Toast.makeText(controller.activity, "Inventario insuficiente.", android.widget.Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    row.quantityEdit.setText("" + controller.quantity);
                                }
                            }

                            // The price text is taken again from the spinner just before the save,
                            // so updateCartLine sees its current item.
                            controller.selectedPriceText = row.priceSpinner.getSelectedItem() + "";
                            controller.updateCartLine(row, artid, controller.quantity, unida, Cliecod, refe, nped);
                            // The counter is refreshed only after a save; a refused tap returns
                            // before reaching it.
                            controller.clientScreen.contadorCarrito(Cliecod);
                            break;
                        } else {
                            if (!SellerUtils.isMobileDataEnabled(controller.activity)) {
                                SellerUtils.showNoConnectionDialog(controller.activity);
                                return;
                            }
                            // Either check failing shows the same no-connection dialog and leaves
                            // the field and the cart line untouched.
                            if (SellerUtils.isAirplaneModeOn(controller.activity)) {
                                SellerUtils.showNoConnectionDialog(controller.activity);
                                return;
                            }
                            String Codart = cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD"));
                            String Unidad = cursor.getString(cursor.getColumnIndexOrThrow("UNIDADM"));
                            // On this path ARTINV is compared directly, with no FACTORC division
                            // and no PV exception, so the limit is ARTINV's own number.
                            Integer Cantidad = cursor.getInt(cursor.getColumnIndexOrThrow("ARTINV"));
                            String Cliecod = controller.clientCode;
                            double cantc = 0.0;

                            if (!row.quantityEdit.getText().toString().trim().equals("")) {
                                cantc = Double.parseDouble(row.quantityEdit.getText().toString());
                            } else {
                                cantc = 0;
                            }

                            cantc = cantc + 1;
                            controller.quantity = cantc;

                            String a_sinv = controller.allowNegativeStock;

                            // As above, only an allowNegativeStock of exactly "N" stops the tap
                            // here.
                            if (controller.quantity > Cantidad && a_sinv.equals("N")) {
                                android.widget.Toast.makeText(controller.activity, "Inventario insuficiente.", android.widget.Toast.LENGTH_LONG).show();
                                return;
                            } else {

                                row.quantityEdit.setText("" + controller.quantity);
                            }

                            controller.selectedPriceText = row.priceSpinner.getSelectedItem() + "";
                            controller.updateCartLine(row, Codart, controller.quantity, Unidad, Cliecod, refe, nped);
                            controller.clientScreen.contadorCarrito(Cliecod);
                            break;
                        }

                    } catch (Exception e) 
                    { 
                        e.printStackTrace(); 
                        return; 
                    }
                    
                // Case 0 ends in break or return on every path, so this runs only for the
                // decrement.
                default: try
                    { 
                        // The move is repeated because a decrement never passes through the
                        // positioning in case 0.
                        cursor = controller.cursor;
                        cursor.moveToPosition(row.getAdapterPosition());
                    } catch (Exception e)
                    {
                        e.printStackTrace(); 
                        return; 
                    }
                    try
                    {
                        String Codart = cursor.getString( cursor.getColumnIndexOrThrow("ARTCOD"));
                        String Unidad = cursor.getString(cursor.getColumnIndexOrThrow("UNIDADM"));
                        EditText cant = row.quantityEdit;
                        String Cliecod = controller.clientCode;
                        Double cantc = 0.0;

                        if (!row.quantityEdit.getText().toString().trim().equals("")) {
                            // A field that cannot be parsed throws here, and the catch below shows
                            // a toast instead of returning silently.
                            cantc = Double.parseDouble(cant.getText().toString());
                        } else {
                            cantc = 0.0;
                        }

                        // At 0 or below the field is cleared, the CAR rows are deleted and the
                        // line is saved with 0.
                        cantc = cantc - 1;
                        controller.quantity = cantc;

                        if (controller.quantity <= 0) {
                            controller.quantity = 0.0;
                            // The cleared field counts as 0, so the next plus tap starts again
                            // from 1.0.
                            cant.setText("");
                            // The delete matches only ARTCOD and CODCLIE, so it removes the
                            // article in every unit for this client.
                            String sql = "DELETE FROM CAR WHERE ARTCOD = '" + Codart.replace("'", "''") + "' AND CODCLIE = '" + Cliecod.replace("'", "''") + "'";
                            controller.db.execSql(sql);

                            // updateCartLine still runs with 0 after the delete, in the same way
                            // as the long-press removal.
                            controller.updateCartLine(row, Codart, 0.0, Unidad, Cliecod, refe, nped);
                        } else {
                            // Example: a field of "3.0" becomes 2.0 and shows "2.0". A field of
                            // "1" reaches 0 and takes the branch above instead.
                            cant.setText("" + controller.quantity);
                            controller.updateCartLine(row, Codart, controller.quantity, Unidad, Cliecod, refe, nped);
                        }

                        // Totals are refreshed after every change that got this far.
                        controller.clientScreen.contadorCarrito(Cliecod);
                    } catch (Exception e)
                    {
                        // Unlike the increment, a failure here shows a toast before falling
                        // through to break. contadorCarrito is skipped, so the count is not
                        // refreshed.
                        e.printStackTrace();
                        android.widget.Toast.makeText(controller.activity, "No se pudo cambiar la cantidad.", android.widget.Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }
    }
