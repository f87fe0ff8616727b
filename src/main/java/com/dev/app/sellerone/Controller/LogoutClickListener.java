/*
 * Dialog button handler bound to an activity, with mode choosing the reaction: 0 checks
 * connectivity and shows SellerUtils' no-connection dialog, 1 restarts at the Login screen with
 * the USR extra set to INACTIVO, and any other mode finishes the activity's task affinity.
 */
package com.dev.app.sellerone.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.dev.app.sellerone.View.Login;

public final class LogoutClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final Activity activity;

    public LogoutClickListener(Activity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (mode) {
            case 0:
                activity.getSharedPreferences("User", Context.MODE_PRIVATE).getString("TIPO", "");
                // The two checks are independent, so with mobile data off and airplane mode on,
                // the no-connection dialog is shown twice.
                if (!SellerUtils.isMobileDataEnabled(activity)) {
                    SellerUtils.showNoConnectionDialog(activity);
                }
                if (SellerUtils.isAirplaneModeOn(activity)) {
                    SellerUtils.showNoConnectionDialog(activity);
                    break;
                }
                break;
            case 1:
                // The class name is compared so that an activity that already is Login is neither
                // restarted nor finished.
                if (!activity.getClass().getName().equals("com.dev.app.sellerone.View.Login")) {
                    activity.startActivity(new Intent(activity, Login.class).putExtra("USR", "INACTIVO"));
                    activity.finish();
                    break;
                }
                break;
            default:
                activity.finishAffinity();
                break;
        }
    }
}
