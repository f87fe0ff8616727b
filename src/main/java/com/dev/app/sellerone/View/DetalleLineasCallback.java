/*
 * Retrofit callback that fills the delivery-detail panel with invoice lines. A reply counts as
 * valid only if its body has status 1. Its "Lineas" array is then mapped item by item to
 * LineaFacturaReparto through the activity's Gson, and the list, its container and a total row are
 * shown. A network failure, a bad status or any exception while parsing shows the shared error
 * text instead.
 */
package com.dev.app.sellerone.View;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Controller.LineaFacturaAdapter;
import com.dev.app.sellerone.Model.LineaFacturaReparto;
import com.dev.app.sellerone.Model.RepartoItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class DetalleLineasCallback implements Callback {
    public final ActivityMisEntregas activity;
    public final View progressView;
    public final TextView errorText;
    public final RecyclerView linesList;
    public final View linesContainer;
    public final TextView totalText;
    public final RepartoItem repartoItem;

    public DetalleLineasCallback(ActivityMisEntregas activity, View progressView, TextView errorText, RecyclerView linesList, View linesContainer, TextView totalText, RepartoItem repartoItem) {
        this.activity = activity;
        this.progressView = progressView;
        this.errorText = errorText;
        this.linesList = linesList;
        this.linesContainer = linesContainer;
        this.totalText = totalText;
        this.repartoItem = repartoItem;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        this.progressView.setVisibility(View.GONE);
        this.errorText.setText("Sin conexi\u00f3n, no se pudo cargar el detalle.");
        this.errorText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // The spinner is hidden first, so it goes away on every path, including the exception
        // path.
        this.progressView.setVisibility(View.GONE);
        try {
            // A body without "status" makes get return null, and the call on it throws. The catch
            // below then shows the error text.
            if (response.body() != null && ((JsonObject) response.body()).get("status").getAsInt() == 1) {
                JsonArray lines = ((JsonObject) response.body()).getAsJsonArray("Lineas");
                ArrayList<LineaFacturaReparto> items = new ArrayList<>();
                // A missing "Lineas" array gives the same result as an empty one.
                if (lines != null) {
                    for (int i = 0; i < lines.size(); i++) {
                        items.add(this.activity.gson.fromJson(lines.get(i), LineaFacturaReparto.class));
                    }
                }
                if (items.isEmpty()) {
                    // Shows the error view with whatever text it already holds, without setting a
                    // new message.
                    errorText.setVisibility(View.VISIBLE);
                } else {
                    this.linesList.setAdapter(new LineaFacturaAdapter(items));
                    this.linesList.setVisibility(View.VISIBLE);
                    this.linesContainer.setVisibility(View.VISIBLE);
                    this.totalText.setVisibility(View.VISIBLE);
                    // The total comes from the delivery item and is not summed from the lines.
                    // With pattern "L #,###.00", 1234.5 becomes "Total: L 1,234.50", and 0.5
                    // becomes "Total: L .50" because the integer digits are optional.
                    this.totalText.setText("Total: " + new DecimalFormat("L #,###.00").format(this.repartoItem.getTotal()));
                }
            } else {
                errorText.setText("No se pudo cargar el detalle.");
                errorText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorText.setText("No se pudo cargar el detalle.");
            errorText.setVisibility(View.VISIBLE);
        }
    }
}
