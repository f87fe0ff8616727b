/*
 * Shows invoice rows read from a database Cursor in a RecyclerView list. Each bind moves the
 * cursor to the row's position, reads fixed columns and fills an InvoiceViewHolder. The row is
 * tinted with a theme color that is resolved once in the constructor from shared preferences. A
 * status chip gets its label and color from the ESTATUS, SYNC and COMENT columns. Every row also
 * gets new click listeners, and each listener is built with this adapter and that row's
 * identifiers. The formatters and colors are static, so every adapter instance shares them.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class InvoiceAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Maps a stored theme name to a color; the constructor casts the looked-up value to Integer,
     * so the map's values must be Integer color ints.
     */
    public static final ThemeMap THEME_COLORS;
    /**
     * 'L' is a literal prefix, grouping is by thousands and two decimals are always shown: 1234.5
     * becomes "L 1,234.50". There is no mandatory integer digit, so 0.5 becomes "L .50".
     */
    public static final DecimalFormat MONEY_FORMAT;
    public static final SimpleDateFormat DATE_TIME_FORMAT;
    /**
     * A value parsed with DATE_TIME_FORMAT is redisplayed as day/month and hour:minute, dropping
     * the year and the seconds.
     */
    public static final SimpleDateFormat SHORT_DATE_FORMAT;

    /**
     * Chip colors: red for cancelled, orange for pending sync, teal for invoiced and green for
     * sent. Red and green also tint the left and status icons on every row.
     */
    public static final int COLOR_RED = Color.parseColor("#E53935");
    public static final int COLOR_ORANGE = Color.parseColor("#F87652");
    public static final int COLOR_TEAL = Color.parseColor("#128c7e");
    public static final int COLOR_GREEN = Color.parseColor("#009d55");

    /**
     * May be null; getItemCount then reports zero rows and onBindViewHolder returns before
     * touching the holder.
     */
    public Cursor cursor;
    /**
     * Read once at construction, so a theme change saved later does not reach an adapter that
     * already exists.
     */
    public final int themeColor;
    public EntryActionListener listener;

    static {
        THEME_COLORS = new ThemeMap(5);

        MONEY_FORMAT = new DecimalFormat("L #,###.00");
        // FECHA values must match this pattern. Otherwise the date falls back to the substring
        // branch in onBindViewHolder().
        DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SHORT_DATE_FORMAT = new SimpleDateFormat("dd/MM HH:mm");
    }

    /**
     * Reads "thema" from the private "Style" preferences. A missing, empty or unmapped name
     * resolves to the fallback color.
     */
    public InvoiceAdapter(Context context, Cursor cursor) {
        this.cursor = cursor;
        String theme = context.getSharedPreferences("Style", Context.MODE_PRIVATE).getString("thema", "");
        Integer defaultColor = Color.parseColor("#3F51B5");
        int color = (Integer)THEME_COLORS.getOrDefault(theme, defaultColor);
        this.themeColor = color;
    }

    @Override
    public final int getItemCount() {
        // With a null cursor the list is empty rather than failing.
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(
           ViewGroup parent,  int viewType) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_invoice, parent, false);
        return new InvoiceViewHolder(view);
    }

    @Override
    public final void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because onCreateViewHolder only ever returns InvoiceViewHolder.
        InvoiceViewHolder holder = (InvoiceViewHolder)viewHolder;
        int color = this.themeColor;

        String id;
        int nDoc;
        double total;
        String customer;
        String address;
        String sync;
        String status;
        String commentOrBill;
        String dateTimeString;

        // Any failure is printed and binding stops, for example a missing column from
        // getColumnIndexOrThrow or a failed move. The recycled holder then keeps whatever views
        // and listeners it showed before.
        try {
            if (cursor == null) return;

            // The boolean result is not checked. If the move fails, the following reads throw and
            // are caught below.
            cursor.moveToPosition(position);

            id = cursor.getString(cursor.getColumnIndexOrThrow("_id"));
            nDoc = cursor.getInt(cursor.getColumnIndexOrThrow("NPED"));
            total = cursor.getDouble(cursor.getColumnIndexOrThrow("TOTAL"));
            customer = cursor.getString(cursor.getColumnIndexOrThrow("RSOCIAL"));
            address = cursor.getString(cursor.getColumnIndexOrThrow("CLDIRECC"));
            sync = cursor.getString(cursor.getColumnIndexOrThrow("SYNC"));
            status = cursor.getString(cursor.getColumnIndexOrThrow("ESTATUS"));
            commentOrBill = cursor.getString(cursor.getColumnIndexOrThrow("COMENT"));
            dateTimeString = cursor.getString(cursor.getColumnIndexOrThrow("FECHA"));


            //---- Título ----
            holder.titleView.setText(id);

            //---- Número de pedido ----
            holder.orderNumberView.setText("N°Doc.: " + nDoc);
            holder.orderNumberView.setTextColor(color);

            //---- Datos cliente ----
            holder.clientNameView.setText(customer);

            holder.addressView.setText(address);
            holder.addressView.setTextColor(color);

            holder.totalView.setText(MONEY_FORMAT.format(total));
            holder.totalView.setTextColor(color);

            //---- Formatear fecha ----
            String shortDate;
            {
                Date parsed = null;
                try {
                    parsed = DATE_TIME_FORMAT.parse(dateTimeString);
                } catch (ParseException ignored) {}
                // When parsing fails, characters 5 to 9 are shown instead. For text shaped like
                // yyyy-MM-dd, that is the MM-dd part. Text shorter than ten characters gives an
                // empty date.
                if (parsed != null) shortDate = SHORT_DATE_FORMAT.format(parsed);
                else shortDate = (dateTimeString != null && dateTimeString.length() >= 10)
                        ? dateTimeString.substring(5, 10) : "";
            }          holder.dateView.setText(shortDate);

            //---- Colores dinámicos ----
            holder.colorBar.setBackgroundColor(color);
            holder.rightIcon.setColorFilter(color);
            holder.leftIcon.setColorFilter(COLOR_RED);
            holder.statusIcon.setColorFilter(COLOR_GREEN);

            //---- Estado / Chip ----
            boolean isCancelled = "C".equals(status);
            // Precedence: cancelled beats pending sync, and pending beats invoiced. COMENT serves
            // as the cancel reason on cancelled rows. On other rows it marks an invoice when it
            // equals "FACTURADO", ignoring case.
            if (isCancelled) {
                String reason = (commentOrBill != null && !commentOrBill.isEmpty())
                        ? commentOrBill : "";
                styleChip(holder.statusView,
                        reason.isEmpty() ? "CANCELADO" : "CANCELADO · " + reason,
                        COLOR_RED);
            } else if ("N".equals(sync)) {
                styleChip(holder.statusView, "PENDIENTE", COLOR_ORANGE);
            } else {
                boolean invoiced = "FACTURADO".equalsIgnoreCase(commentOrBill);
                if (invoiced) {
                    styleChip(holder.statusView, "FACTURADO", COLOR_TEAL);
                } else {
                    styleChip(holder.statusView, "ENVIADO", COLOR_GREEN);
                }
            }

            //---- Acciones ----
            holder.actionsLayout.setVisibility(isCancelled ? View.GONE : View.VISIBLE);
            holder.countLayout.setVisibility(isCancelled ? View.GONE : View.VISIBLE);
            // Click and long click get separate listener instances with the same id and document
            // number. The detail layout uses a different constructor that takes the raw date
            // string instead of the id.
            holder.itemView.setOnClickListener(new EntryClickListener(this, id, nDoc));
            holder.itemView.setOnLongClickListener(new EntryClickListener(this, id, nDoc));

            holder.actionsLayout.setOnClickListener(new EntryCancelClickListener(this, id, nDoc, total, dateTimeString));

            holder.detailLayout.setOnClickListener(new EntryClickListener(this, nDoc, dateTimeString));

            holder.countLayout.setOnClickListener(new RowClickListener(this, nDoc));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a fresh rounded drawable on each call, so chips never share a mutable background. The
     * radius is 40 pixels, the text is always white and the chip is forced visible.
     */
    public static void styleChip(TextView chip, String text, int bgColor) {
        GradientDrawable bg = new GradientDrawable();
        bg.setShape(GradientDrawable.RECTANGLE);
        bg.setCornerRadius(40f);
        bg.setColor(bgColor);
        chip.setBackground(bg);
        chip.setTextColor(Color.WHITE);
        chip.setText(text);
        chip.setVisibility(View.VISIBLE);
    }
}
