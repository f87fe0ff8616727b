package com.dev.app.sellerone.View;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import androidx.appcompat.app.AppCompatActivity;

import java.util.Calendar;

// Un único despachador para los selectores de fecha de las actividades:
//    0 -> ActivityHistorial: recarga los pedidos de la fecha elegida.
//    1 -> ActivityHistorial: escribe la fecha elegida en el campo.
//    otro -> ActivityMisEntregas: fija la fecha y recarga las entregas.
public final class DatePickerListener implements DatePickerDialog.OnDateSetListener {

    public final AppCompatActivity host;
    public final int mode; // 0 = recargar por fecha · 1 = escribir en campo · otro = entregas

    public DatePickerListener(AppCompatActivity host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
        // The mode decides which activity type host is cast to. A mode paired with the wrong
        // activity throws ClassCastException.
        switch (mode) {
            case 0: {
                ActivityHistorial act = (ActivityHistorial) host;
                Calendar calendario = Calendar.getInstance();
                // DatePicker months are zero-based like Calendar's, so they pass through
                // unchanged. Only the date fields are set, and the time of day stays the current
                // one.
                calendario.set(year, month, dayOfMonth);
                act.cargarPedidos(act.formatoFecha.format(calendario.getTime()));
                break;
            }

            case 1: {
                ActivityHistorial act = (ActivityHistorial) host;
                Calendar calendario = Calendar.getInstance();
                calendario.set(year, month, dayOfMonth);
                act.campoFecha.setText(act.formatoFecha.format(calendario.getTime()));
                break;
            }

            default: {
                ActivityMisEntregas act = (ActivityMisEntregas) host;
                // Updates the activity's own Calendar in place before the header and the reload
                // read it.
                act.selectedDate.set(year, month, dayOfMonth);
                act.updateDateHeader();
                act.loadEntregas();
                break;
            }
        }
    }
}
