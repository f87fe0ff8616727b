/*
 * Handles clicks for two screens, with the branch chosen by mode and target cast to that screen's
 * type. In mode 0 it validates the delivery-report form of ActivityReportarEntrega and builds a
 * JSON body with status, comment, stored coordinates, returned items and payment data. It then
 * sends the body through the API service, and ReportarEntregaCallback handles the reply. The
 * activity's submitting flag, set just before sending, makes repeat clicks return at once. In mode
 * 1 it toggles the MapClientes bottom sheet between collapsed and expanded.
 */
package com.dev.app.sellerone.View;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Click listener genérico usado en la aplicación.
 * Maneja múltiples casos según el parámetro {@code mode} y un objeto de contexto.
 */
public final class MultiClickListener implements View.OnClickListener {

    public final int mode;
    public final Object target;

    /**
     * mode selects the branch in onClick, and target must be of the type that branch casts to.
     */
    public MultiClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onClick(View v) {
        switch (mode) {

            case 0: {
                ActivityReportarEntrega activity = (ActivityReportarEntrega) target;
                if (activity.submitting) return;

                int sel = activity.paymentGroup.getCheckedRadioButtonId();
                String estado = "";
                // Each radio button maps to a two-letter status code. With no selection the code
                // stays empty and the toast below ends the click.
                if (sel == R.id.rbEntregado) estado = "EN";
                else if (sel == R.id.rbPagado) estado = "PA";
                else if (sel == R.id.rbNoEntregado) estado = "NE";
                else if (sel == R.id.rbDevuelto) estado = "RC";
                else if (sel == R.id.rbDevolucionAnt) estado = "DL";
                else if (sel == R.id.rbAnulado) estado = "DE";
                if (estado.isEmpty()) {
                    Toast.makeText(activity, "Seleccione qué pasó en esta parada.", Toast.LENGTH_LONG).show();
                    break;
                }

                String notaTxt = activity.noteInput.getText().toString().trim();
                // Every status except "EN" needs a non-blank comment.
                if (!estado.equals("EN") && notaTxt.isEmpty()) {
                    Toast.makeText(activity, "El comentario es obligatorio para este motivo.", Toast.LENGTH_LONG).show();
                    break;
                }

                // Cobranza: solo para los estados EN y PA.
                String medioPago = null;
                String referenciaPago = null;
                Double montoRecibido = null;
                // Payment fields are filled only for "EN" and "PA". For other statuses all three
                // stay null. If no payment-method radio is checked, medioPago remains null.
                if (estado.equals("EN") || estado.equals("PA")) {
                    int mSel = activity.methodGroup.getCheckedRadioButtonId();
                    if (mSel == R.id.rbEfectivo) medioPago = "EFECTIVO";
                    else if (mSel == R.id.rbTransferencia) medioPago = "TRANSFERENCIA";
                    else if (mSel == R.id.rbCheque) medioPago = "CHEQUE";
                    else if (mSel == R.id.rbTarjeta) medioPago = "TARJETA";

                    String montoTxt = activity.amountInput.getText().toString().trim();
                    if (montoTxt.isEmpty()) {
                        Toast.makeText(activity, "Indique el monto recibido del cliente.", Toast.LENGTH_LONG).show();
                        break;
                    }
                    try {
                        // For example, "12.50" parses to 12.5, "abc" shows the invalid-amount
                        // toast and "-3" fails the check below.
                        montoRecibido = Double.parseDouble(montoTxt);
                    } catch (NumberFormatException ex) {
                        Toast.makeText(activity, "Monto recibido inválido.", Toast.LENGTH_LONG).show();
                        break;
                    }
                    if (montoRecibido < 0) {
                        Toast.makeText(activity, "El monto recibido no puede ser negativo.", Toast.LENGTH_LONG).show();
                        break;
                    }
                    // The reference is read for every method other than cash, including when no
                    // method was selected.
                    if (!"EFECTIVO".equals(medioPago)) {
                        referenciaPago = activity.referenceInput.getText().toString().trim();
                    }
                }

                android.content.SharedPreferences lngLatPrefs = activity.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);
                // A missing preference gives "0". A value that fails to parse is sent as 0.0.
                String lat = lngLatPrefs.getString("LAT", "0");
                String lng = lngLatPrefs.getString("LNG", "0");

                android.database.Cursor uCur = activity.database.runCursorQuery(
                        "SELECT CODUSER FROM USER WHERE LOGIN = 'A'");
                // A null cursor sends coduser 0.
                int coduser = uCur != null ? uCur.getInt(uCur.getColumnIndexOrThrow("CODUSER")) : 0;
                if (uCur != null) uCur.close();

                com.google.gson.JsonObject body = new com.google.gson.JsonObject();
                body.addProperty("coduser", coduser);
                body.addProperty("id_detalle", activity.detailId);
                body.addProperty("estado_entrega", estado);
                body.addProperty("comentario", notaTxt);
                double latD = 0, lngD = 0;
                try { latD = Double.parseDouble(lat); } catch (Exception ignore) {}
                try { lngD = Double.parseDouble(lng); } catch (Exception ignore) {}
                body.addProperty("latitud", latD);
                body.addProperty("longitud", lngD);

                // Devoluciones (cantidadDevuelta > 0)
                com.google.gson.JsonArray devArr = new com.google.gson.JsonArray();
                // Only lines with a returned quantity above zero are added. When there are none,
                // an empty array is still sent.
                for (com.dev.app.sellerone.Model.LineaFacturaReparto linea : activity.lines) {
                    if (linea.getCantidadDevuelta() > 0) {
                        com.google.gson.JsonObject devolucion = new com.google.gson.JsonObject();
                        devolucion.addProperty("artcod", linea.getArtcod());
                        devolucion.addProperty("cantidad", linea.getCantidadDevuelta());
                        devArr.add(devolucion);
                    }
                }
                body.add("devoluciones", devArr);

                // Cobranza (null si no aplica)
                body.addProperty("medio_pago", medioPago);
                body.addProperty("monto_recibido", montoRecibido);
                body.addProperty("referencia_pago", referenciaPago);

                // The flag and the disabled button are set before enqueue, so a second tap during
                // the request returns at the guard above.
                activity.submitting = true;
                activity.saveButton.setEnabled(false);
                activity.saveButton.setText("Guardando...");
                SellerUtils.createApiService().reportarEntrega(body, "REPORTAR").enqueue(new ReportarEntregaCallback(activity, 1));
                break;
            }

            case 1: {
                MapClientes mapClientes = (MapClientes) target;
                // Other states, such as hidden or dragging, are left unchanged.
                if (mapClientes.bottomSheet.getState() == BottomSheetBehavior.STATE_COLLAPSED) {
                    mapClientes.bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                } else if (mapClientes.bottomSheet.getState() == BottomSheetBehavior.STATE_EXPANDED) {
                    mapClientes.bottomSheet.setState(BottomSheetBehavior.STATE_COLLAPSED);
                }
                break;
            }
        }
    }
}
