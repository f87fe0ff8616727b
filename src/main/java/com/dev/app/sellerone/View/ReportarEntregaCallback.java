/*
 * Handles the two Retrofit calls of the delivery report screen and writes their outcome straight
 * into ActivityReportarEntrega's fields and views. The load path fills the activity's lines list
 * from the "Lineas" array using the activity's Gson, then refreshes lineAdapter. The save path
 * finishes the activity on success. On failure or a rejected answer, the load path shows
 * statusText and the save path re-enables the save button so the user can try again.
 */
package com.dev.app.sellerone.View;

import android.view.View;
import android.widget.Toast;

import com.dev.app.sellerone.Model.LineaFacturaReparto;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

// mode 0 loads the invoice lines; any other mode saves the delivery result
public final class ReportarEntregaCallback implements Callback {
    public final int mode;
    public final ActivityReportarEntrega activity;

    public ReportarEntregaCallback(ActivityReportarEntrega activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        ActivityReportarEntrega activity = this.activity;
        switch (mode) {
            case 0:
                activity.pendingSync = false;
                activity.progressBar.setVisibility(View.GONE);
                activity.statusText.setText("Sin conexión, no se pudo cargar el detalle.");
                activity.statusText.setVisibility(View.VISIBLE);
                return;
            default:
                // submitting is cleared and the button restored so another save can be tried.
                activity.submitting = false;
                activity.saveButton.setEnabled(true);
                activity.saveButton.setText("Guardar resultado");
                Toast.makeText(activity, "Sin conexión, no se pudo guardar. Intente de nuevo.", Toast.LENGTH_LONG).show();
                return;
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        ActivityReportarEntrega activity = this.activity;
        JsonObject body;
        switch (mode) {
            case 0:
                // pendingSync is cleared and pendingSave set as soon as any HTTP response arrives,
                // before the body is checked. They therefore change even when the status is not 1
                // or parsing fails.
                activity.pendingSync = false;
                activity.pendingSave = true;
                activity.progressBar.setVisibility(View.GONE);
                try {
                    body = (JsonObject) response.body();
                    // A body counts as good only when its "status" is 1. A missing "status" member
                    // makes get return null, and the resulting exception is caught below, which
                    // also shows statusText.
                    if (body == null || body.get("status").getAsInt() != 1) {
                        activity.statusText.setVisibility(View.VISIBLE);
                        return;
                    }
                    JsonArray lineArray;
                    int i = 0;
                    ArrayList<LineaFacturaReparto> list;
                    try {
                        lineArray = body.getAsJsonArray("Lineas");
                        list = activity.lines;
                        // Cleared before filling so a repeated load replaces the lines instead of
                        // adding to them. With no "Lineas" member the list stays empty and the
                        // empty message is shown.
                        list.clear();
                        if (lineArray != null) {
                            while (i < lineArray.size()) {
                                list.add(activity.gson.fromJson(lineArray.get(i), LineaFacturaReparto.class));
                                i = i + 1;
                            }
                        }
                        if (list.isEmpty()) {
                            activity.statusText.setText("La factura no tiene líneas.");
                            activity.statusText.setVisibility(View.VISIBLE);
                        }
                        activity.lineAdapter.notifyDataSetChanged();
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        activity.statusText.setVisibility(View.VISIBLE);
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    activity.statusText.setVisibility(View.VISIBLE);
                }
                return;
            default:
                // submitting is cleared on every response, and the button stays disabled only on
                // success, when the activity finishes.
                activity.submitting = false;
                body = (JsonObject) response.body();
                if (body != null && body.get("status").getAsInt() == 1) {
                    Toast.makeText(activity, "Resultado guardado.", Toast.LENGTH_LONG).show();
                    activity.finish();
                    return;
                }
                activity.saveButton.setEnabled(true);
                activity.saveButton.setText("Guardar resultado");
                // Shows the server's "message" when the body has one, and "Error" otherwise.
                Toast.makeText(activity, body != null && body.has("message") ? body.get("message").getAsString() : "Error", Toast.LENGTH_LONG).show();
                return;
        }
    }
}
