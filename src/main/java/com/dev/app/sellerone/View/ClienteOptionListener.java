/*
 * Dialog click handler that opens the TabDatosCliente screen for the client codes held by the
 * given Clientes activity, passing them under the "cliecod" extra.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;
import android.content.Intent;

public final class ClienteOptionListener implements DialogInterface.OnClickListener {
    public final int option;
    public final Clientes clientes;

    public ClienteOptionListener(Clientes clientes, int option) {
        this.option = option;
        this.clientes = clientes;
    }

    @Override
    public void onClick(final DialogInterface dialogInterface, final int which) {
        Intent intent;

        switch (option) {
            case 0:
                // clientes.clienteCodigos is read when the click happens, not when the listener is
                // built.
                intent = new Intent(clientes, TabDatosCliente.class).putExtra("cliecod", clientes.clienteCodigos);
                clientes.startActivity(intent);
                return;
            default:
                intent = new Intent(clientes, TabDatosCliente.class).putExtra("cliecod", clientes.clienteCodigos);
                clientes.startActivity(intent);
                return;
        }
    }
}
