/*
 * Dialog button handler whose mode picks the action: 0 finishes the current activity's whole task
 * affinity, 1 and 2 finish only SellerUtils.currentActivity, and any other mode dismisses the
 * shared progress dialog.
 */
package com.dev.app.sellerone.Controller;

import android.content.DialogInterface;

public final class DialogClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public DialogClickListener(int i) {
        this.mode = i;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        switch (this.mode) {
            case 0:
                SellerUtils.currentActivity.finishAffinity();
                break;
            case 1:
                SellerUtils.currentActivity.finish();
                break;
            case 2:
                SellerUtils.currentActivity.finish();
                break;
            default:
                // The dismiss happens only when SellerUtils.showProgress is set; otherwise the
                // click does nothing.
                if (SellerUtils.showProgress) {
                    SellerUtils.progressDialog.dismiss();
                    break;
                }
                break;
        }
    }
}
