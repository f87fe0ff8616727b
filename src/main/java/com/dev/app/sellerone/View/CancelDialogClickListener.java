/*
 * Handles a button press in a dialog shown over an invoice screen, choosing its effect by an
 * action code fixed when the listener is built. Code 2 deletes the cart rows in CAR for the client
 * code shown in the fragment, shows a toast, returns result 2 with a "close" extra of 2, and
 * finishes the activity. Codes 4 and 6 only finish the activity, and any other code does nothing.
 * The pressed button index is never read.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.Toast;

public final class CancelDialogClickListener implements DialogInterface.OnClickListener{
    public final int action;
    public final InvoiceFragment fragment;
    public CancelDialogClickListener(InvoiceFragment fragmentargs, int actionargs){
        action = actionargs;
        fragment = fragmentargs;
    }
    @Override
    public void onClick(DialogInterface dialog, int which){
        switch(action){

        case 2: { //CANCELAR
                String sql = "DELETE FROM CAR WHERE CODCLIE = ?";
                // The delete runs before setResult and finish, so the cart is already empty when
                // the calling screen receives result 2.
                fragment.database.getWritableDatabase().execSQL(sql, new Object[]{fragment.clientCodeView.getText().toString()});
                Toast.makeText(fragment.getActivity(), "Cancelado.", Toast.LENGTH_LONG).show();
                Intent returnIntentOK = new Intent();
                returnIntentOK.putExtra("close", 2);
                fragment.getActivity().setResult(2, returnIntentOK);

                fragment.getActivity().finish();
                return;
                            }

                            case 4: {
                fragment.getActivity().finish();
                return;
                            }

                            case 6: {
                fragment.getActivity().finish();
                return;
                                   }
                            default:
                return;
                                   }

                                   }
                                   }
