package com.dev.app.sellerone.Controller;

import android.view.View;

/**
 * Row button listener. The constructor's argument order picks the action: (adapter, position,
 * code) removes, (adapter, code, position) edits.
 */
public final class EntryClickListener implements View.OnClickListener, View.OnLongClickListener {

    public final int mode;

    public final InvoiceAdapter host;

    public final int position;
    public final String text;

        public EntryClickListener(InvoiceAdapter cam, int i, String cod) {
            mode = 1;

            host = cam;
            position = i;
            text = cod;
        }

        public EntryClickListener( InvoiceAdapter cam, String cod, int i) {
            mode = 0;

            host = cam;
            text = cod;
            position = i;
        }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                EntryActionListener lis = host.listener;
                // The adapter's listener is read at click time, so clicks before one is set do
                // nothing.
                if (lis != null) {
                    lis.onEntryEdit(position, text);
                }
                return;
            }
            default: {
                EntryActionListener lis = host.listener;
                if (lis != null) {
                    lis.onEntryRemove(position, text);
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (host.listener != null) host.listener.onEntryPreview(position, text);
        return true;
    }
}
