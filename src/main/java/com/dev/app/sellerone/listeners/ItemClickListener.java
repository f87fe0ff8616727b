/*
 * One item click listener serves two lists, told apart by the type of target: a
 * PendingOrdersFragment row is looked up in its cursor, and any other target gets the tapped row's
 * context menu.
 */
package com.dev.app.sellerone.listeners;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dev.app.sellerone.View.InvoiceFragment;
import com.dev.app.sellerone.View.PendingOrdersFragment;

/**
 * Row taps: a pending order opens its lines; a cart line opens its context menu (delete).
 */
public final class ItemClickListener implements AdapterView.OnItemClickListener {
    public final Object target;
    /**
     * Null when built for InvoiceFragment; for pending orders, it is the view handed on to
     * showDocumentLines.
     */
    public final ViewGroup container;

    public ItemClickListener(int kind, InvoiceFragment fragment) {
        this.target = fragment;
        this.container = null;
    }

    public ItemClickListener(PendingOrdersFragment fragment, int kind, ViewGroup container) {
        this.target = fragment;
        this.container = container;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (target instanceof PendingOrdersFragment) {
            PendingOrdersFragment fragment = (PendingOrdersFragment) target;
            Cursor cursor = fragment.pendingCursor;
            // The list position is used as the cursor row, so the list must show the cursor's rows
            // in the same order; _id and NPED are read by column name, and a missing column
            // throws.
            cursor.moveToPosition(position);
            fragment.showDocumentLines(cursor.getString(cursor.getColumnIndexOrThrow("_id")), cursor.getInt(cursor.getColumnIndexOrThrow("NPED")), container);
        } else {
            parent.showContextMenuForChild(view);
        }
    }
}
