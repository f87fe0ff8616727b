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
    public final int groupIndex;
    public final int childIndex;
    public final int action;

    public CantidadClickListener(CartItemAdapter controller, CarritoRowHolder row, int groupIndex, int childIndex, int action) {
        this.action = action;
        this.controller = controller;
        this.row = row;
        this.groupIndex = groupIndex;
        this.childIndex = childIndex;
    }

    @Override
    public final void onClick(View v) 
    {
        CartItemAdapter ctrl = controller;
        final CarritoRowHolder currentRow = row;
        
        switch (action) 
        {
            case 0: try
                    { 
                        ctrl.lastCodigo = ""; 
                        ctrl.linePrice = 0.0; 
                    } catch (Exception e) 
                    { 
                        e.printStackTrace(); 
                        return; 
                    }
                    Cursor c = ctrl.cursor;
                    
                    try 
                    {
                        // The cursor is shared by all rows, so it is moved before its columns are
                        // read.
                        c.moveToPosition(currentRow.getAdapterPosition());
                        ctrl.selectedPriceText = currentRow.statusSpinner.getSelectedItem() + "";
                        String granvendedor = "VentaDirecta";
                        // "VentaDirecta" users check stock in the row's unit. All others must have
                        // mobile data or Wi-Fi on and airplane mode off.
                        boolean gran = ctrl.userType.equals(granvendedor);
                        if (gran) {
                            String artid = c.getString(c.getColumnIndexOrThrow("ARTCOD"));
                            String unida = c.getString(c.getColumnIndexOrThrow("UNIDADM"));
                            Integer cantinv = c.getInt(c.getColumnIndexOrThrow("ARTINV"));
                            double factor = c.getDouble(c.getColumnIndexOrThrow("FACTORC"));
                            // ARTINV divided by FACTORC gives stock in the row's unit, cut to a
                            // whole number: 25 / 12 = 2.08 becomes 2.
                            Double cant = cantinv / factor;
                            Integer cantInve = (int) (double) cant;
                            String Cliecod = ctrl.clientCode;
                            double cantc = 0.0;

                            if (!row.commentEdit.getText().toString().trim().equals("")) {
                                cantc = Double.parseDouble(row.commentEdit.getText().toString());
                            } else {
                                cantc = 0;
                            }

                            // A blank field counts as 0, so the first tap gives 1.0, which the
                            // field shows as "1.0".
                            cantc = cantc + 1;
                            ctrl.priceBase = cantc;

                            String a_sinv = ctrl.allowNegativeStock;
                            // Codes starting with "PV" are checked against raw ARTINV, without the
                            // factor.
                            if (!artid.startsWith("PV")) {
                                // When allowNegativeStock is "N", going over stock shows a toast
                                // and leaves the field and the cart line as they were.
                                if (ctrl.priceBase > cantInve && a_sinv.equals("N")) {
                                    android.widget.Toast.makeText(ctrl.activity, "Inventario insuficiente.", android.widget.Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    row.commentEdit.setText("" + ctrl.priceBase);
                                }

                            } else {
                                if (ctrl.priceBase > cantinv && a_sinv.equals("N")) {
                                    android.widget.Toast.makeText(ctrl.activity, "Inventario insuficiente.", android.widget.Toast.LENGTH_LONG).show();
                                    return;
                                } else {
                                    row.commentEdit.setText("" + ctrl.priceBase);
                                }
                            }

                            ctrl.selectedPriceText = currentRow.statusSpinner.getSelectedItem() + "";
                            ctrl.updateCartLine(currentRow, artid, ctrl.priceBase, unida, Cliecod, groupIndex, childIndex);
                            ctrl.clientScreen.contadorCarrito(Cliecod);
                            break;
                        } else {
                            if (!SellerUtils.isMobileDataEnabled(ctrl.activity)) {
                                SellerUtils.showNoConnectionDialog(ctrl.activity);
                                return;
                            }
                            if (SellerUtils.isAirplaneModeOn(ctrl.activity)) {
                                SellerUtils.showNoConnectionDialog(ctrl.activity);
                                return;
                            }
                            String Codart = c.getString(c.getColumnIndexOrThrow("ARTCOD"));
                            String Unidad = c.getString(c.getColumnIndexOrThrow("UNIDADM"));
                            Integer Cantidad = c.getInt(c.getColumnIndexOrThrow("ARTINV"));
                            String Cliecod = ctrl.clientCode;
                            double cantc = 0.0;

                            if (!row.commentEdit.getText().toString().trim().equals("")) {
                                cantc = Double.parseDouble(row.commentEdit.getText().toString());
                            } else {
                                cantc = 0;
                            }

                            cantc = cantc + 1;
                            ctrl.priceBase = cantc;

                            String a_sinv = ctrl.allowNegativeStock;

                            if (ctrl.priceBase > Cantidad && a_sinv.equals("N")) {
                                android.widget.Toast.makeText(ctrl.activity, "Inventario insuficiente.", android.widget.Toast.LENGTH_LONG).show();
                                return;
                            } else {

                                row.commentEdit.setText("" + ctrl.priceBase);
                            }

                            ctrl.selectedPriceText = currentRow.statusSpinner.getSelectedItem() + "";
                            ctrl.updateCartLine(currentRow, Codart, ctrl.priceBase, Unidad, Cliecod, groupIndex, childIndex);
                            ctrl.clientScreen.contadorCarrito(Cliecod);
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
                        c = ctrl.cursor;
                        c.moveToPosition(currentRow.getAdapterPosition());
                    } catch (Exception e)
                    {
                        e.printStackTrace(); 
                        return; 
                    }
                    try
                    {
                        String Codart = c.getString( c.getColumnIndexOrThrow("ARTCOD"));
                        String Unidad = c.getString(c.getColumnIndexOrThrow("UNIDADM"));
                        EditText cant = currentRow.commentEdit;
                        String Cliecod = ctrl.clientCode;
                        Double cantc = 0.0;

                        if (!currentRow.commentEdit.getText().toString().trim().equals("")) {
                            cantc = Double.parseDouble(cant.getText().toString());
                        } else {
                            cantc = 0.0;
                        }

                        // At 0 or below the field is cleared, the CAR rows are deleted and the
                        // line is saved with 0.
                        cantc = cantc - 1;
                        ctrl.priceBase = cantc;

                        if (ctrl.priceBase <= 0) {
                            ctrl.priceBase = 0.0;
                            cant.setText("");
                            // The delete matches only ARTCOD and CODCLIE, so it removes the
                            // article in every unit for this client.
                            String sql = "DELETE FROM CAR WHERE ARTCOD = '" + Codart.replace("'", "''") + "' AND CODCLIE = '" + Cliecod.replace("'", "''") + "'";
                            ctrl.db.execSql(sql);

                            ctrl.updateCartLine(currentRow, Codart, 0.0, Unidad, Cliecod, groupIndex, childIndex);
                        } else {
                            cant.setText("" + ctrl.priceBase);
                            ctrl.updateCartLine(currentRow, Codart, ctrl.priceBase, Unidad, Cliecod, groupIndex, childIndex);
                        }

                        // Totals are refreshed after every change that got this far.
                        ctrl.clientScreen.contadorCarrito(Cliecod);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                        android.widget.Toast.makeText(ctrl.activity, "No se pudo cambiar la cantidad.", android.widget.Toast.LENGTH_LONG).show();
                    }

                    break;
            }
        }
    }
