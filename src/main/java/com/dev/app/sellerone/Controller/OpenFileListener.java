/*
 * Dialog button handler that opens a downloaded file in whatever app handles its type. The MIME
 * type is looked up from the path's extension. The file is shared through the app's FileProvider
 * authority with a read grant, so the receiving app can read it without direct file access.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * "Abrir" del aviso de descarga: abre el archivo descargado con la app que maneje su tipo.
 */
public final class OpenFileListener implements DialogInterface.OnClickListener {
    public final Context context;
    public final String path;

    public OpenFileListener(Context context, int kind, String path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // An unknown extension gives a null type, leaving the Intent with data but no type.
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(path));
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(FileProvider.getUriForFile(context, "com.dev.app.sellerone", new File(path)), type)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an activity.
        context.startActivity(intent);
    }
}
