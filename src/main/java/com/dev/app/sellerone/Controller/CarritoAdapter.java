/*
 * Shows each Carrito in a cart list row with its code, name, unit, quantity, price and total,
 * reusing recycled rows through a tag holder. After filling the text, it scans every row of the
 * REGLA table for a rule whose date range contains today and whose article code and unit match the
 * item. A rule counts when its CODCLIE is "A" or equals this adapter's client code. The first such
 * rule whose REGLA threshold the quantity reaches turns price and total blue and ends the scan.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.dev.app.sellerone.Model.Carrito;
import com.dev.app.sellerone.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import com.dev.app.sellerone.util.DateUtils;

public final class CarritoAdapter extends ArrayAdapter {

    /**
     * US symbols keep '.' as the decimal separator on any device locale. With "#.00", 1234.5 shows
     * as "1234.50" and 0.5 as ".50", because the integer digit is optional.
     */
    public static final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    /**
     * Compared with REGLA.CODCLIE to pick out rules that apply only to this client.
     */
    public final String clientCode;

    public CarritoAdapter(Context context, ArrayList cartItems, String clientCode) {
        super(context, 0, cartItems);
        this.clientCode = clientCode;
    }

    /**
     * Created once per inflated row and kept in the view's tag, so recycled rows skip the
     * findViewById lookups.
     */
    static final class ItemRowViews {
        TextView codeView, nameView, priceView, quantityView, totalView, unitView;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        getContext().getSharedPreferences("User", Context.MODE_PRIVATE).getString("TIPO", "");
        ItemRowViews holder;
        View rowView;
        // A new row is inflated only when the list gives no recycled view; otherwise the holder is
        // taken from the recycled view's tag.
        if (convertView == null) {
            holder = new ItemRowViews();
            rowView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.carrito_itemlist, parent, false);
            TextView artcodView = rowView.findViewById(R.id.artcod);
            TextView unidadView = rowView.findViewById(R.id.unidadm);
            TextView artdesView = rowView.findViewById(R.id.artdes);
            TextView cantidadView = rowView.findViewById(R.id.cantidad);
            TextView precioView = rowView.findViewById(R.id.precio);
            TextView totalView = rowView.findViewById(R.id.total);
            holder.codeView = artcodView;
            holder.nameView = artdesView;
            holder.priceView = precioView;
            holder.quantityView = cantidadView;
            holder.totalView = totalView;
            holder.unitView = unidadView;
            rowView.setTag(holder);
        } else {
            holder = (ItemRowViews) convertView.getTag();
            rowView = convertView;
        }
        Carrito carrito = (Carrito) getItem(position);
        holder.codeView.setText(carrito.getArtcod());
        holder.nameView.setText(carrito.getArtdes());
        holder.unitView.setText(carrito.getUnidadm());
        holder.priceView.setText("" + new DecimalFormat("#.00", symbols).format(carrito.getPrecio()));

        holder.quantityView.setText("" + carrito.getCantidad());

        holder.totalView.setText("" + new DecimalFormat("#.00", symbols).format(carrito.getTotal()));
        // A recycled row starts again in the row's own text colour.
        holder.priceView.setTextColor(holder.codeView.getTextColors());
        holder.totalView.setTextColor(holder.codeView.getTextColors());

        Date fecha_hoy = null;
        Date fecha_i = null;
        Date fecha_f = null;

        // Today and the rule bounds are all parsed with yyyy-MM-dd, so each is a start-of-day
        // value and a rule is active on both its first and its last day.
        String hoy = DateUtils.format(new SimpleDateFormat("yyyy-MM-dd"));
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        DatabaseHelper db = DatabaseHelper.getInstance(getContext());
        // The whole REGLA table is read again for every row drawn.
        Cursor cursor = db.runCursorQuery("SELECT * FROM REGLA;");
        if (cursor != null && cursor.moveToFirst()) {
            do {
                try {
                    fecha_hoy = sdf.parse(hoy);
                    fecha_i = sdf.parse(cursor.getString(cursor.getColumnIndexOrThrow("FECHAINI")));
                    fecha_f = sdf.parse(cursor.getString(cursor.getColumnIndexOrThrow("FECHAFIN")));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // Both ends of the range are inclusive: a rule whose FECHAFIN is today still
                // applies.
                if (fecha_hoy.compareTo(fecha_i) >= 0 && fecha_hoy.compareTo(fecha_f) <= 0) {
                    //Verificar si es una regla general
                    if (cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE")).equals("A")) {

                        if (carrito.getArtcod().toString().trim().equals(cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD"))) &&
                                carrito.getUnidadm().equals(cursor.getString(cursor.getColumnIndexOrThrow("UNIDADM")))) {
                            // Example: with REGLA 10, a quantity of 10 or 12 turns the row blue
                            // and stops the scan; a quantity of 9 sets black and the scan goes on
                            // to the next rule.
                            if (carrito.getCantidad() >= cursor.getInt(cursor.getColumnIndexOrThrow("REGLA"))) {

                                holder.priceView.setTextColor(Color.BLUE);
                                holder.totalView.setTextColor(Color.BLUE);
                                // The cursor is closed here because this return skips the close
                                // after the loop.
                                cursor.close();
                                return rowView;
                            } else {
                                // A matching rule that is not met sets black, but a later matching
                                // rule can still turn the row blue.
                                holder.priceView.setTextColor(Color.BLACK);
                                holder.totalView.setTextColor(Color.BLACK);
                            }
                        }
                    } else {
                        //Verificar si es una regla especifica del cliente y articulo
                        String clienteCod = cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE"));

                        // A client-specific rule also needs CODCLIE equal to this adapter's client
                        // code, besides the article and unit match.
                        if (clientCode.equals(clienteCod) && carrito.getArtcod().toString().trim().equals(cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD"))) &&
                                carrito.getUnidadm().equals(cursor.getString(cursor.getColumnIndexOrThrow("UNIDADM")))) {
                            if (carrito.getCantidad() >= cursor.getInt(cursor.getColumnIndexOrThrow("REGLA"))) {
                                holder.priceView.setTextColor(Color.BLUE);
                                holder.totalView.setTextColor(Color.BLUE);
                                cursor.close();
                                return rowView;
                            } else {
                                holder.priceView.setTextColor(Color.BLACK);
                                holder.totalView.setTextColor(Color.BLACK);
                            }
                        }
                    }
                }
            } while (cursor.moveToNext());
            // Reached only when no rule turned the row blue.
            cursor.close();
        }
        return rowView;
    }
}
