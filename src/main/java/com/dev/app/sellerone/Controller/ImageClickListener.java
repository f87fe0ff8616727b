/*
 * Acts on a tap on a chat image according to the action chosen at construction. Action 0 starts
 * ViewImage with the image name and the adapter's user code as extras. Any other action builds a
 * server URL from the adapter's user code and the Uri text, removes a same-named file from the
 * public Downloads folder, and hands an asynchronous download to FileDownloadCallback.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;

/** Clic sobre una imagen del chat: la abre completa (0) o la descarga (otro valor). */
public final class ImageClickListener implements View.OnClickListener {

    public final int action;
    public final ChatAdapter adapter;
    public final Uri uri;

    public ImageClickListener(ChatAdapter adapter, Uri uri, int action) {
        this.action = action;
        this.adapter = adapter;
        this.uri = uri;
    }

    public void onClick(View v) {
        switch (action) {
            default: {
                // The Uri's string form is used as a relative file name, both in the URL and as
                // the local name.
                String imageUrl = SellerUtils.server() + "mega/test/Chats/uploads/" + adapter.userCode + "/" + uri;
                String filename = uri.toString();
                Context context = adapter.context;

                try {
                    File path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
                    File file = new File(path, filename);

                    // A name that resolves outside Downloads, for example one containing "..",
                    // makes the click end with no toast and no request.
                    if (!file.getCanonicalPath().startsWith(path.getCanonicalPath() + File.separator)) {
                        break;
                    }

                    // An earlier file of the same name is removed before the request starts.
                    if (file.exists()) file.delete();

                    Toast.makeText(context, "Descargando, espere...", Toast.LENGTH_LONG).show();

                    RestData apiInterface = SellerUtils.createApiService();
                    // enqueue returns at once. The callback receives the context, an empty
                    // one-slot File array and the bare file name.
                    apiInterface.download(imageUrl).enqueue(new FileDownloadCallback(context, new File[1], filename));

                } catch (Exception e) {
                    e.printStackTrace();

                }
                break;
            }
            case 0: {
                Intent intent = new Intent(adapter.context, ViewImage.class);
                intent.putExtra("fileimg", uri.toString());
                intent.putExtra("uscod", adapter.userCode);
                adapter.context.startActivity(intent);
                break;
            }
        }
    }
}
