/*
 * Handles a click on a dialog choice in one of two ways, set by kind: kind 0 stores data[which] in
 * the CustomerListAdapter's visitReason, and any other kind passes the activity, the Uri in data,
 * the dialog and which to SerUpdateApk.onInstallClicked.
 */
package com.dev.app.sellerone.Controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.net.Uri;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;
    public final Object data;

    public ChoiceClickListener(Object target, int kind, Object data) {
        this.kind = kind;
        this.target = target;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (kind) {
            case 0: {
                CustomerListAdapter adapter = (CustomerListAdapter) target;
                String[] motivos = (String[]) data;
                // VisitSaveClickListener reads this field when the visit is saved.
                adapter.visitReason = motivos[which];
                return;
            }
            default: SerUpdateApk.onInstallClicked((Activity) target, (Uri) data, dialog, which); return;
        }
    }
}
