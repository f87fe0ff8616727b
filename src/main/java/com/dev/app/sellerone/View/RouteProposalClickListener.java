/*
 * Acts on a route proposal button, with the action chosen by the mode fixed at construction. Mode
 * 0 builds a search dialog in code: BusquedaClientesTask is built on shared lists and the adapter,
 * RunnableTextWatcher runs it again on each edit, and RouteStopClickListener handles taps on
 * results. Mode 1 builds a send dialog whose Enviar button hands the note field to
 * DialogActionListener with mode 2. Any other mode reloads through fetchPlan.
 */
package com.dev.app.sellerone.View;

import android.app.Dialog;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.dev.app.sellerone.Model.RutaParada;

import java.util.ArrayList;
import java.util.HashSet;

/** View.OnClickListener – case 0: abre el diálogo de búsqueda para agregar clientes a la ruta,
    case 1: diálogo de envío de la ruta con nota opcional, otro: recarga el plan. */
public final class RouteProposalClickListener implements View.OnClickListener {
    public final int mode;
    public final ActivityProponerRuta route;

    public RouteProposalClickListener(ActivityProponerRuta route, int mode) {
        this.mode = mode;
        this.route = route;
    }

    @Override
    public final void onClick(View view) {
        int mode = this.mode;
        ActivityProponerRuta activity = this.route;
        switch (mode) {
            case 0:
                // The same codes list goes to the search task and the item listener, so both work
                // on one list.
                final ArrayList codes = new ArrayList();
                // Holds the clclave of each stop already on the route, and is passed to both the
                // task and the item listener.
                final HashSet<String> routeKeys = new HashSet<>();
                for (RutaParada rutaParada : activity.stops) {
                    routeKeys.add(rutaParada.getClclave());
                }
                LinearLayout linearLayout = new LinearLayout(activity);
                linearLayout.setOrientation(LinearLayout.VERTICAL);
                // 16dp in pixels: at density 2.0 this gives 32px at the sides, 16px on top and
                // none at the bottom.
                int padding = (int) (activity.getResources().getDisplayMetrics().density * 16.0f);
                linearLayout.setPadding(padding, padding / 2, padding, 0);
                EditText searchField = new EditText(activity);
                searchField.setHint("Nombre, negocio o código");
                searchField.setSingleLine(true);
                ListView listView = new ListView(activity);
                linearLayout.addView(searchField);
                // The list is fixed at 320dp high, so the dialog does not grow
                // with the number of results.
                linearLayout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) (activity.getResources().getDisplayMetrics().density * 320.0f)));
                ArrayList labels = new ArrayList();
                // The adapter is backed by labels, so entries placed there show up in the
                // list.
                ArrayAdapter arrayAdapter = new ArrayAdapter(activity, android.R.layout.simple_list_item_1, labels);
                listView.setAdapter(arrayAdapter);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(activity);
                dialogBuilder.setTitle("Agregar a la ruta del " + activity.scheduleLabel());
                dialogBuilder.setView(linearLayout);
                dialogBuilder.setNegativeButton("Cerrar", null);
                // The dialog is created here but shown only after the listeners are attached and
                // the task has run once.
                final Dialog dialog = dialogBuilder.create();
                final BusquedaClientesTask busquedaClientesTask = new BusquedaClientesTask(activity, codes, labels, searchField, routeKeys, arrayAdapter);
                searchField.addTextChangedListener(new RunnableTextWatcher(busquedaClientesTask));
                listView.setOnItemClickListener(new RouteStopClickListener(activity, codes, routeKeys, busquedaClientesTask));
                // This first run happens while the search field is still empty and before the
                // dialog is visible.
                busquedaClientesTask.run();
                dialog.show();
                return;
            case 1:
                ArrayList<RutaParada> stops = activity.stops;
                // With no stops the button does nothing and no dialog is shown.
                if (stops.isEmpty()) {
                    return;
                }
                EditText noteField = new EditText(activity);
                noteField.setHint("Nota para la oficina (opcional)");
                noteField.setMaxLines(3);
                int notePadding = (int) (activity.getResources().getDisplayMetrics().density * 20.0f);
                FrameLayout frameLayout = new FrameLayout(activity);
                frameLayout.setPadding(notePadding, notePadding / 2, notePadding, 0);
                frameLayout.addView(noteField);
                AlertDialog.Builder sendBuilder = new AlertDialog.Builder(activity);
                sendBuilder.setTitle("Enviar ruta del " + activity.scheduleLabel());
                // For frequency 2 and selectedDay 3, the suffix uses DAY_NAMES[2] in lower case.
                // Frequency 3 or more gives the four-week text, and 1 or less ends with a period.
                // selectedDay is treated as 1-based, so a value outside DAY_NAMES throws.
                sendBuilder.setMessage(stops.size() + " clientes en este orden. La oficina la revisa y, si la aprueba, la recibes en Mi Ruta desde ese día"
                        + (activity.frequency > 1
                        ? ", " + (activity.frequency == 2
                        ? "un " + ActivityProponerRuta.DAY_NAMES[activity.selectedDay - 1].toLowerCase() + " sí y otro no."
                        : "cada 4 semanas.")
                        : "."));
                sendBuilder.setView(frameLayout);
                // The EditText itself is passed, since it is still empty when the listener is
                // built.
                sendBuilder.setPositiveButton("Enviar", new DialogActionListener(activity, 2, noteField));
                // Cancelar has a null listener, so it only dismisses the dialog.
                sendBuilder.setNegativeButton("Cancelar", null);
                sendBuilder.show();
                return;
            default:
                activity.fetchPlan();
                return;
        }
    }
}
