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
        switch (mode) {
            case 0:
                client.getClass();
                // Any Exception from the upload is printed and dropped, so none escapes run().
                try {
                    // CODCLIE is read when run() executes, not when the runnable is built. A
                    // change made in between is used.
                    SellerUtils.uploadPhoto(client, file, client.CODCLIE);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                client.getClass();
                try {
                    SellerUtils.uploadPhoto(client, file, client.CODCLIE);
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
