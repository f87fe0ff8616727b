/*
 * Handles the button clicks of the client detail screen's dialogs, choosing what to do from the
 * integer value given at construction. With value 0 it checks the fragment's visit reason: an
 * empty reason shows a toast, "Cerro Operaciones" opens a confirmation dialog whose yes and no
 * buttons get new listeners with values 1 and 2, and any other reason saves the visit, sends
 * pending data and closes the activity. Value 1 marks the client inactive in CLIE before that same
 * save, send and close. Any other value does only those three steps.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;

public final class ClientDialogListener implements DialogInterface.OnClickListener {
    public final int value;
    public final ClientDetailFragment fragment;

    public ClientDialogListener(ClientDetailFragment fragment, int value) {
        this.value = value;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {

        switch (value) {

            case 0:

                // visitReason must be non-null here, since equals is called on it; an empty string
                // means no reason was picked.
                if (!fragment.visitReason.equals("")) {

                    if (fragment.visitReason.equals("Cerro Operaciones")) {

                        try {

                            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
                            // The helper is stored on the fragment here because the yes button's
                            // listener (value 1) later runs its update through fragment.dbHelper.
                            fragment.dbHelper = DatabaseHelper.getInstance(fragment.getActivity());

                            builder.setTitle("Inactivar Cliente");

                            builder.setMessage("¿Seguro desea inactivar este cliente, " + fragment.clientData[0] + ", no aparecera mas en el sistema.?.");
                            builder.setCancelable(false);

                            builder.setPositiveButton(android.R.string.yes, new ClientDialogListener(fragment, 1));

                            builder.setNegativeButton(android.R.string.no, new ClientDialogListener(fragment, 2));

                            AlertDialog alert = builder.create();
                            alert.show();

                        } catch (Exception ex) {
                            // If building or showing the dialog throws, the trace is printed and
                            // nothing is saved.
                            ex.printStackTrace();
                        }

                    } // Fin operaciones.

                    else {

                        fragment.saveVisit();

                        SellerUtils.sendPendingData(Boolean.FALSE);

                        fragment.getActivity().finish();

                    } // Fin else
                } // fin motivo.
                else {

                    Toast.makeText(fragment.getActivity(), "Seleccione un motivo.", Toast.LENGTH_LONG).show();

                } // Fin else
                break;

            case 1:

                // single quotes in the client code are doubled so the SQL literal stays intact
                String sql = "UPDATE CLIE SET ESTATUS = 'I', CLFECHA = '" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + "', SYNC = 'N' WHERE CODCLIE = '" + String.valueOf(fragment.clientData[0]).replace("'", "''") + "' ";

                // The update runs before saveVisit and sendPendingData, so the inactive status and
                // the new timestamp are already in the table when pending data is sent.
                fragment.dbHelper.execSql(sql);

                fragment.saveVisit();

                SellerUtils.sendPendingData(Boolean.FALSE);

                fragment.getActivity().finish();
                break;

            // Reached by the dialog's no button (value 2) and by any other value; the client stays
            // active.
            default:

                fragment.saveVisit();

                SellerUtils.sendPendingData(Boolean.FALSE);

                fragment.getActivity().finish();
                break;
        }
    }
}
