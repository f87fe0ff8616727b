/*
 * Dialog button listener for PendingOrdersFragment: mode chooses between closing the dialog with
 * no further work and starting the send of everything pending.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;

import androidx.fragment.app.Fragment;

public final class SendPendingDataListener implements DialogInterface.OnClickListener {

    public final PendingOrdersFragment host;
    public final int mode; // 0 = no hace nada · otro = envía los datos pendientes

    public SendPendingDataListener(PendingOrdersFragment host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        Fragment fragment;
        // Only 0 is the do-nothing mode; every other value, negative ones included, sends.
        switch (mode) {
            // Does nothing. A button click on an AlertDialog closes the dialog by itself.
            case 0:
                break;

            default:
                // A new SellerUtils is built with the host's activity before each static send.
                // Pending invoices are sent before the rest of the pending data.
                fragment = this.host;
                new com.dev.app.sellerone.Controller.SellerUtils(fragment.getActivity());
                // Both sends get Boolean.TRUE, and the invoice call returns before the data call
                // is made.
                com.dev.app.sellerone.Controller.SellerUtils.sendPendingInvoices(Boolean.TRUE);
                new com.dev.app.sellerone.Controller.SellerUtils(fragment.getActivity());
                com.dev.app.sellerone.Controller.SellerUtils.sendPendingData(Boolean.TRUE);
                break;
        }
    }
}
