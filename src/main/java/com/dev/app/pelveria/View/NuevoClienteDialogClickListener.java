package com.dev.app.sellerone.View;

import android.content.DialogInterface;
import android.content.Intent;

import com.dev.app.sellerone.Controller.SellerUtils;

import compat.PermissionRequest;
import permissions.PermissionCheck;
import util.DateUtils;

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
        switch (mode) {
            case 0:
                activity.finish();
                return;
            case 1:
                activity.finish();
                return;
            case 2:
                activity.finish();
                try {
                    // Index 6 is never set and stays null. The receiving screen reads the array by
                    // position, so the order must not change.
                    String[] strArr = new String[15];
                    strArr[0] = activity.client.getClcod() + "";
                    strArr[1] = activity.client.getNombrecl();
                    strArr[2] = activity.client.getNegociocl();
                    strArr[3] = activity.client.getBarriocl();
                    strArr[4] = activity.client.getDireccioncl();
                    strArr[5] = activity.client.getTelefonocl();
                    strArr[7] = activity.client.getRtncl();
                    // A null coordinate throws here, and the catch skips the navigation although
                    // the screen has already been finished.
                    strArr[8] = activity.client.getClat().toString();
                    strArr[9] = activity.client.getClng().toString();
                    strArr[10] = "0";
                    strArr[11] = activity.client.getEmail();
                    strArr[12] = activity.client.getTelefonoc();
                    strArr[13] = activity.client.getPoblacl();
                    strArr[14] = "CC";
                    activity.startActivity(new Intent(activity, TabDatosCliente.class).putExtra("cliecod", strArr));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            case 3:
                activity.finish();
                return;
            case 4:
                SellerUtils.downloadImage(activity.imageName);
                // The URL is the image base path plus the image name plus ".jpeg".
                activity.imageUrl = DateUtils.join(new StringBuilder("https://app.example/api/store/imgs/"), activity.imageName, ".jpeg");
                dialog.dismiss();
                return;
            case 5:
                activity.showPhotoDialog();
                return;
            default:
                // 0 means the permission is already granted.
                if (PermissionCheck.check(activity, "android.permission.CAMERA") == 0) {
                    activity.openCamera();
                    return;
                } else {
                    // The result comes back with request code 1001, the same code used by
                    // NuevoClienteClickListener.
                    PermissionRequest.request(activity, new String[]{"android.permission.CAMERA"}, 1001);
                    return;
                }
        }
    }
}
