/*
 * Fixes one row's client code, document number, total and date when it is created, but reads the
 * adapter's listener only at click time, so a listener set after the rows were bound still
 * receives the click.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;

/**
 * Hands the row's client code, document number, total and date to the adapter's listener, which
 * asks for a cancellation.
 */
public final class EntryCancelClickListener implements View.OnClickListener {

    public final InvoiceAdapter host;
    public final String clientCode;
    public final int docNumber;
    public final double total;
    public final String date;

    public EntryCancelClickListener(
            InvoiceAdapter adapter,
            String code,
            int number,
            double amount,
            String fecha) {
        host = adapter;
        clientCode = code;
        docNumber = number;
        total = amount;
        date = fecha;
    }

    @Override
    public final void onClick(View view) {
        EntryActionListener listener = host.listener;
        // With no listener set, the click is ignored.
        if (listener != null) {
            listener.onEntryCancel(clientCode, docNumber, total, date);
        }
    }
}
