/*
 * Forwards a row's click and long click to whatever listener the adapter holds at that moment, so
 * a listener set after the row was bound still receives them. A long click always calls
 * onEntryPreview with the stored text, whichever mode is set, and returns true to consume the
 * event. Nothing happens while the adapter has no listener.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;

/**
 * Row button listener. The constructor's argument order picks the action: (adapter, docNumber,
 * date) modifies, (adapter, clientCode, docNumber) shows the detail.
 */
public final class EntryClickListener implements View.OnClickListener, View.OnLongClickListener {

    /**
     * 1 routes text to onEntryModify as a date; 0 routes it to onEntryShowDetail as a client code.
     */
    public final int mode;

    public final InvoiceAdapter host;

    public final int docNumber;
    public final String text;

        public EntryClickListener(InvoiceAdapter adapter, int number, String value) {
            mode = 1;

            host = adapter;
            docNumber = number;
            text = value;
        }

        public EntryClickListener( InvoiceAdapter adapter, String value, int number) {
            mode = 0;

            host = adapter;
            text = value;
            docNumber = number;
        }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0: {
                EntryActionListener listener = host.listener;
                if (listener != null) {
                    listener.onEntryShowDetail(docNumber, text);
                }
                return;
            }
            default: {
                EntryActionListener listener = host.listener;
                if (listener != null) {
                    listener.onEntryModify(docNumber, text);
                }
            }
        }
    }

    @Override
    public final boolean onLongClick(View view) {
        if (host.listener != null) host.listener.onEntryPreview(docNumber, text);
        return true;
    }
}
