package com.dev.app.sellerone.View;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;

import java.io.File;

/**
 * Shows the logged-in user's route, company, numbering and sync data. setCancelable(false) keeps
 * back or an outside tap from dismissing it.
 */
public final class UserInfoDialog extends DialogFragment {
    public Context context;

    public TextView rutaText;

    public TextView companiaText;

    public TextView syncText;

    public TextView modeText;

    public TextView lastNumberText;

    public TextView warehouseText;

    public TextView phoneText;

    public TextView availableText;

    public UserInfoDialog() {}

    @Override // android.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        builder.setTitle("Información del Usuario");
        setCancelable(false);
        Bitmap bitmap = null;
        View inflate = layoutInflater.inflate(R.layout.layout_user_dialog, null);
        this.rutaText = (TextView) inflate.findViewById(R.id.rutaTextView);
        this.companiaText = (TextView) inflate.findViewById(R.id.companyTextView);
        this.phoneText = (TextView) inflate.findViewById(R.id.phoneTextView);
        this.syncText = (TextView) inflate.findViewById(R.id.syncTextView);
        this.modeText = (TextView) inflate.findViewById(R.id.modeTextView);
        this.warehouseText = (TextView) inflate.findViewById(R.id.warehouseTextView);
        this.lastNumberText = (TextView) inflate.findViewById(R.id.lastNumberTextView);
        this.availableText = (TextView) inflate.findViewById(R.id.availableTextView);
        Context activity = getActivity();
        Activity currentActivity = SellerUtils.currentActivity;
        // The logo is optional. If the file is missing or fails to decode, the layout's own image
        // stays.
        File file = new File(activity.getApplicationContext().getFilesDir(), "logo_empresa");
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        if (bitmap != null) {
         ((ImageView) inflate.findViewById(R.id.logoempresa)).setImageBitmap(bitmap);
        }
        // Reads the user row whose LOGIN is 'A'. DISP is HASTA minus ULTNUM, e.g. 500 - 120 = 380
        // numbers left. COMPA is the largest NOMBRE in EMPRE.
        Cursor runCursorQuery = DatabaseHelper.getInstance(this.context).runCursorQuery("SELECT CODUSER, (RUTA||'-'||NOMBRE) AS USUARIO,TIPO,ESTATUS,FECHASYNC,PASSW, (SELECT DISTINCT MAX(NOMBRE) FROM EMPRE) AS COMPA, ALMACEN, SERIE, ULTNUM, PHNUMBER, (HASTA-ULTNUM) AS DISP  FROM USER WHERE LOGIN = 'A'; ");
        if (runCursorQuery != null) {
            // Only the first row is shown. The reads below expect that row to exist.
            runCursorQuery.moveToPosition(0);
            String valueOf = runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("SERIE"));
            StringBuilder sb = new StringBuilder();
            // Left-pads ULTNUM with zeros to 8 characters, e.g. "123" becomes "00000123". A value
            // longer than 8 characters makes substring throw.
            sb.append("00000000".substring(0, 8 - String.valueOf(runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("ULTNUM"))).length()));
            sb.append(runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("ULTNUM")));
            String sb2 = sb.toString();
            android.content.Intent chat = new android.content.Intent(activity, ChatActivity.class)
                    .putExtra("uscod", runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("CODUSER")))
                    .putExtra("usrname", runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("USUARIO")));
            builder.setNeutralButton("Chat de soporte", (dialog, which) -> startActivity(chat));
            // Shown as SERIE, a dash, then the padded number, e.g. "A-00000123".
            this.lastNumberText.setText("Ultima: " + valueOf + "-" + sb2);
            this.availableText.setText("Disponibles: " + runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("DISP")));
            this.warehouseText.setText("Almacen: " + runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("ALMACEN")));
            this.phoneText.setText("Numero Teléfono: " + runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("PHNUMBER")));
            this.rutaText.setText("Ruta: " + runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("USUARIO")));
            this.companiaText.setText("Compañia: " + runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("COMPA")));
            this.syncText.setText("Sincronizado: " + runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("FECHASYNC")));
            this.modeText.setText("Modo: " + runCursorQuery.getString(runCursorQuery.getColumnIndexOrThrow("TIPO")));
            // The cursor is closed only after every field has been read.
            runCursorQuery.close();
        }
        builder.setPositiveButton("Aceptar", new FilterDialogListener(2, this));
        builder.setView(inflate);
        return builder.create();
    }

    public UserInfoDialog(int i) {}
}
