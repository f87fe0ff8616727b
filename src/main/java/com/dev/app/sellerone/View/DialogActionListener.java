/*
 * Routes the button clicks of several dialogs through one listener, where the mode decides how
 * target and payload are cast and used. Mode 0 stores a chosen option, mode 1 logs the user out,
 * mode 2 sends a route proposal, and any other mode opens the chosen day on the map. The casts
 * only succeed when the objects passed in match the mode.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.dev.app.sellerone.Model.RutaParada;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class DialogActionListener implements DialogInterface.OnClickListener {

    public final int mode;
    public final Object target;
    public final Object payload;

    // Forma general: el modo elige la acción sobre target y payload.
    public DialogActionListener(Object target, int mode, Object payload) {
        this.mode = mode;
        this.target = target;
        this.payload = payload;
    }

    // Selección del día en el mapa.
    public DialogActionListener(Geolocation mapDay, String[] dayIds) {
        this.mode = 3;
        this.payload = mapDay;
        this.target = dayIds;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (mode) {

        case 0: {
            // Guarda la opción elegida en la primera posición del arreglo.

            String[] tipoSelec = (String[]) target;
            String[] opcionesTipo = (String[]) payload;
            // which is the tapped list position, so opcionesTipo must be the same array the dialog
            // showed.
            tipoSelec[0] = opcionesTipo[which];
            break;
        }

        case 1: {
            // Cierra sesión: vuelve a Login, desactiva la sesión y cierra la actividad.

            ActivityInicioRepartidor act = (ActivityInicioRepartidor) target;
            SharedPreferences.Editor editor = (SharedPreferences.Editor) payload;
            act.startActivity(
                        new Intent(act, Login.class)
                    );
                    // Pone flag de sesión=false, commit y cierra.
                    editor.putBoolean("sesion", false);
                    // commit writes the session flag synchronously before the activity finishes.
                    editor.commit();
                    act.finish();
            break;
        }

        case 2: {
            // Envía la propuesta de ruta con el comentario y los clientes de la ruta.

            ActivityProponerRuta act = (ActivityProponerRuta) target;
            EditText etComentario = (EditText) this.payload;
                String comentario = etComentario.getText().toString().trim();

                // This local JsonObject shadows the payload field, which was already read into
                // etComentario.
                JsonObject payload = new JsonObject();
                payload.addProperty("coduser", act.codUser);
                payload.addProperty("dia", act.selectedDay);
                payload.addProperty("ciclo", act.frequency);
                payload.addProperty("semana", act.pendingSlot);
                payload.addProperty("comentario", comentario);

                JsonArray clientesArray = new JsonArray();
                // Each stop contributes its client key, in the order of act.stops.
                for (RutaParada p : act.stops) {
                    clientesArray.add(p.getClclave());
                }
                payload.add("clientes", clientesArray);

                // The save button is disabled and the progress bar shown before the request is
                // queued.
                act.saveButton.setEnabled(false);
                act.progressBar.setVisibility(View.VISIBLE);

                // The call is asynchronous, with action "PROPONER"; the result arrives in
                // ProponerRutaCallback with mode 1.
                com.dev.app.sellerone.Controller.SellerUtils.createApiService()
                    .proponerRuta(payload, "PROPONER")
                    .enqueue(new ProponerRutaCallback(act, 1));
            break;
        }

        default: {
            Geolocation act = (Geolocation) payload;
            String[] dayIds = (String[]) target;
            // The picked index is stored first, then the matching id is opened and the dialog is
            // dismissed.
            act.search_day = which;
            act.openPoint(dayIds[which]);
            dialog.dismiss();
            break;
        }
    }
    }
}
