package com.dev.app.sellerone.Controller;

import android.view.View;

/**
 * Opens the entry at the position fixed when the row was bound. Does nothing while the adapter has
 * no listener.
 */
public final class RowClickListener implements View.OnClickListener {

    public final InvoiceAdapter host;

    public final int position;

    public RowClickListener(InvoiceAdapter adapter, int p) {
        host = adapter;
        position = p;
    }

    @Override
    public final void onClick(View view) {
        EntryActionListener lis = host.listener;
        if (lis != null) {
            lis.onEntryOpen(position);
        }
    }
}
