/*
 * Cancels one order from the history screen once the user has picked a reason. First it reads each
 * line of the order through a fresh detail adapter and looks up the article in ARTI, building one
 * stock-return UPDATE per line. Then it runs those updates, the order status change and the BITC
 * change inside a single database transaction. Only after the commit does it insert a Bitacora
 * entry, using the GPS data kept in the LNGLAT preferences, and reload the history for the current
 * date.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Toast;

import com.dev.app.sellerone.Model.Bitacora;
import com.dev.app.sellerone.Model.Carrito;

import com.dev.app.sellerone.handlers.ActionDispatcher;
import com.dev.app.sellerone.util.DateUtils;

import java.util.ArrayList;

// Confirmación de cancelación de un pedido EN EL HISTORIAL.
//
// Marca el pedido como cancelado y devuelve las existencias al inventario en una
// sola transacción; si falla, no se modifica nada y se avisa al usuario.
// Después registra la cancelación en la bitácora y recarga el historial del día.
public final class CancelConfirmListener implements DialogInterface.OnClickListener {

    public final ActivityHistorial activity;
    /**
     * Only index 0 is read, and only when the button is clicked, so the reason stored in that slot
     * after construction is the one used.
     */
    public final String[] reasons;
    public final String clientCode;
    public final int orderNumber;
    public final double total;

    public CancelConfirmListener(ActivityHistorial activity, String[] reasons,
                                 String clientCode, int orderNumber, double total) {
        this.activity = activity;
        this.reasons = reasons;
        this.clientCode = clientCode;
        this.orderNumber = orderNumber;
        this.total = total;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ActivityHistorial act = this.activity;
        String[] motivo = this.reasons;
        // With an empty reason nothing is read or written; the user only sees a toast.
        if (!motivo[0].isEmpty()) {
            // This replaces the activity's own detail adapter as a side effect, and the loop below
            // iterates over its items.
            act.adaptadorDetalle = new com.dev.app.sellerone.Controller.CarritoAdapter(
                act, act.baseDatos.getPedidoDetalle(this.orderNumber, this.clientCode), this.clientCode);
            // The stock statements are built before the transaction opens, so the ARTI lookups run
            // outside it and only writes happen inside.
            ArrayList<String> actInv = new ArrayList<>();
            for (int cp = 0; cp < act.adaptadorDetalle.getCount(); ++cp) {
                String cod = ((Carrito) act.adaptadorDetalle.getItem(cp)).getArtcod().trim();
                double cant = ((Carrito) act.adaptadorDetalle.getItem(cp)).getCantidad();
                // The factor stays 1.0 unless the line's unit equals ARTI.UNIDADM. For example, 3
                // units in that unit with FACTORC 12 add 36, while 3 in any other unit add 3.
                double fact = 1.0;
                Cursor infArt = act.baseDatos.runCursorQuery(
                    "SELECT UNIDADM, FACTORC FROM ARTI WHERE ARTCOD = '"
                    + cod.replace("'", "''") + "'");
                if (infArt != null) {
                    if (infArt.moveToFirst()) {
                        String unidad = infArt.getString(infArt.getColumnIndexOrThrow("UNIDADM"));
                        if (unidad != null && unidad.equals(((Carrito) act.adaptadorDetalle.getItem(cp)).getUnidadm())) {
                            fact = infArt.getDouble(infArt.getColumnIndexOrThrow("FACTORC"));
                        }
                    }
                    infArt.close();
                }
                // The double product is concatenated as text, so 36 becomes "ARTINV + 36.0".
                actInv.add("UPDATE ARTI SET ARTINV = (ARTINV + " + cant * fact
                    + ") WHERE ARTCOD = '" + cod.replace("'", "''") + "'");
            }
            SQLiteDatabase db = act.baseDatos.getWritableDatabase();
            db.beginTransaction();
            try {
                db.execSQL("UPDATE PEDENC SET ESTATUS = 'C', COMENT = '"
                    + motivo[0].replace("'", "''") + "', SYNC = 'N' WHERE NPED = " + this.orderNumber);
                db.execSQL("UPDATE BITC SET TOTAL = 0, BTACCION = 'C' WHERE NPED = " + this.orderNumber);
                for (String registro : actInv) {
                    db.execSQL(registro);
                }
                // Marking success commits on endTransaction; the catch path ends without it, so
                // status, BITC and stock changes are all rolled back together.
                db.setTransactionSuccessful();
            } catch (Exception ex) {
                ex.printStackTrace();
                db.endTransaction();
                new AlertDialog.Builder(act).setTitle("No se pudo cancelar")
                    .setMessage("El pedido no se canceló y el inventario no se modificó: "
                        + ex.getMessage())
                    .setPositiveButton("Aceptar", null).show();
                // Returning here skips the log entry and the reload, because nothing changed.
                return;
            }
            db.endTransaction();
            String coment = motivo[0];
            String timeActual = DateUtils.format(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            Cursor cr = act.baseDatos.runCursorQuery(
                "SELECT CODUSER,USERN,NOMBRE,PASSW,PHIMEI FROM USER WHERE LOGIN = 'A';");
            android.content.SharedPreferences sp = act.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);
            // An empty FCH value falls back to the event time, so the log never stores a blank GPS
            // date.
            String fechaGps = sp.getString("FCH", "");
            if (fechaGps.isEmpty()) {
                fechaGps = timeActual;
            }
            Bitacora btc = new Bitacora();
            btc.setCODUSER(cr.getInt(cr.getColumnIndexOrThrow("CODUSER")));
            cr.close();
            btc.setCODCLIE(this.clientCode);
            btc.setNpedido(this.orderNumber);
            btc.setBtaccion("C");
            btc.setBtfecha(timeActual);
            btc.setBtrazon(coment);
            btc.setTotal(this.total);
            btc.setBtDirecc(sp.getString("DRC", ""));
            btc.setBtlatitud(sp.getString("LAT", ""));
            btc.setBtlongitud(sp.getString("LNG", ""));
            btc.setFechagps(fechaGps);
            btc.setSync("N");
            btc.setBatery(com.dev.app.sellerone.Controller.SellerUtils.getBatteryLevel(act));
            act.baseDatos.insertBitacora(btc);
            new ActionDispatcher(act, MainActivity.instance);
            ActionDispatcher.isNetworkAvailable();
            Toast.makeText(act, "Documento Cancelado.", Toast.LENGTH_LONG).show();
            // This reloads today's orders, whatever date the history screen was showing before.
            act.cargarPedidos(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date()));
        } else {
            Toast.makeText(act, "Seleccione un motivo.", Toast.LENGTH_LONG).show();
        }
    }
}
