/*
 * Handles Retrofit replies for ActivityProponerRuta: type 0 is the route-plan fetch and any other
 * type is the route save. A plan reply with status 1 copies cycle and week values into the
 * activity, rebuilds the week chips and fills the stops. Stops come from a pending proposal, else
 * from the active route, else from suggestions built by loadStops. A save reply shows a dialog
 * and, on success, fetches the plan again. On failure both types hide the progress bar; a plan
 * failure falls back to loadStops, and a save failure re-enables the save button.
 */
package com.dev.app.sellerone.View;

import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/** Respuestas del servidor: plan y guardado. */
public final class ProponerRutaCallback implements Callback {

    public final ActivityProponerRuta activity;
    /**
     * 0 selects plan handling and every other value selects save handling, in both onResponse and
     * onFailure.
     */
    public final int type;

    public ProponerRutaCallback(ActivityProponerRuta activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (type) {
            case 0:
                activity.progressBar.setVisibility(View.GONE);
                JsonObject plan = (JsonObject) response.body();
                // A missing body, a missing status or any status other than 1 leads to loadStops
                // with a fallback message, and the plan fields are left untouched.
                if (plan == null || !plan.has("status") || plan.get("status").getAsInt() != 1) {
                    ActivityProponerRuta.loadStops(activity,
                            "No se pudo consultar la ruta en la oficina. Se sugieren tus clientes del día.");
                    return;
                }
                // Absent fields default to 1 for Ciclo, Semana and CicloDia, and to 0 for
                // PlanesDia.
                activity.frequency = plan.has("Ciclo") ? plan.get("Ciclo").getAsInt() : 1;
                activity.pendingSlot = plan.has("Semana") ? plan.get("Semana").getAsInt() : 1;
                activity.savedFrequency = plan.has("CicloDia") ? plan.get("CicloDia").getAsInt() : 1;
                activity.currentStopCount = plan.has("PlanesDia") ? plan.get("PlanesDia").getAsInt() : 0;
                activity.weekLabel = "";
                // Stays true while the chips are removed and re-added, and is cleared before the
                // selectChip calls below.
                activity.suppressCheckEvents = true;
                activity.optionGroup.removeAllViews();
                JsonArray weeks = plan.has("Semanas") ? plan.getAsJsonArray("Semanas") : null;
                // Week chips are built only when the cycle is above 1 and "Semanas" is present.
                // Otherwise the group stays empty and is hidden below.
                if (activity.frequency > 1 && weeks != null) {
                    for (JsonElement weekElement : weeks) {
                        JsonObject week = weekElement.getAsJsonObject();
                        int isoWeek = week.get("semana").getAsInt();
                        String nextDate = week.get("proxima").getAsString();
                        String label = week.get("texto").getAsString();
                        // weekLabel takes the label of the week whose number equals pendingSlot,
                        // and stays "" if none matches.
                        if (isoWeek == activity.pendingSlot) {
                            activity.weekLabel = label;
                        }
                        // substring(8,10) and substring(5,7) take the day and month of a
                        // yyyy-MM-dd value, so the chip reads "label · dd/MM · stops".
                        activity.optionGroup.addView(activity.createChip(isoWeek,
                                label + " · " + nextDate.substring(8, 10) + "/"
                                        + nextDate.substring(5, 7) + " · " + week.get("paradas").getAsInt()));
                    }
                }
                activity.suppressCheckEvents = false;
                activity.optionGroup.setVisibility(activity.frequency > 1 ? View.VISIBLE : View.GONE);
                activity.extraPanel.setVisibility(View.VISIBLE);
                activity.selectChip(activity.frequencyGroup, activity.frequency);
                activity.selectChip(activity.optionGroup, activity.pendingSlot);
                // When Propuesta is absent or JSON null, state is "" and neither the P nor the R
                // branches match.
                JsonObject proposal = plan.has("Propuesta") && !plan.get("Propuesta").isJsonNull()
                        ? plan.getAsJsonObject("Propuesta") : null;
                String state = proposal != null ? proposal.get("estado").getAsString() : "";
                JsonArray proposedStops = plan.getAsJsonArray("ClientesPropuesta");
                JsonArray activeStops = plan.getAsJsonArray("Clientes");
                // Order of choice: a pending proposal (state P) with stops, then the active route,
                // then suggestions. A rejection (state R) adds its reason as a banner in the last
                // two cases.
                if ("P".equals(state) && proposedStops != null && proposedStops.size() > 0) {
                    ActivityProponerRuta.fillStops(activity, proposedStops);
                    activity.showBanner("Tu propuesta del " + proposal.get("fecha_reg").getAsString()
                            + " espera aprobación. Si la cambias y la envías de nuevo, reemplaza a la anterior.",
                            "#FEF3C7", "#92400E");
                } else if (activeStops != null && activeStops.size() > 0) {
                    ActivityProponerRuta.fillStops(activity, activeStops);
                    if ("R".equals(state)) {
                        activity.showBanner("La oficina rechazó tu última propuesta: «"
                                        + proposal.get("motivo_rechazo").getAsString()
                                        + "». Abajo está la ruta vigente.",
                                "#FEE2E2", "#991B1B");
                    } else {
                        activity.showBanner("Esta es tu ruta vigente del " + activity.scheduleLabel()
                                + ". Ordénala o cámbiala y envíala para que la oficina la apruebe.",
                                "#E0F2FE", "#075985");
                    }
                } else {
                    ActivityProponerRuta.loadStops(activity,
                            "Todavía no tienes ruta para el " + activity.scheduleLabel()
                                    + ". Te sugerimos tus clientes de ese día; ordénalos como los visitas.");
                    if ("R".equals(state)) {
                        activity.showBanner("La oficina rechazó tu última propuesta: «"
                                + proposal.get("motivo_rechazo").getAsString() + "».", "#FEE2E2", "#991B1B");
                    }
                    ActivityProponerRuta.showReplaceWarning(activity);
                    // Returns before the signature, loading flag and adapter refresh below; those
                    // lines run only when the stops came from the reply.
                    return;
                }
                // Taken right after the stops are filled, so it matches the list as received from
                // the server.
                activity.savedSignature = activity.stopsSignature();
                activity.loading = false;
                activity.stopAdapter.notifyDataSetChanged();
                activity.updateSummary();
                ActivityProponerRuta.showReplaceWarning(activity);
                break;
            default:
                activity.progressBar.setVisibility(View.GONE);
                // The save button is re-enabled before the status is checked, so it comes back on
                // both success and error.
                activity.saveButton.setEnabled(true);
                JsonObject save = (JsonObject) response.body();
                if (save != null && save.has("status") && save.get("status").getAsInt() == 1) {
                    JsonArray skipped = save.getAsJsonArray("omitidos");
                    // For example, 2 skipped entries add "\n\n2 cliente(s) no se incluyeron porque
                    // ya no están activos." to the message.
                    String skippedNote = skipped != null && skipped.size() > 0
                            ? "\n\n" + skipped.size() + " cliente(s) no se incluyeron porque ya no están activos." : "";
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("Ruta enviada");
                    builder.setMessage("La oficina revisará tu ruta del " + activity.scheduleLabel() + "." + skippedNote);
                    builder.setPositiveButton("Aceptar", null);
                    builder.show();
                    // Fetches the plan again after a successful save.
                    activity.fetchPlan();
                } else {
                    // Uses the server's message when one is present, otherwise "Error".
                    String saveMessage = save != null && save.has("message") ? save.get("message").getAsString() : "Error";
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("No se envió");
                    builder.setMessage(saveMessage);
                    builder.setPositiveButton("Entendido", null);
                    builder.show();
                }
                break;
        }
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        switch (type) {
            case 0:
                activity.progressBar.setVisibility(View.GONE);
                // Without a connection the plan falls back to local suggestions, so the route can
                // still be put together offline.
                ActivityProponerRuta.loadStops(activity,
                        "Sin conexión. Puedes armar la ruta; para enviarla necesitas señal.");
                break;
            default:
                activity.progressBar.setVisibility(View.GONE);
                activity.saveButton.setEnabled(true);
                Toast.makeText(activity, "Sin conexión. Intenta enviar cuando tengas señal.", Toast.LENGTH_LONG).show();
                break;
        }
    }
}
