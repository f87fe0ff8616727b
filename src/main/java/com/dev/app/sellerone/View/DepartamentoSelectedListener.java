/*
 * Runs on every department selection, including the spinner's first automatic selection when its
 * adapter is set. It queries CLIE through NuevoCliente's dbHelper, using the department name at
 * the same position in activity.depas.
 */
package com.dev.app.sellerone.View;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import com.dev.app.sellerone.R;

import java.util.ArrayList;

/**
 * Reloads NuevoCliente's town spinner with the towns already recorded for clients of the chosen
 * department. The edited client's own town is kept, added first when missing, and selected.
 */
public final class DepartamentoSelectedListener implements AdapterView.OnItemSelectedListener {
    public final NuevoCliente activity;

    public DepartamentoSelectedListener(NuevoCliente activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ArrayList<String> poblaciones = new ArrayList<>();
        // Returns each non-empty town once, sorted. IFNULL turns null towns into empty strings so
        // that both null and empty towns are skipped.
        Cursor cursor = activity.dbHelper.getReadableDatabase().rawQuery(
                "SELECT DISTINCT CLPOBLA FROM CLIE WHERE CLESTADO = ? AND IFNULL(CLPOBLA, '') <> '' ORDER BY CLPOBLA",
                new String[]{activity.depas[position]});
        while (cursor.moveToNext()) {
            poblaciones.add(cursor.getString(0));
        }
        cursor.close();
        String poblacion = activity.poblacion;
        // Prepends the client's town when the query did not return it, for example a town no
        // stored client of this department uses yet.
        if (poblacion != null && !poblacion.isEmpty() && !poblaciones.contains(poblacion)) {
            poblaciones.add(0, poblacion);
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, R.layout.spinner_tv, poblaciones);
        adapter.setDropDownViewResource(R.layout.spinner_tv);
        activity.spinnerPobla.setAdapter(adapter);
        if (poblacion != null) {
            // indexOf returns -1 only for an empty town, because any other missing town was just
            // added. max then clamps that to the first entry. A null town leaves the spinner's
            // default selection.
            activity.spinnerPobla.setSelection(Math.max(poblaciones.indexOf(poblacion), 0));
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
