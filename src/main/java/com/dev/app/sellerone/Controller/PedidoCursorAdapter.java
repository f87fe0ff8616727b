/*
 * Binds rows of an order or client query to the listado_list_pedido layout, in a mode chosen once
 * at construction. In order mode a row shows its id, client name and address, formatted date,
 * total, document number, cancellation status and a sync icon taken from the SYNC and COMENT
 * columns. In client mode the order fields are hidden, and the row shows the id, client name,
 * address and a sync icon. The whole bind sits in one try/catch, so a failure such as a missing
 * column logs a stack trace and leaves later views as the recycled row had them.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dev.app.sellerone.R;
import com.dev.app.sellerone.View.MainActivity;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class PedidoCursorAdapter extends CursorAdapter {

    /**
     * True binds the client layout, false the order layout. It cannot change after construction.
     */
    public final boolean clientMode;

    public PedidoCursorAdapter(FragmentActivity context, Cursor cursor, boolean clientMode) {
        super(context, cursor, 0);
        this.clientMode = clientMode;
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Only inflates the layout. All data is filled in bindView, which also runs for recycled
        // views.
        return LayoutInflater.from(context).inflate(R.layout.listado_list_pedido, parent, false);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // The literal "L " prefix is followed by grouped digits using the default locale's
        // symbols. Under a US locale, 1234.5 becomes "L 1,234.50".
        DecimalFormat decimalFormat = new DecimalFormat("L #,###.00");
        // FECHA is expected as "yyyy-MM-dd HH:mm:ss" and is shown through displayFormat as
        // dd/MM/yyyy HH:mm:ss.
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        DateFormat sendDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        DateFormat displayFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");

        try {
            if (!clientMode) {
                TextView cabeza = view.findViewById(R.id.nitem);
                TextView cuerpo = view.findViewById(R.id.cuerpo);
                TextView descripcion = view.findViewById(R.id.valor);
                TextView total = view.findViewById(R.id.total);

                TextView npedido = view.findViewById(R.id.npedido);

                TextView estatus = view.findViewById(R.id.estatus);
                ImageView imagen = view.findViewById(R.id.imagen);

                TextView ubicacion = view.findViewById(R.id.ubicacion);
                Date fentrega = null;
                try {
                    // If FECHA is missing or unparsable, fentrega stays null and the raw FECHA
                    // text is shown instead.
                    fentrega = formatter.parse(cursor.getString(cursor.getColumnIndexOrThrow("FECHA")).toString());
                    sendDateFormat.parse(cursor.getString(cursor.getColumnIndexOrThrow("FCHENVIO")).toString());
                } catch (ParseException | NullPointerException e) {
                    e.printStackTrace();
                }
                // SYNC "Y" shows the cloud icon, which becomes a check mark when COMENT is
                // "FACTURADO". Any other SYNC value shows the red upload icon.
                if (cursor.getString(cursor.getColumnIndexOrThrow("SYNC")).equals("Y")){
                    imagen.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.cloud));
                    if (cursor.getString(cursor.getColumnIndexOrThrow("COMENT")).equals("FACTURADO")){
                        imagen.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.ic_check_circle_black_24dp));
                    }
                }else {
                    imagen.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.ic_cloud_upload_red));
                }
                cabeza.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                cuerpo.setText(cursor.getString(cursor.getColumnIndexOrThrow("RSOCIAL")) +"/"+ cursor.getString(cursor.getColumnIndexOrThrow("CLDIRECC")));
                descripcion.setText(fentrega != null ? displayFormat.format(fentrega) : cursor.getString(cursor.getColumnIndexOrThrow("FECHA")));
                total.setText(decimalFormat.format(cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"))));
                npedido.setText("N°Doc.: " + cursor.getString(cursor.getColumnIndexOrThrow("NPED")));

                // The status is cleared and hidden for rows that are not cancelled, because a
                // recycled view may still hold another row's "CANCELADO/" text.
                if (cursor.getString(cursor.getColumnIndexOrThrow("ESTATUS")).equals("C")) {
                    estatus.setVisibility(View.VISIBLE);
                    estatus.setText("CANCELADO/" + cursor.getString(cursor.getColumnIndexOrThrow("COMENT")));
                } else {
                    estatus.setVisibility(View.GONE);
                    estatus.setText("");
                }

                // The location view is made visible and coloured only when the query's ninth
                // column, at index 8, is named SYNC. It is red for "N" and green for any other
                // value.
                if (cursor.getColumnCount() > 8) {
                    if (cursor.getColumnName(8).equals("SYNC")) {
                        ubicacion.setVisibility(View.VISIBLE);

                        if (cursor.getString(cursor.getColumnIndexOrThrow("SYNC")).equals("N")) {
                            ubicacion.setTextColor(Color.RED);
                        } else {
                            ubicacion.setTextColor(Color.parseColor("#009d55"));
                        }

                    }
                }

            } else {
                TextView descripcion = view.findViewById(R.id.valor);
                TextView total = view.findViewById(R.id.total);

                TextView npedido = view.findViewById(R.id.npedido);

                TextView estatus = view.findViewById(R.id.estatus);

                ImageView imagen = view.findViewById(R.id.imagen);

                // INVISIBLE hides these order fields but keeps their space, so the row layout does
                // not shift.
                npedido.setVisibility(View.INVISIBLE);
                descripcion.setVisibility(View.INVISIBLE);
                total.setVisibility(View.INVISIBLE);

                TextView cabeza = view.findViewById(R.id.nitem);
                TextView cuerpo = view.findViewById(R.id.cuerpo);

                cabeza.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                // In client mode the status view holds the client address.
                estatus.setText(cursor.getString(cursor.getColumnIndexOrThrow("CLDIRECC")));

                // Example: with NOMBRE empty, only RSOCIAL is shown. With both set, the text reads
                // "NOMBRE/RSOCIAL".
                if (!cursor.getString(cursor.getColumnIndexOrThrow("NOMBRE")).equals("")) {
                    cuerpo.setText(cursor.getString(cursor.getColumnIndexOrThrow("NOMBRE")) +"/"+ cursor.getString(cursor.getColumnIndexOrThrow("RSOCIAL")));
                } else {
                    cuerpo.setText(cursor.getString(cursor.getColumnIndexOrThrow("RSOCIAL")));
                }

                if (cursor.getString(cursor.getColumnIndexOrThrow("SYNC")).equals("Y")){
                    imagen.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.cloud));

                }else {
                    imagen.setImageDrawable(MainActivity.instance.getResources().getDrawable(R.drawable.ic_cloud_upload_red));
                }
            }
        }catch (Exception e){e.printStackTrace();}
    }

}
