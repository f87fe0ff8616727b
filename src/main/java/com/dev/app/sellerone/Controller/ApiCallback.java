/*
 * Handles the replies of several different Retrofit requests in one Callback, choosing the branch
 * by the integer kind and acting on target, which each branch casts to the type it expects: 0 a
 * ChatIntenService, 1 a DatabaseHelper, 2 a File, 3 an ActivityInicioRepartidor, 4 an
 * ActivityMisEntregas, and any other value a MainActivity. On failure, kinds 0 and 1 may reset the
 * stored server URL in the USER table, and then tell the chat screen it is offline or close the
 * update dialog. On success, kind 1 stores the reply in the static SellerUtils.dataModel and hands
 * data that has content to a DataSyncTask thread. Kind 2 saves a downloaded image, kinds 3 and 4
 * fill delivery screens from a JSON reply, and the default kind shows the server status in the
 * toolbar subtitle.
 */
package com.dev.app.sellerone.Controller;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.dev.app.sellerone.Model.DataModel;
import com.dev.app.sellerone.Model.Message;
import com.dev.app.sellerone.Model.RepartoItem;
import com.dev.app.sellerone.R;
import com.dev.app.sellerone.View.ActivityInicioRepartidor;
import com.dev.app.sellerone.View.ActivityMisEntregas;
import com.dev.app.sellerone.View.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class ApiCallback implements Callback {
    /**
     * Selects the branch in every callback; any value outside 0 to 4 goes to the MainActivity
     * branch.
     */
    public final int kind;
    /**
     * Its runtime type must match kind, because each branch casts it without checking.
     */
    public final Object target;

    public ApiCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // Each branch returns at its end, so only kinds 2 and 3 share a handler, and that handler
        // is empty: a failed image download or a failed delivery-summary request changes nothing.
        switch (kind) {
            case 0: /* ChatIntenService */ {
                Log.e("error ONLINE", t.toString());
                String errorMessage = t.getMessage();
                // Three kinds of error rewrite the URL column to one fixed address: an
                // unresolvable host, a failed connection to one specific host, or a socket
                // timeout; any other error leaves the column unchanged.
                if (errorMessage.contains("Unable to resolve host")) {
                    new DatabaseHelper(((ChatIntenService) target).getApplicationContext()).execSql("UPDATE USER SET URL = 'https://api.example/' ");
                } else if (errorMessage.startsWith("failed to connect to /203.0.113.10")) {
                    new DatabaseHelper(((ChatIntenService) target).getApplicationContext()).execSql("UPDATE USER SET URL = 'https://api.example/' ");
                } else if (t instanceof java.net.SocketTimeoutException) {
                    new DatabaseHelper(((ChatIntenService) target).getApplicationContext()).execSql("UPDATE USER SET URL = 'https://api.example/' ");
                }
                ChatIntenService service = (ChatIntenService) target;
                // The service's API client is replaced by a newly created one on every failure,
                // whether or not the URL was rewritten.
                service.restData = new SellerUtils().createApiService();
                Intent chatIntent = new Intent();
                // A receiver picks this up only if it filters on this action and the default
                // category; the estatus extra carries the text the chat screen shows.
                chatIntent.setAction("com.dev.app.sellerone.View.ReceptorChat");
                chatIntent.addCategory(Intent.CATEGORY_DEFAULT);
                chatIntent.putExtra("estatus", "Desconectado");
                service.sendBroadcast(chatIntent);
                return;
            }
            case 1: /* DatabaseHelper */ {
                Log.e("error loadJSONArti", t.toString());
                // The request URL is logged so the failing endpoint can be told apart, since this
                // callback serves more than one call.
                Log.e("error loadJSONArti", call.request().url().toString());
                String errorMessage = t.getMessage();
                if (errorMessage.contains("Unable to resolve host")) {
                    ((DatabaseHelper) target).execSql("UPDATE USER SET URL = 'https://api.example/' ");
                } else if (errorMessage.startsWith("failed to connect to /203.0.113.10")) {
                    ((DatabaseHelper) target).execSql("UPDATE USER SET URL = 'https://api.example/' ");
                } else if (t instanceof java.net.SocketTimeoutException) {
                    ((DatabaseHelper) target).execSql("UPDATE USER SET URL = 'https://api.example/' ");
                }
                // All uses of progressDialog in this class are guarded by SellerUtils.updating, so
                // the dialog is touched only while an update the user started is running.
                if (SellerUtils.updating){
                    SellerUtils.progressDialog.dismiss();
                    Toast.makeText(MainActivity.instance, "Error con la actualización, vuelva a intentar.", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            case 2: /* File */ // intentional fall-through
            case 3:
                return;
            case 4: /* ActivityMisEntregas */ {
                ActivityMisEntregas activity = (ActivityMisEntregas) target;
                // Stops the pull-to-refresh spinner, which would otherwise keep spinning after the
                // failed request.
                activity.swipeRefresh.setRefreshing(false);
                Toast.makeText(activity, "Sin conexión, no se pudo actualizar.", Toast.LENGTH_LONG).show();
                return;
            }
            default: /* MainActivity */ {
                Toolbar toolbar = ((MainActivity) target).toolbar;
                // The toolbar may not be set yet, so the subtitle is written only when it exists.
                if (toolbar != null) toolbar.setSubtitle("Error de conexión");
                Log.e("getEstatusServer", "Error al conectar con el servidor", t);
                return;
            }
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Each branch returns at its end; a bad body is caught inside each branch, except in the
        // default branch, which does not read the body.
        switch (kind) {
            case 0: /* ChatIntenService */ {
                try {
                    // A null body, or a body that is not a DataModel, throws inside the try and is
                    // only logged.
                    DataModel chatData = (DataModel) response.body();
                    // Only status 1 is acted on; any other status sends no broadcast, so the chat
                    // screen keeps its last shown state.
                    if (chatData.getStatus() == 1) {
                        // Messages newer than the last one held (support's replies) are stored as sent.
                        if (chatData.getListCht() != null) {
                            // Messages are inserted in the order the reply lists them, and each
                            // one goes through getInstance with the service as context.
                            for (Message m : chatData.getListCht()) {
                                m.setSync("Y");
                                DatabaseHelper.getInstance((ChatIntenService) target).insertMessage(m);
                            }
                        }
                        Intent chatIntent = new Intent();
                        chatIntent.setAction("com.dev.app.sellerone.View.ReceptorChat");
                        chatIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        // This is the same action as the failure broadcast, with the estatus value
                        // en linea.
                        chatIntent.putExtra("estatus", "en linea");
                        ((ChatIntenService) target).sendBroadcast(chatIntent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 1: /* DatabaseHelper */ {
                try {
                    // The reply replaces the shared dataModel before its status is checked, so it
                    // overwrites the previous reply even when the status is not 1.
                    SellerUtils.dataModel = (DataModel) response.body();
                    if (SellerUtils.dataModel.getStatus() == 1) {
                        // If the article, price, client, rule and load lists are all missing,
                        // nothing is synced and only the dialog is closed.
                        if (SellerUtils.dataModel.getListArti() != null || SellerUtils.dataModel.getListPre() != null || SellerUtils.dataModel.getListClie() != null || SellerUtils.dataModel.getListRegla() != null || SellerUtils.dataModel.getListCargas() != null) {
                            // A list the reply leaves out counts as empty.
                            if (SellerUtils.dataModel.getListArti() == null) SellerUtils.dataModel.setListArti(new ArrayList<>());
                            if (SellerUtils.dataModel.getListPre() == null) SellerUtils.dataModel.setListPre(new ArrayList<>());
                            if (SellerUtils.dataModel.getListInv() == null) SellerUtils.dataModel.setListInv(new ArrayList<>());
                            if (SellerUtils.dataModel.getListClie() == null) SellerUtils.dataModel.setListClie(new ArrayList<>());
                            // With syncFlag set, a non-empty article list is also kept in
                            // pendingList; this assigns the same list object, not a copy.
                            if (SellerUtils.syncFlag && SellerUtils.dataModel.getListArti().size() > 0) {
                                try {
                                    SellerUtils.pendingList = SellerUtils.dataModel.getListArti();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            // For example, a reply that has only rules or loads reaches this
                            // branch and reports Actualizado without starting a sync, because only
                            // these four sizes are tested.
                            if (SellerUtils.dataModel.getListArti().size() <= 0 && SellerUtils.dataModel.getListPre().size() <= 0
                                    && SellerUtils.dataModel.getListInv().size() <= 0 && SellerUtils.dataModel.getListClie().size() <= 0) {
                                if (SellerUtils.updating) {
                                    SellerUtils.progressDialog.dismiss();
                                    Toast.makeText(MainActivity.instance, "Actualizado.", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Database work runs on a new thread that gets the target helper
                                // and the shared dataModel; this callback returns at once and does
                                // not close the dialog on this path.
                                new Thread(new DataSyncTask((DatabaseHelper) target, SellerUtils.dataModel)).start();
                            }
                        } else if (SellerUtils.updating) {
                            SellerUtils.progressDialog.dismiss();
                        }
                    } else if (SellerUtils.updating) {
                        SellerUtils.progressDialog.dismiss();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    // Any exception still closes the dialog, so an update the user started does
                    // not stay blocked behind it.
                    if (SellerUtils.updating) SellerUtils.progressDialog.dismiss();
                }
                return;
            }
            case 2: /* File */ {
                try {
                    // A 404 deletes the target file, so an image the server no longer has is
                    // removed on the device as well.
                    if (response.code() == 404) {
                        ((File) target).delete();
                    } else {
                        if (response.isSuccessful() && response.body() != null) {
                            ResponseBody body = (ResponseBody) response.body();
                            byte[] bytes = body.bytes();
                            // A body that does not decode as a bitmap leaves the existing file
                            // untouched.
                            if (BitmapFactory.decodeByteArray(bytes, 0, bytes.length) != null) {
                                // Opening the stream creates or truncates the file, and the
                                // finally block closes it even when the write throws.
                                FileOutputStream fos = new FileOutputStream((File) target);
                                try {
                                    fos.write(bytes);
                                } finally {
                                    fos.close();
                                }
                            }
                        }
                    }

                } catch (Exception e) {
                    // Failures are only logged at info level.
                    Log.i("LogoEmpresa", "" + e.getMessage());
                }
                return;
            }
            case 3: /* ActivityInicioRepartidor */ {
                ActivityInicioRepartidor activity = (ActivityInicioRepartidor) target;
                try {
                    if (response.body() != null) {
                        JsonObject resp = ((JsonObject) response.body());
                        // A status other than 1 leaves the counters as they were; a missing status
                        // field throws and is only logged.
                        if (resp.get("status").getAsInt() == 1) {
                            JsonArray arr = resp.getAsJsonArray("Entregas");
                            ArrayList<RepartoItem> lista = new ArrayList<>();
                            // A missing Entregas array gives an empty list, so all three counters
                            // show 0.
                            if (arr != null) {
                                for (int i = 0; i < arr.size(); i++) {
                                    lista.add(activity.gson.fromJson(arr.get(i), RepartoItem.class));
                                }
                            }

                            int totalPendientes = 0;
                            int totalEnRuta = 0;
                            int totalEntregados = 0;

                            // Order matters here: isPendiente is tested first, then EN or PA
                            // counts as on route, and every other state, null included, counts as
                            // delivered. For example, items with states EN, PA and XX, none of
                            // them pending, give counts of 0, 2 and 1.
                            for (RepartoItem r : lista) {
                                String estado = r.getEstadoEntrega();
                                if (r.isPendiente()) {
                                    totalPendientes++;
                                } else if ("EN".equals(estado) || "PA".equals(estado)) {
                                    totalEnRuta++;
                                } else {
                                    totalEntregados++;
                                }
                            }

                            ((TextView) activity.findViewById(R.id.txtEntregasPendientes)).setText(String.valueOf(totalPendientes));
                            ((TextView) activity.findViewById(R.id.txtEntregasEnRuta)).setText(String.valueOf(totalEnRuta));
                            ((TextView) activity.findViewById(R.id.txtEntregasEntregados)).setText(String.valueOf(totalEntregados));
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 4: /* ActivityMisEntregas */ {
                ActivityMisEntregas activity = (ActivityMisEntregas) target;
                // The spinner is stopped before parsing, so it ends even when the reply cannot be
                // read.
                activity.swipeRefresh.setRefreshing(false);
                try {
                    // A body with no status field throws here and is caught, so no toast is shown
                    // in that case.
                    if (response.body() != null && ((JsonObject) response.body()).get("status").getAsInt() == 1) {
                        JsonObject resp = ((JsonObject) response.body());
                        JsonArray arr = resp.getAsJsonArray("Entregas");
                        // When RecargoTarjetaPct is missing, total is set to 0.
                        activity.total = resp.has("RecargoTarjetaPct") ? resp.get("RecargoTarjetaPct").getAsDouble() : 0;
                        ArrayList<RepartoItem> lista = new ArrayList<>();
                        if (arr != null) {
                            for (int i = 0; i < arr.size(); i++) {
                                lista.add(activity.gson.fromJson(arr.get(i), RepartoItem.class));
                            }
                        }
                        ActivityMisEntregas.updateSummary(activity, lista);
                        // Exactly one of emptyView and recyclerView is visible, chosen by whether
                        // the list is empty.
                        activity.emptyView.setVisibility(lista.isEmpty() ? View.VISIBLE : View.GONE);
                        activity.recyclerView.setVisibility(lista.isEmpty() ? View.GONE : View.VISIBLE);
                        // The adapter is created once, with the activity as its item listener;
                        // later replies replace its items and call notifyDataSetChanged, which
                        // redraws every row.
                        if (activity.adapter == null) {
                            activity.adapter = new RepartoListAdapter(activity, lista);
                            activity.adapter.itemListener = activity;
                            activity.recyclerView.setAdapter(activity.adapter);
                        } else {
                            activity.adapter.items = lista;
                            activity.adapter.notifyDataSetChanged();
                        }
                    } else {
                        Toast.makeText(activity, "No se pudo cargar las entregas.",
                                Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            default: /* MainActivity */ {
                Toolbar toolbar = ((MainActivity) target).toolbar;
                // Any 2xx code counts as online; the body is never read in this branch.
                if (response.isSuccessful()) {
                    if (toolbar != null) toolbar.setSubtitle("En Línea");
                } else {
                    if (toolbar != null) toolbar.setSubtitle("Fuera de línea");
                }
                return;
            }
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void finalize() throws Throwable {
        // Both branches call super.finalize, so kind makes no difference here.
        switch (kind) {
            case 1: super.finalize(); return;
            default: super.finalize(); return;
        }
    }
}
