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

/**
 * Fills the invoice-line detail of a delivery. The progress view is hidden first on every path,
 * and every failure shows the error text.
 */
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
        this.progressView.setVisibility(8);
        TextView textView = this.errorText;
        textView.setText("Sin conexi\u00f3n, no se pudo cargar el detalle.");
        textView.setVisibility(0);
    }

    @Override
    public final void onResponse(Call call, Response response) {
        TextView errorText = this.errorText;
        this.progressView.setVisibility(8);
        try {
            // A missing "status" field throws, which lands in the catch and shows the generic
            // error.
            if (response.body() != null && ((JsonObject) response.body()).get("status").getAsInt() == 1) {
                JsonArray asJsonArray = ((JsonObject) response.body()).getAsJsonArray("Lineas");
                ArrayList<LineaFacturaReparto> items = new ArrayList<>();
                if (asJsonArray != null) {
                    for (int i = 0; i < asJsonArray.size(); i++) {
                        items.add((LineaFacturaReparto) this.activity.gson.fromJson(asJsonArray.get(i), LineaFacturaReparto.class));
                    }
                }
                // A missing or empty "Lineas" array shows the error view without changing its
                // text.
                if (items.isEmpty()) {
                    errorText.setVisibility(0);
                } else {
                    this.linesList.setAdapter(new LineaFacturaAdapter(items));
                    this.linesList.setVisibility(0);
                    this.linesContainer.setVisibility(0);
                    this.totalText.setVisibility(0);
                    // The total comes from the delivery item, not from summing the lines. The
                    // pattern formats 1234.5 as "L 1,234.50" and 0.5 as "L .50", using the default
                    // locale's separators.
                    this.totalText.setText("Total: " + new DecimalFormat("L #,###.00").format(this.repartoItem.getTotal()));
                }
            } else {
                errorText.setText("No se pudo cargar el detalle.");
                errorText.setVisibility(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorText.setText("No se pudo cargar el detalle.");
            errorText.setVisibility(0);
        }
    }
}
