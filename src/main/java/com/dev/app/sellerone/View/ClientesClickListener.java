/*
 * Reacts to taps on rows of the Clientes list. It copies the tapped client's columns from
 * Clientes' shared cursor into its clienteCodigos array, then calls Clientes.seleccionarCliente
 * with the client code. The row is found by mapping the tapped view to its adapter position and
 * moving the cursor there, so the cursor and the RecyclerView must list the same rows in the same
 * order. Mode 0 also pushes pending invoices after every tap, while any other mode only selects
 * and swallows errors from reading the cursor.
 */
package com.dev.app.sellerone.View;

import android.view.View;

import com.dev.app.sellerone.Controller.SellerUtils;

public final class ClientesClickListener implements View.OnClickListener {
    public final int mode;
    public final Clientes clientes;

    public ClientesClickListener(Clientes clientes, int mode) {
        this.mode = mode;
        this.clientes = clientes;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // With no cursor, or no row under a view the list is reloading, nothing is
                // selected, but pending invoices are still sent.
                if (clientes.cursor != null && clientes.cursor.moveToPosition(clientes.recyclerView.getChildAdapterPosition(view))) {
                    // A fresh array is built on each selection: slots 0 to 14 are filled and slot
                    // 15 stays null. The array is replaced before seleccionarCliente runs.
                    clientes.clienteCodigos = new String[16];
                    clientes.clienteCodigos[0] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CODCLIE"));
                    clientes.clienteCodigos[1] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("NOMBRE"));
                    clientes.clienteCodigos[2] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("RSOCIAL"));
                    clientes.clienteCodigos[3] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLBARRIO"));
                    clientes.clienteCodigos[4] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLDIRECC"));
                    clientes.clienteCodigos[5] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLTELEFONO"));
                    // Slot 6 is taken from Clientes' diaSemana field, not from a cursor column.
                    clientes.clienteCodigos[6] = clientes.diaSemana;
                    clientes.clienteCodigos[7] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLRTN"));
                    clientes.clienteCodigos[8] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLAT"));
                    clientes.clienteCodigos[9] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLNG"));
                    clientes.clienteCodigos[10] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("LMTCRE"));
                    clientes.clienteCodigos[11] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("EMAIL"));
                    clientes.clienteCodigos[12] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLTELEFONOC"));
                    clientes.clienteCodigos[13] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("SALDO"));
                    clientes.clienteCodigos[14] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CNDPAGO"));
                    // The client code is read again from the cursor rather than taken from slot 0,
                    // but both come from the CODCLIE column of the same row.
                    Clientes.seleccionarCliente(clientes, clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CODCLIE")));
                }
                SellerUtils.sendPendingInvoices(Boolean.FALSE);
                return;
            default:
                // Any exception while reading the row is printed, and the tap then does nothing
                // more. This covers getColumnIndexOrThrow failing on a missing column and a read
                // while the cursor is off a row. By then clienteCodigos may already hold a new,
                // partly filled array.
                try {
                    if (clientes.cursor != null) {
                        clientes.cursor.moveToPosition(clientes.recyclerView.getChildAdapterPosition(view));
                        clientes.clienteCodigos = new String[16];
                        clientes.clienteCodigos[0] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CODCLIE"));
                        clientes.clienteCodigos[1] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("NOMBRE"));
                        clientes.clienteCodigos[2] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("RSOCIAL"));
                        clientes.clienteCodigos[3] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLBARRIO"));
                        clientes.clienteCodigos[4] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLDIRECC"));
                        clientes.clienteCodigos[5] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLTELEFONO"));
                        clientes.clienteCodigos[6] = clientes.diaSemana;
                        clientes.clienteCodigos[7] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLRTN"));
                        clientes.clienteCodigos[8] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLAT"));
                        clientes.clienteCodigos[9] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLNG"));
                        clientes.clienteCodigos[10] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("LMTCRE"));
                        clientes.clienteCodigos[11] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("EMAIL"));
                        clientes.clienteCodigos[12] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CLTELEFONOC"));
                        clientes.clienteCodigos[13] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("SALDO"));
                        clientes.clienteCodigos[14] = clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CNDPAGO"));
                        Clientes.seleccionarCliente(clientes, clientes.cursor.getString(clientes.cursor.getColumnIndexOrThrow("CODCLIE")));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
        }
    }
}
