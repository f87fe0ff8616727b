/*
 * Dialog listener whose click does nothing, so the button only dismisses; onClick never reads the
 * stored action code.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;

public final class NoOpClickListener implements DialogInterface.OnClickListener {
    public final int action;

    public NoOpClickListener(int action) {
        this.action = action;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Every option only closes the dialog.
    }
}
