/*
 * Handles taps on a delivery row's controls, choosing what to do by the action code given at
 * construction. Each case reads the owner adapter's host listener and does nothing when it is
 * null. Otherwise it casts the host to ActivityMisEntregas. Action 1 writes the delivery's client
 * into the CLIE table and opens the client map. Action 2 opens the delivery report screen with the
 * invoice data. Action 0 and any other code show the invoice detail.
 */
package com.dev.app.sellerone.Controller;

import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.dev.app.sellerone.Model.RepartoItem;
import com.dev.app.sellerone.View.ActivityMisEntregas;
import com.dev.app.sellerone.View.ActivityReportarEntrega;
import com.dev.app.sellerone.View.MapClientes;

public final class RepartoItemClickListener implements View.OnClickListener {

    public final RepartoListAdapter owner;
    /**
     * 0 shows the invoice detail, 1 opens the map, 2 opens the report screen, and any other value
     * acts like 0.
     */
    public final int action;
    public final RepartoItem item;

    public RepartoItemClickListener(RepartoListAdapter owner, RepartoItem item, int action) {
        this.action = action;
        this.owner = owner;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        switch (action) {
            case 0: {
                // The cast throws ClassCastException if the host is some other EntregasHost
                // implementation.
                EntregasHost listener = owner.itemListener;
                if (listener != null) {
                    ((ActivityMisEntregas) listener).showFacturaDetail(item);
                }
                break;
            }
            case 1: {
                EntregasHost listener = owner.itemListener;
                if (listener != null) {
                    ActivityMisEntregas host = (ActivityMisEntregas) listener;
                    // A blank client id only shows a toast. The break leaves the switch, so no
                    // database write happens and the map does not open.
                    if (item.getIdCliente() == null || item.getIdCliente().trim().isEmpty()) {
                        android.widget.Toast.makeText(host, "Este cliente no tiene código registrado.", android.widget.Toast.LENGTH_LONG).show();
                        break;
                    }
                    // Single quotes are doubled so values containing an apostrophe stay inside
                    // their SQL literals. A null name or address is written as an empty string.
                    String clientCode = item.getIdCliente().replace("'", "''");
                    String clientName = (item.getNombreCliente() != null ? item.getNombreCliente() : "").replace("'", "''");
                    String address = (item.getDireccion() != null ? item.getDireccion() : "").replace("'", "''");

                    try {
                        Cursor cursor = host.dbHelper.runCursorQuery("SELECT CODCLIE FROM CLIE WHERE CODCLIE = '" + clientCode + "'");
                        // UPDATE runs when runCursorQuery returns a non-null cursor; INSERT runs
                        // when it returns null.
                        boolean exists = cursor != null;
                        if (cursor != null) cursor.close();

                        if (exists) {
                            // Latitude and longitude are concatenated as unquoted numbers.
                            host.dbHelper.execSql("UPDATE CLIE SET RSOCIAL = '" + clientName + "', CLDIRECC = '" + address + "', CLAT = " + item.getLatitud() + ", CLNG = " + item.getLongitud() + " WHERE CODCLIE = '" + clientCode + "'");
                        } else {
                            host.dbHelper.execSql("INSERT INTO CLIE (CODCLIE, RSOCIAL, CLDIRECC, CLAT, CLNG) VALUES ('" + clientCode + "', '" + clientName + "', '" + address + "', " + item.getLatitud() + ", " + item.getLongitud() + ")");
                        }
                    }

                    catch (Exception e) {
                        // A failed read or write is only logged. The map still opens below.
                        e.printStackTrace();
                    }

                    Intent intent = new Intent(host, MapClientes.class);
                    // The extra carries the raw client id, without the quote doubling used in the
                    // SQL.
                    intent.putExtra("CODCLIE", item.getIdCliente());
                    host.startActivity(intent);

                }
                break;
            }
            case 2: {
                EntregasHost listener = owner.itemListener;
                if (listener != null) {
                    ActivityMisEntregas host = (ActivityMisEntregas) listener;
                    // Passes the invoice's identifiers, client name, address and total, plus the
                    // host's total field as RECARGO_TARJETA_PCT.
                    android.content.Intent intent = new android.content.Intent(host, ActivityReportarEntrega.class);
                    intent.putExtra("ID_DETALLE", item.getIdDetalle());
                    intent.putExtra("ID_FACTURA", item.getIdFactura());
                    intent.putExtra("NUMERO_FACTURA", item.getNumeroFactura());
                    intent.putExtra("NOMBRE_CLIENTE", item.getNombreCliente());
                    intent.putExtra("DIRECCION", item.getDireccion());
                    intent.putExtra("TOTAL", item.getTotal());
                    intent.putExtra("RECARGO_TARJETA_PCT", host.total);
                    host.startActivity(intent);
                }
                break;
            }
            default: {
                EntregasHost listener = owner.itemListener;
                if (listener != null) {
                    ((ActivityMisEntregas) listener).showFacturaDetail(item);
                }
                break;
            }
        }
    }
}
