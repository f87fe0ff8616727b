/*
 * Handles three kinds of network replies, chosen by mode. Mode 0 stores downloaded past orders
 * into the database held in data. Mode 1 removes a sent route skip from the pending queue and
 * sends the next one, running the Runnable in data when the chain stops. Any other mode saves and
 * shows a downloaded route on the ActivityMiRuta given as context, with the route day in data. On
 * failure, each mode closes the dialog, runs the continuation or falls back to the route already
 * shown.
 */
package com.dev.app.sellerone.Controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.widget.Toast;

import com.dev.app.sellerone.Model.Carrito;
import com.dev.app.sellerone.Model.DataModel;
import com.dev.app.sellerone.View.ActivityHistorial;
import com.dev.app.sellerone.View.ActivityMiRuta;
import com.dev.app.sellerone.View.MainActivity;
import com.dev.app.sellerone.View.SyncFlagResetter;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SyncResponseCallback implements Callback {

    /**
     * 0 means order history, 1 means pending route skips, and anything else means route download;
     * the type of data depends on it.
     */
    public final int mode;

    public final Context context;
    public final Object data;

            public SyncResponseCallback(int type, Context context, Object data) {
                this.mode = type;
                this.context = context;
                this.data = data;
            }

        /**
         * Shortcut for mode 0, with the database as data and the history screen as context.
         */
        public SyncResponseCallback(DatabaseHelper db,
                                           ActivityHistorial activity) {
                mode = 0;

                this.data = db;
                this.context = activity;
            }

    @Override
    public final void onFailure(Call call, Throwable t) {
        switch (mode) {
            case 0: {
                Log.e("error DOCS", t.toString());
                if (SellerUtils.showProgress) {
                    SellerUtils.progressDialog.dismiss();
                }
                return;
            }
            case 1: {
                // On failure the first skip stays in the queue, and the continuation still runs so
                // the caller goes on.
                Runnable continuation = (Runnable) (data);
                if (continuation != null) {
                    continuation.run();
                }
                return;
            }
            default: {
                ActivityMiRuta tgt = (ActivityMiRuta) (context);
                tgt.swipeRefresh.setRefreshing(false);
                // The message depends on whether a route is already loaded, which refreshUi then
                // shows.
                String message = (tgt.route == null) ? "Sin conexión: no se pudo descargar la ruta."
                        : "Sin conexión: mostrando la ruta guardada.";
                Toast.makeText(tgt, message, Toast.LENGTH_SHORT).show();
                tgt.refreshUi();
            }
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (mode) {
            case 0: {
                // A null body throws inside the try: it is logged and the dialog closed.
                SellerUtils.dataModel = (DataModel) response.body();
                try {
                    DataModel model = SellerUtils.dataModel;
                    if (model.getStatus() == 1) {
                        if (SellerUtils.dataModel.getListCargas() != null && SellerUtils.dataModel.getListCargas().size() != 0) {
                            List cargas = SellerUtils.dataModel.getListCargas();
                            // Lines of one invoice must be adjacent, because a header is saved
                            // only when the invoice number changes. For numbers 5, 5, 7 this saves
                            // headers for 5 and 7 and three detail lines.
                            int lastSend = 0;
                            Iterator iterator = cargas.iterator();
                            while (iterator.hasNext()) {
                                Carrito carrito = (Carrito) iterator.next();
                                int invoiceNumber = carrito.getNfactura();
                                int tempSend = lastSend;
                                if (lastSend != invoiceNumber) {
                                    ((DatabaseHelper) data).savePedido(carrito);
                                    lastSend = carrito.getNfactura();
                                    tempSend = invoiceNumber;
                                }
                                ((DatabaseHelper) data).insertPedidoDetalle(carrito);
                                // Either branch leaves lastSend at this item's invoice number.
                                lastSend = tempSend;
                            }
                            if (SellerUtils.showProgress) {
                                try {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                                    builder.setTitle("Descarga de información.");
                                    builder.setCancelable(false);
                                    builder.setMessage("Descarga completa, seleccione la fecha de busqueda para ver la información.");
                                    builder.setPositiveButton("Aceptar", new DialogClickListener(3));
                                    builder.create().show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                (new Thread(new SyncFlagResetter())).start();
                            }
                        } else if (SellerUtils.showProgress) {
                            SellerUtils.progressDialog.dismiss();
                            // The toast uses MainActivity.instance rather than context.
                            Toast.makeText(MainActivity.instance, "No tiene información con esta fecha.", Toast.LENGTH_LONG).show();
                        }
                    } else if (SellerUtils.showProgress) {
                        SellerUtils.progressDialog.dismiss();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (SellerUtils.showProgress) SellerUtils.progressDialog.dismiss();
                }

                return;
            }
            case 1: {
                Runnable continuation = (Runnable) (data);
                // A body with a status field counts as accepted, whatever its value. The first
                // skip is then dropped and stored before the next send starts.
                if (response.body() != null && ((JsonObject) response.body()).has("status")) {
                    SharedPreferences pref = context.getSharedPreferences("MiRuta", Context.MODE_PRIVATE);
                    JsonArray pending = RouteHelper.loadPendingSkips(context);
                    // Guards against an empty queue; index 0 is the first entry.
                    if (pending.size() > 0) pending.remove(0);
                    pref.edit().putString("saltos_pendientes", pending.toString()).apply();
                    RouteHelper.sendPendingSkips(context, continuation);
                } else if (continuation != null) {
                    // A null body or one without status stops the chain, leaves the queue as it is
                    // and runs the continuation.
                    continuation.run();
                }
                return;
            }
            default: {
                ActivityMiRuta tgt = (ActivityMiRuta) (context);
                tgt.swipeRefresh.setRefreshing(false);
                JsonObject body = (JsonObject) response.body();
                // Only a status of 1 is cached: the body under ruta_ plus the vendor code and the
                // requested day under fecha_ plus the vendor code, so each vendor keeps its own
                // copy.
                if (body != null && body.has("status") && body.get("status").getAsInt() == 1) {
                    int vendor = tgt.vendorCode;
                    String day = (String) data;
                    tgt.getSharedPreferences("MiRuta", Context.MODE_PRIVATE).edit()
                            .putString("ruta_" + vendor, body.toString())
                            .putString("fecha_" + vendor, day)
                            .apply();
                    tgt.route = RouteHelper.parseRuta(tgt, body);
                    tgt.refreshUi();
                } else if (tgt.route == null) {
                    Toast.makeText(tgt, "No se pudo cargar la ruta.", Toast.LENGTH_LONG).show();
                }
            }
        }
    }

}
