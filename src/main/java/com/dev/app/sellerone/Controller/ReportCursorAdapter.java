/*
 * Binds report rows from a Cursor into one of two list layouts, chosen by the viewType given at
 * construction: 0 uses item_report_details and any other value uses item_report_group. newView and
 * bindView switch on the same value, so the ids bindView looks up exist in the layout newView
 * inflated. Amounts go through a DecimalFormat with a literal prefix. The group layout fills its
 * texts in one of two ways, depending on whether the cursor's fourth column is named BTRAZON.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.dev.app.sellerone.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public final class ReportCursorAdapter extends CursorAdapter {

    public final int viewType;

    public ReportCursorAdapter(androidx.fragment.app.FragmentActivity activity, Cursor cursor, int viewType) {
        // Flags 0 turns off CursorAdapter's auto-requery and content observer registration.
        super(activity, cursor, 0);
        this.viewType = viewType;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        switch (viewType) {
            case 0:
                try {
                    // In "L #,###.00" the L and the space are a literal prefix, and the amount
                    // gets grouping and two decimals, so 1234.5 prints as "L 1,234.50" where the
                    // locale groups with commas.
                    final NumberFormat numberFormat = new DecimalFormat("L #,###.00");
                    final TextView nameText = view.findViewById(R.id.cantidadvrtv);
                    final TextView totalText = view.findViewById(R.id.valorvrtv);
                    final TextView unitsText = view.findViewById(R.id.undvrtv);
                    nameText.setText(cursor.getString(cursor.getColumnIndexOrThrow("NOMBRE")));
                    totalText.setText(numberFormat.format(cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"))));
                    // A failure anywhere in this branch is only printed, leaving the row partly
                    // filled.
                    unitsText.setText("Und.: " + cursor.getString(cursor.getColumnIndexOrThrow("CANPD")));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
                
            default:
                final NumberFormat numberFormat = new DecimalFormat("L #,###.00");
                final TextView idTextView = view.findViewById(R.id.groupviewitemidtv);
                final TextView nameTextView = view.findViewById(R.id.groupviewitemnametv);
                final TextView valorTextView = view.findViewById(R.id.groupviewitemvalorsaltv);
                final TextView viewsTextView = view.findViewById(R.id.groupviewitemviewstv);
                
                // The name of column index 3 decides the row kind. BTRAZON rows show the BTRAZON
                // text and label CANPD with "Cliente: ". Other rows show a formatted TOTAL and
                // label CANPD with "Documentos: ".
                String columnName = cursor.getColumnName(3);
                if (columnName.equals("BTRAZON")) {
                    String accion = cursor.getString(cursor.getColumnIndexOrThrow("BTACCION"));
                    // Rows with a null BTACCION show empty texts.
                    if (accion != null) {
                        idTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                        nameTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("NOMBRE")));
                        valorTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("BTRAZON")));
                        viewsTextView.setText("Cliente: " + cursor.getString(cursor.getColumnIndexOrThrow("CANPD")));
                        valorTextView.setTextColor(Color.BLACK);
                    } else {
                        idTextView.setText("");
                        nameTextView.setText("");
                        valorTextView.setText("");
                        viewsTextView.setText("");
                    }
                } else {
                    idTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("_id")));
                    nameTextView.setText(cursor.getString(cursor.getColumnIndexOrThrow("NOMBRE")));
                    // TOTAL is read as a double and formatted with the same pattern as the details
                    // row.
                    valorTextView.setText(numberFormat.format(cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"))));
                    viewsTextView.setText("Documentos: " + cursor.getString(cursor.getColumnIndexOrThrow("CANPD")));
                }
                break;
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // attachToRoot is false, so the parent only supplies layout parameters and the list
        // attaches the row itself.
        switch (viewType) {
            case 0:
                return LayoutInflater.from(context).inflate(R.layout.item_report_details, parent, false);
                
            default:
                return LayoutInflater.from(context).inflate(R.layout.item_report_group, parent, false);
        }
    }
}
