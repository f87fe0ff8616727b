/*
 * Button handler for the dialogs of the new-client screen, chosen by mode.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.dev.app.sellerone.Controller.SellerUtils;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.dev.app.sellerone.util.DateUtils;

/**
 * Dialog button handlers for {@link NuevoCliente}. Modes 0, 1 and 3 close the screen, mode 2 closes it and
 * opens the client's data tabs, mode 4 refreshes the client image URL, mode 5 shows the photo dialog and any
 * other mode opens the camera, asking for the permission first if needed.
 */
public final class NuevoClienteDialogClickListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final NuevoCliente activity;

    public NuevoClienteDialogClickListener(NuevoCliente activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        int mode = this.mode;
        NuevoCliente activity = this.activity;
        // Modes 0, 1 and 3 all just finish the activity.
        switch (mode) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.finish();
                return;
            case 2:
                // finish only marks the activity for closing, so the client screen below still
                // starts from this one.
                activity.finish();
                try {
                    // Slot 6 is left null, and slots 10 and 14 hold the fixed values "0" and "CC".
                    // Each other slot is filled from one client field.
                    String[] clientData = new String[15];
                    clientData[0] = activity.clie.getClcod() + "";
                    clientData[1] = activity.clie.getNombrecl();
                    clientData[2] = activity.clie.getNegociocl();
                    clientData[3] = activity.clie.getBarriocl();
                    clientData[4] = activity.clie.getDireccioncl();
                    clientData[5] = activity.clie.getTelefonocl();
                    clientData[7] = activity.clie.getRtncl();
                    // A null coordinate throws here. The catch below then skips opening the tabs,
                    // while the screen is still finishing.
                    clientData[8] = activity.clie.getClat().toString();
                    clientData[9] = activity.clie.getClng().toString();
                    clientData[10] = "0";
                    clientData[11] = activity.clie.getEmail();
                    clientData[12] = activity.clie.getTelefonoc();
                    clientData[13] = activity.clie.getPoblacl();
                    clientData[14] = "CC";
                    activity.startActivity(new Intent(activity, TabDatosCliente.class).putExtra("cliecod", clientData));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                activity.finish();
                return;
            case 4:
                SellerUtils.downloadImage(activity.CODCLIE);
                // photoPath is built from the server base, the image path, the client code and
                // ".jpeg" through DateUtils.join.
                activity.photoPath = DateUtils.join(new StringBuilder(SellerUtils.server() + "api/store/imgs/"), activity.CODCLIE, ".jpeg");
                dialog.dismiss();
                return;
            case 5:
                activity.showDialog();
                return;
            default:
                // The camera opens at once when the permission is already granted.
                if (ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    activity.dispatchTakePicture();
                    return;
                } else {
                    // Uses request code 1001, the same code the photo button in
                    // NuevoClienteClickListener passes.
                    ActivityCompat.requestPermissions(activity, new String[]{"android.permission.CAMERA"}, 1001);
                    return;
                }
        }
    }
}
