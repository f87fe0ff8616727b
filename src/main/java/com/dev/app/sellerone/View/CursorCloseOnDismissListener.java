/*
 * When a dialog is dismissed, closes the owning fragment's category cursor and sets the field to
 * null, so a second dismiss or a later reopen finds null instead of a closed cursor.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;

public final class  CursorCloseOnDismissListener implements DialogInterface.OnDismissListener {
    public final ArticuloListFragment owner;

    public CursorCloseOnDismissListener(ArticuloListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        if (owner.categoryCursor != null) {
            owner.categoryCursor.close();
            owner.categoryCursor = null;
        }
    }
}
