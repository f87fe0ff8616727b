package com.dev.app.sellerone.View;

import com.dev.app.sellerone.Controller.SellerUtils;

import java.io.File;

/**
 * Uploads the photo file under the client's code.
 */
public final class ClientPhotoSaveRunnable implements Runnable {
    public final int mode;
    public final NuevoCliente client;
    public final File file;

    public ClientPhotoSaveRunnable(NuevoCliente client, File photoFile, int mode) {
        this.mode = mode;
        this.client = client;
        this.file = photoFile;
    }

    @Override
    public final void run() {
        int h = this.mode;
        NuevoCliente a = this.client;
        File file = this.file;
        switch (h) {
            case 0:
                int i = NuevoCliente.DEFAULT_FLAG;
                a.getClass();
                // Any Exception from the upload is printed and dropped, so none escapes run().
                try {
                    // CODCLIE is read when run() executes, not when the runnable is built. A
                    // change made in between is used.
                    SellerUtils.uploadPhoto(a, file, a.CODCLIE);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                int i2 = NuevoCliente.DEFAULT_FLAG;
                a.getClass();
                try {
                    SellerUtils.uploadPhoto(a, file, a.CODCLIE);
                    return;
                } catch (Exception e2) {
                    e2.printStackTrace();
                    return;
                }
        }
    }
}
