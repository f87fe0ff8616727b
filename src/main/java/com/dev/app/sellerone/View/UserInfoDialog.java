/*
 * Builds a non-cancelable AlertDialog showing details of the user row in USER whose LOGIN is 'A'.
 * These are the route, company, sync date, mode, warehouse, phone, last document number and
 * remaining numbers. The company logo is loaded from a file in the app's internal files directory
 * when that file exists. When the query returns a cursor, the dialog also gets a support chat
 * button that opens ChatActivity with the user's code and name. The accept button is handled by
 * FilterDialogListener.
 */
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

public final class UserInfoDialog extends DialogFragment {
    /**
     * Used only to get the DatabaseHelper instance; it is set from outside this class, not from
     * getActivity().
     */
    public Context context;

    public TextView rutaText;

    public TextView companiaText;

    public TextView syncText;

    public TextView modeText;

    public TextView lastNumberText;

    public TextView warehouseText;

    public TextView phoneText;

    public TextView availableText;

    /**
     * Android recreates DialogFragments through the public no-argument constructor, so it must
     * stay.
     */
    public UserInfoDialog() {}

    @Override // android.app.DialogFragment
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        builder.setTitle("Información del Usuario");
        // With cancelable false, back presses and outside touches do not close the dialog, so the
        // user closes it through its buttons.
        setCancelable(false);
        Bitmap bitmap = null;
        View dialogView = layoutInflater.inflate(R.layout.layout_user_dialog, null);
        this.rutaText = (TextView) dialogView.findViewById(R.id.rutaTextView);
        this.companiaText = (TextView) dialogView.findViewById(R.id.companyTextView);
        this.phoneText = (TextView) dialogView.findViewById(R.id.phoneTextView);
        this.syncText = (TextView) dialogView.findViewById(R.id.syncTextView);
        this.modeText = (TextView) dialogView.findViewById(R.id.modeTextView);
        this.warehouseText = (TextView) dialogView.findViewById(R.id.warehouseTextView);
        this.lastNumberText = (TextView) dialogView.findViewById(R.id.lastNumberTextView);
        this.availableText = (TextView) dialogView.findViewById(R.id.availableTextView);
        Context activity = getActivity();
        Activity currentActivity = SellerUtils.currentActivity;
        File file = new File(activity.getApplicationContext().getFilesDir(), "logo_empresa");
        if (file.exists()) {
            bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
        }
        // A missing or undecodable logo file leaves bitmap null, and the ImageView keeps whatever
        // the layout gives it.
        if (bitmap != null) {
         ((ImageView) dialogView.findViewById(R.id.logoempresa)).setImageBitmap(bitmap);
        }
        // DISP is HASTA minus ULTNUM, so HASTA 500 and ULTNUM 123 show 377. COMPA is the largest
        // NOMBRE in EMPRE, repeated on the row.
        Cursor userCursor = DatabaseHelper.getInstance(this.context).runCursorQuery("SELECT CODUSER, (RUTA||'-'||NOMBRE) AS USUARIO,TIPO,ESTATUS,FECHASYNC,PASSW, (SELECT DISTINCT MAX(NOMBRE) FROM EMPRE) AS COMPA, ALMACEN, SERIE, ULTNUM, PHNUMBER, (HASTA-ULTNUM) AS DISP  FROM USER WHERE LOGIN = 'A'; ");
        if (userCursor != null) {
            userCursor.moveToPosition(0);
            String serie = userCursor.getString(userCursor.getColumnIndexOrThrow("SERIE"));
            StringBuilder numberBuilder = new StringBuilder();
            // Left-pads ULTNUM with zeros to 8 characters: "123" gets five zeros, giving
            // "00000123". With serie "A" this shows as "Ultima: A-00000123".
            numberBuilder.append("00000000".substring(0, 8 - String.valueOf(userCursor.getString(userCursor.getColumnIndexOrThrow("ULTNUM"))).length()));
            numberBuilder.append(userCursor.getString(userCursor.getColumnIndexOrThrow("ULTNUM")));
            String lastNumber = numberBuilder.toString();
            android.content.Intent chat = new android.content.Intent(activity, ChatActivity.class)
                    .putExtra("uscod", userCursor.getString(userCursor.getColumnIndexOrThrow("CODUSER")))
                    .putExtra("usrname", userCursor.getString(userCursor.getColumnIndexOrThrow("USUARIO")));
            // The extras carry CODUSER as "uscod" and the route-name label as "usrname". This
            // button is added only when the cursor is not null.
            builder.setNeutralButton("Chat de soporte", (dialog, which) -> startActivity(chat));
            this.lastNumberText.setText("Ultima: " + serie + "-" + lastNumber);
            this.availableText.setText("Disponibles: " + userCursor.getString(userCursor.getColumnIndexOrThrow("DISP")));
            this.warehouseText.setText("Almacen: " + userCursor.getString(userCursor.getColumnIndexOrThrow("ALMACEN")));
            this.phoneText.setText("Numero Teléfono: " + userCursor.getString(userCursor.getColumnIndexOrThrow("PHNUMBER")));
            this.rutaText.setText("Ruta: " + userCursor.getString(userCursor.getColumnIndexOrThrow("USUARIO")));
            this.companiaText.setText("Compañia: " + userCursor.getString(userCursor.getColumnIndexOrThrow("COMPA")));
            this.syncText.setText("Sincronizado: " + userCursor.getString(userCursor.getColumnIndexOrThrow("FECHASYNC")));
            this.modeText.setText("Modo: " + userCursor.getString(userCursor.getColumnIndexOrThrow("TIPO")));
            userCursor.close();
        }
        builder.setPositiveButton("Aceptar", new FilterDialogListener(2, this));
        builder.setView(dialogView);
        return builder.create();
    }

    /**
     * The int argument is ignored; this builds the same dialog as the no-argument constructor.
     */
    public UserInfoDialog(int i) {}
}
