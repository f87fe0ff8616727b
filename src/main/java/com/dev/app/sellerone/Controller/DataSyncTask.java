/*
 * Writes one sync reply into the local database through the shared DatabaseHelper, inside a single
 * transaction on its writable database, so a failure in any list rolls back every list of the
 * reply. Articles go in first, then inventory, prices, clients, rules, reasons and segments. The
 * UI step is posted to the main looper afterwards.
 */
package com.dev.app.sellerone.Controller;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.dev.app.sellerone.Model.Articulo;
import com.dev.app.sellerone.Model.DataModel;
import com.dev.app.sellerone.Model.Inventario;
import com.dev.app.sellerone.Model.ListaPrecio;
import com.dev.app.sellerone.Model.Motivos;
import com.dev.app.sellerone.Model.Regla;
import com.dev.app.sellerone.Model.SegmentoCliente;
import com.dev.app.sellerone.View.MainActivity;

/**
 * Guarda en SQLite, en una transacción, las listas de una respuesta de DataSync; después cierra el
 * diálogo de actualización y refresca el inicio en el hilo principal.
 */
public final class DataSyncTask implements Runnable {
    public final DatabaseHelper db;
    public final DataModel data;

    public DataSyncTask(DatabaseHelper db, DataModel data) {
        this.db = db;
        this.data = data;
    }

    @Override
    public final void run() {
        SQLiteDatabase database = db.getWritableDatabase();
        database.beginTransaction();
        try {
            // Columns without a key in the reply (FECHAINV, ARTTRAN, RATING) keep their values.
            for (Articulo a : data.getListArti()) {
                // Insert-or-ignore followed by update acts as an upsert keyed on ARTCOD, so an
                // article already stored is updated in place rather than replaced.
                db.execSql("INSERT OR IGNORE INTO ARTI (ARTCOD) VALUES (?)", a.getArtcod());
                db.execSql("UPDATE ARTI SET ARTNM = ?, ARTDES = ?, UNIDADM = ?, FACTORC = ?, ARTIMG = ?, FECHASYNC = ?, CATEGO = ?, ESTATUS = ?,"
                        + " ARTINV = ?, CODBAR1 = ?, CODUPD = ?, UNIDADBASE = ? WHERE ARTCOD = ?", a.getArtdes(), a.getArtdes(), a.getUnidadm(),
                        a.getFactorc(), a.getArtimg(), a.getFechasync(), a.getCatego(), a.getEstatus(), a.getArtinv(), a.getCodbar(),
                        a.getCodupd(), a.getUnidadBase(), a.getArtcod());
            }
            // Runs after the article loop, so these ESTATUS, ARTINV and CODUPD values win over the
            // article values. Codes not in ARTI match no row and are skipped.
            for (Inventario inv : data.getListInv()) {
                db.execSql("UPDATE ARTI SET ESTATUS = ?, ARTINV = ?, CODUPD = ?, FECHAINV = ? WHERE ARTCOD = ?", inv.getEstatus(),
                        inv.getArtinv(), inv.getCodupd(), inv.getFechaInv(), inv.getArtcod());
            }
            // The prices of each list and article in the reply replace the stored ones.
            for (ListaPrecio p : data.getListPre()) {
                db.execSql("DELETE FROM LSTPR WHERE CODLST = ? AND ARTCOD = ?", p.getLstpre(), p.getArtcod());
            }
            // Deleting every pair before inserting any keeps duplicates from the reply: if one
            // loop did both, a second entry for the same list and article would delete the first.
            // LSTPR has no key, so without the delete, rows would pile up.
            for (ListaPrecio p : data.getListPre()) {
                db.execSql("INSERT INTO LSTPR (CODLST, ARTCOD, PRECIO, ARTISV, CANTMIN, FCHUPD, CODUPD) VALUES (?,?,?,?,?,?,?)", p.getLstpre(),
                        p.getArtcod(), p.getPrecio(), p.getARTISV(), p.getCantidadMinima(), p.getArtfechasync(), p.getCodupd());
            }
            // The article, inventory, price and client lists are iterated without a null check. A
            // null one throws inside the try, and the whole transaction rolls back.
            db.insertClientes(data.getListClie());
            if (data.getListRegla() != null) {
                for (Regla r : data.getListRegla()) {
                    // Keyed on _ID, so a rule already stored under that id is overwritten.
                    db.execSql("INSERT OR REPLACE INTO REGLA (_ID, ARTCOD, CODCLIE, UNIDADM, REGLA, FECHAINI, FECHAFIN, FECHAUPD) VALUES (?,?,?,?,?,?,?,?)",
                            r.getIdregla(), r.getArtcod(), r.getCodclie(), r.getUnidadm(), r.getRegla(), r.getFechaini(), r.getFechafin(),
                            r.getFechaupd());
                }
            }
            // A null or empty list keeps the stored reasons. Any other list replaces them all, in
            // reply order.
            if (data.getMotivosList() != null && !data.getMotivosList().isEmpty()) {
                db.execSql("DELETE FROM MOTIVOS");
                for (Motivos m : data.getMotivosList()) {
                    db.execSql("INSERT INTO MOTIVOS (NOMBRE) VALUES (?)", m.getNombre());
                }
            }
            // Same rule as for MOTIVOS, here for segments with their ORDEN.
            if (data.getSegmentosList() != null && !data.getSegmentosList().isEmpty()) {
                db.execSql("DELETE FROM SEGM");
                for (SegmentoCliente s : data.getSegmentosList()) {
                    db.execSql("INSERT INTO SEGM (NOMBRE, ORDEN) VALUES (?,?)", s.getNombre(), s.getOrden());
                }
            }
            database.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
        // Posted whether or not the transaction committed, so the dialog and the dashboard refresh
        // happen either way.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (SellerUtils.updating) {
                SellerUtils.progressDialog.dismiss();
                Toast.makeText(MainActivity.instance, "Actualizado.", Toast.LENGTH_SHORT).show();
            }
            MainActivity.refreshDashboard();
        });
    }
}
