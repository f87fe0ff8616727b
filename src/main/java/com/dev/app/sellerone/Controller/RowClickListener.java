/*
 * Serves two kinds of rows with one click class. When the customer adapter field is non-null it
 * handles a customer row; otherwise it forwards the invoice row's send request. Each customer
 * action first moves the adapter's shared cursor to the holder's current position and reads
 * CODCLIE from it.
 */
package com.dev.app.sellerone.Controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.Toast;

import com.dev.app.sellerone.View.MapClientes;
import com.dev.app.sellerone.View.NuevoCliente;

/**
 * Invoice rows (adapter and document number):
 * Sends the entry whose document number was fixed when the row was bound. Does nothing while the
 * adapter has no listener.
 * Customer rows (constructor with a holder):
 * Click handler for a customer row. kind picks the action: 0 opens the map, 1 opens the customer
 * editor, any other value asks for a visit reason.
 */
public final class RowClickListener implements View.OnClickListener {

    public final InvoiceAdapter host;

    public final int docNumber;

    public final int kind;
    public final CustomerListAdapter adapter;
    public final CustomerViewHolder holder;

    public RowClickListener(InvoiceAdapter adapter, int number) {
        host = adapter;
        docNumber = number;
        this.kind = 0;
        this.adapter = null;
        // The customer fields stay null, so onClick takes the invoice path.
        this.holder = null;
    }

    public RowClickListener(CustomerListAdapter adapter, CustomerViewHolder holder, int kind) {
        this.kind = kind;
        this.adapter = adapter;
        this.holder = holder;
        // host is null here; the adapter check in onClick keeps this instance off the invoice
        // path.
        host = null;
        docNumber = 0;
    }

    @Override
    public final void onClick(View view) {
        if (adapter != null) {
            onCustomerClick();
            return;
        }
        EntryActionListener listener = host.listener;
        if (listener != null) {
            listener.onEntrySend(docNumber);
        }
    }

    private void onCustomerClick() {
        switch (kind) {
            case 0: {
                Cursor cursor = adapter.cursor;
                // Uses the binding position at click time, so a row that moved since it was bound
                // still reads its own client. The shared cursor is left at that row.
                cursor.moveToPosition(holder.getBindingAdapterPosition());
                Context context = adapter.context;
                Intent intent = new Intent(context, MapClientes.class);
                context.startActivity(intent.putExtra("CODCLIE", cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE"))));
                return;
            }
            case 1: {
                Cursor cursor = adapter.cursor;
                cursor.moveToPosition(holder.getBindingAdapterPosition());
                Context context = adapter.context;
                Toast.makeText(context, "Modificando.", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent(context, NuevoCliente.class);
                context.startActivity(intent.putExtra("CODCLIE", cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE"))));
                return;
            }
            default: {
                Cursor cursor = adapter.cursor;
                cursor.moveToPosition(holder.getBindingAdapterPosition());
                // The client code is read before the dialog opens, because the shared cursor can
                // move while the dialog is shown.
                String codigo = cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE"));
                Context context = adapter.context;
                String[] motivos = DatabaseHelper.getInstance(context).getMotivosNombres();

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setTitle("Motivos de Visita");

                // Cleared before the list is shown with no item checked (-1), so a reason left
                // from an earlier dialog is not carried into this one.
                adapter.visitReason = "";
                builder.setSingleChoiceItems(motivos, -1, new ChoiceClickListener(adapter, 0, motivos));

                // The save listener receives the holder and the client code captured above.
                builder.setPositiveButton(android.R.string.yes, new VisitSaveClickListener(adapter, holder, codigo));
                builder.create().show();
                return;
            }
        }
    }
}
