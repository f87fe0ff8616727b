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

    /**
     * mode picks the action in onClick; 0 opens the search dialog, 1 opens the send dialog, and
     * any other value reloads the plan.
     */
    public RouteProposalClickListener(ActivityProponerRuta route, int mode) {
        this.mode = mode;
        this.route = route;
    }

    @Override
    public final void onClick(View rootV) {
        int h = this.mode;
        ActivityProponerRuta a = this.route;
        switch (h) {
            case 0:
                String[] strArr = ActivityProponerRuta.DAY_NAMES;
                a.getClass();
                final ArrayList arrayList = new ArrayList();
                // Holds the clave of every stop already on the route. The search task and the item
                // listener both get this same set.
                final HashSet<String> hashSet = new HashSet<>();
                for (RutaParada rutaParada : a.stops) {
                    hashSet.add(rutaParada.getClclave());
                }
                LinearLayout linearLayout = new LinearLayout(a);
                linearLayout.setOrientation(1);
                // 16dp in pixels, e.g. 32px at density 2.0. The top padding is half of that.
                int i = (int) (a.getResources().getDisplayMetrics().density * 16.0f);
                linearLayout.setPadding(i, i / 2, i, 0);
                EditText editText = new EditText(a);
                editText.setHint("Nombre, negocio o código");
                editText.setSingleLine(true);
                ListView listView = new ListView(a);
                linearLayout.addView(editText);
                // -1 is MATCH_PARENT. The list is fixed at 320dp high, so the dialog does not grow
                // with the number of results.
                linearLayout.addView(listView, new LinearLayout.LayoutParams(-1, (int) (a.getResources().getDisplayMetrics().density * 320.0f)));
                ArrayList arrayList2 = new ArrayList();
                // The adapter is backed by arrayList2, so entries placed there show up in the
                // list.
                ArrayAdapter arrayAdapter = new ArrayAdapter(a, android.R.layout.simple_list_item_1, arrayList2);
                listView.setAdapter(arrayAdapter);
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(a);
                dialogBuilder.setTitle("Agregar a la ruta del " + a.scheduleLabel());
                dialogBuilder.setView(linearLayout);
                dialogBuilder.setNegativeButton("Cerrar", null);
                final Dialog dialog = dialogBuilder.create();
                final BusquedaClientesTask busquedaClientesTask = new BusquedaClientesTask(a, arrayList, arrayList2, editText, hashSet, arrayAdapter);
                editText.addTextChangedListener(new RunnableTextWatcher(busquedaClientesTask));
                listView.setOnItemClickListener(new RouteStopClickListener(a, arrayList, hashSet, busquedaClientesTask));
                // Runs the search once while the field is still empty, before the dialog appears.
                // Later runs come from text changes.
                busquedaClientesTask.run();
                dialog.show();
                return;
            case 1:
                ArrayList<RutaParada> arrayList3 = a.stops;
                // An empty route opens no send dialog.
                if (arrayList3.isEmpty()) {
                    return;
                }
                EditText editText3 = new EditText(a);
                editText3.setHint("Nota para la oficina (opcional)");
                editText3.setMaxLines(3);
                int i2 = (int) (a.getResources().getDisplayMetrics().density * 20.0f);
                FrameLayout frameLayout = new FrameLayout(a);
                frameLayout.setPadding(i2, i2 / 2, i2, 0);
                frameLayout.addView(editText3);
                AlertDialog.Builder dialogBuilder2 = new AlertDialog.Builder(a);
                dialogBuilder2.setTitle("Enviar ruta del " + a.scheduleLabel());
                // selectedDay is 1-based here, because DAY_NAMES is indexed with selectedDay - 1.
                // Example: 5 stops, frequency 2, selectedDay 1 gives "5 clientes ..., un
                // <DAY_NAMES[0] lowercased> sí y otro no." Frequency 1 or less ends with "."; 3 or
                // more says "cada 4 semanas."
                dialogBuilder2.setMessage(arrayList3.size() + " clientes en este orden. La oficina la revisa y, si la aprueba, la recibes en Mi Ruta desde ese día"
                        + (a.frequency > 1
                        ? ", " + (a.frequency == 2
                        ? "un " + ActivityProponerRuta.DAY_NAMES[a.selectedDay - 1].toLowerCase() + " sí y otro no."
                        : "cada 4 semanas.")
                        : "."));
                dialogBuilder2.setView(frameLayout);
                dialogBuilder2.setPositiveButton("Enviar", new DialogActionListener(a, 2, editText3));
                dialogBuilder2.setNegativeButton("Cancelar", null);
                dialogBuilder2.show();
                return;
            default:
                String[] strArr2 = ActivityProponerRuta.DAY_NAMES;
                a.fetchPlan();
                return;
        }
    }
}
