package com.dev.app.sellerone.Controller;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.dev.app.sellerone.View.Login;

public final class LogoutClickListener implements DialogInterface.OnClickListener {

    public final int mode;

    public final Activity activity;

    public LogoutClickListener(Activity activity, int i) {
        this.mode = i;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        int i4 = this.mode;
        Activity activity = this.activity;
        switch (i4) {
            case 0:
                activity.getSharedPreferences("User", 0).getString("TIPO", "");
                if (!SellerUtils.isMobileDataEnabled(activity)) {
                    SellerUtils.showNoConnectionDialog(activity);
                }
                if (SellerUtils.isAirplaneModeOn(activity)) {
                    SellerUtils.showNoConnectionDialog(activity);
                    break;
                }
                break;
            case 1:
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
