/*
 * Saves a visit log entry when the visit dialog's save button is pressed, using the reason that
 * ChoiceClickListener stored in the adapter's visitReason. The entry records the current time, the
 * code of the user marked LOGIN 'A', the client code and the last GPS fix from the LNGLAT
 * preferences. The reason is also shown in upper case on the customer's badge, and
 * SellerUtils.sendPendingData is called afterwards.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.view.View;
import android.widget.Toast;

import com.dev.app.sellerone.Model.Bitacora;

import java.text.SimpleDateFormat;

import com.dev.app.sellerone.util.DateUtils;

public final class VisitSaveClickListener implements DialogInterface.OnClickListener {
    public final CustomerListAdapter adapter;
    public final CustomerViewHolder holder;
    public final String codCliente;

    public VisitSaveClickListener(CustomerListAdapter adapter, CustomerViewHolder holder, String codCliente) {
        this.adapter = adapter;
        this.holder = holder;
        this.codCliente = codCliente;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An empty reason or Cerro Operaciones returns at once, so in those cases the badge, the
        // log entry and the pending-data send all do not happen.
        if (adapter.visitReason.isEmpty()
                || adapter.visitReason.equals("Cerro Operaciones")) {
            return;
        }
        holder.badgeText.setVisibility(View.VISIBLE);
        String motivoTexto = adapter.visitReason.toUpperCase();
        // The badge shows the reason in upper case on opaque red.
        CustomerListAdapter.styleBadge(holder.badgeText, motivoTexto, Color.RED);
        if (adapter.visitReason.isEmpty()) {
            Toast.makeText(adapter.context, "Seleccione una opcion.",
                    Toast.LENGTH_SHORT).show();
        } else {
            Bitacora bitacora = new Bitacora();
            String fecha = DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            DatabaseHelper db = DatabaseHelper.getInstance(adapter.context);
            // Of the columns selected, only CODUSER is used.
            String sql = "SELECT CODUSER,USERN,NOMBRE,PASSW,PHIMEI FROM USER WHERE LOGIN = 'A';";
            Cursor datosUsuario = db.runCursorQuery(sql);
            SharedPreferences rasGPS = adapter.context.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);
            String fcgps = rasGPS.getString("FCH", "");
            // When no GPS time is stored, the GPS date falls back to the save time, so fechagps is
            // never empty.
            if (fcgps.isEmpty()) fcgps = fecha;
            bitacora.setCODUSER(datosUsuario.getInt(datosUsuario.getColumnIndexOrThrow("CODUSER")));
            bitacora.setCODCLIE(codCliente);
            bitacora.setBtaccion("V");
            bitacora.setBtfecha(fecha);
            bitacora.setBtrazon(adapter.visitReason);
            bitacora.setTotal(0.0);
            bitacora.setBtDirecc(rasGPS.getString("DRC", ""));
            bitacora.setBtlatitud(rasGPS.getString("LAT", ""));
            bitacora.setBtlongitud(rasGPS.getString("LNG", ""));
            bitacora.setFechagps(fcgps);
            // Sync N marks the entry as not yet sent, unlike the Y given to chat messages that
            // come from the server.
            bitacora.setSync("N");
            bitacora.setBatery(SellerUtils.getBatteryLevel(adapter.context));
            db.insertBitacora(bitacora);
            Toast.makeText(adapter.context, "Guardado.", Toast.LENGTH_SHORT).show();
            // The reason is cleared so that the next visit dialog starts with no choice made.
            adapter.visitReason = "";
        }
        // Reached only after a valid reason has been saved, because the early return skips it.
        SellerUtils.sendPendingData(false);
    }
}
