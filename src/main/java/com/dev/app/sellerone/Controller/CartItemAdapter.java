/*
 * Shows one client's cart lines in a RecyclerView and writes quantity and price changes back to
 * the local database. onCreateViewHolder inflates a row and applies the saved theme.
 * onBindViewHolder reads the cursor row at the given position and fills the price spinner,
 * quantity, stock badge and thumbnail, attaching listeners that carry the row's REFE and NPED.
 * While binding, it also passes the stored quantity to updateCartLine. That method checks stock,
 * tax and minimum quantity, then either has saveToCart store a Carrito or, for a zero quantity,
 * deletes the CAR row. The negative-stock flag, read once in the constructor, governs the checks
 * in both bind and update.
 */
package com.dev.app.sellerone.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.signature.ObjectKey;
import com.dev.app.sellerone.Model.Carrito;
import com.dev.app.sellerone.R;
import com.dev.app.sellerone.View.MainActivity;
import com.dev.app.sellerone.View.TabDatosCliente;

import java.io.File;

public final class CartItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Both maps are looked up in onCreateViewHolder by the theme name saved under "thema" in the
     * Style preferences. A theme missing from either map falls back to a fixed color and drawable.
     */
    public static final ThemeMap themeColors = new ThemeMap(0);
    public static final ThemeMap themeDrawables = new ThemeMap(1);
    public String clientCode;
    public DatabaseHelper db;
    /**
     * Holds this client's cart rows. getItemCount and onBindViewHolder read it by position, so it
     * must stay open while the list is shown; a null cursor gives an empty list.
     */
    public Cursor cursor;
    public Activity activity;
    public TabDatosCliente clientScreen;
    public String userType;
    public View.OnClickListener clickListener;
    /**
     * lastCodigo, lastQuantity and selectedPrice describe the last line handled by updateCartLine.
     * They are shared by every row, not kept per row.
     */
    public String lastCodigo = "";
    public Double quantity = 0.0, lastQuantity = 0.0, selectedPrice = 0.0;
    /**
     * When 'Y', quantities above the article's stock are shown and saved. The value comes from the
     * logged-in USER row and stays 'N' when that query returns null.
     */
    public String allowNegativeStock = "N";
    public String selectedPriceText = "0.0";

    public CartItemAdapter(final FragmentActivity cartActivity, Cursor itemsCursor, String clientCode) {
        try {
            activity = cartActivity;
            cursor = itemsCursor;
            this.clientCode = clientCode;
            // The activity must be a TabDatosCliente. Otherwise the cast throws, the catch only
            // prints it, and db, userType and the negative-stock flag keep their defaults.
            clientScreen = (TabDatosCliente) cartActivity;
            db = DatabaseHelper.getInstance(cartActivity);
            SharedPreferences user = cartActivity.getSharedPreferences("User", Context.MODE_PRIVATE);
            userType = user.getString("TIPO", "");

            String query = "SELECT STKNEGA FROM USER WHERE LOGIN = 'A';";
            Cursor userCursor = db.runCursorQuery(query);
            if (userCursor != null) {
                allowNegativeStock = userCursor.getString(userCursor.getColumnIndexOrThrow("STKNEGA"));
                userCursor.close();
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

    }

    @Override
    public final int getItemCount() {
        return cursor != null ? cursor.getCount() : 0;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder rootView, int position) {
        CarritoRowHolder dh = (CarritoRowHolder) rootView;
        int refe = 0;

        String codigo;
        int nped;

        try {
            // Every read below comes from this position, so the cursor must still hold the rows
            // the list was laid out from.
            cursor.moveToPosition(position);
            codigo = cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD"));
            String undadm = cursor.getString(cursor.getColumnIndexOrThrow("UNIDADM"));
            double depotcant = cursor.getDouble(cursor.getColumnIndexOrThrow("ARTINV"));
            nped = cursor.getInt(cursor.getColumnIndexOrThrow("NPED"));
            TextView tvCodigo = dh.codeText;
            TextView tvTotal = dh.totalText;
            Spinner spprecio = dh.priceSpinner;
            EditText edCantidad = dh.quantityEdit;

            tvCodigo.setText(cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")));
            dh.nameText.setText(cursor.getString(cursor.getColumnIndexOrThrow("ARTNM")));
            refe = cursor.getInt(cursor.getColumnIndexOrThrow("REFE"));
            // The total and quantity are cleared because recycled holders still show the
            // previous row's values.
            tvTotal.setVisibility(View.GONE);
            tvTotal.setText("");
            // A recycled holder still carries the watcher of the row it showed before; it goes
            // first, so the texts set below reach no watcher and only this row's watcher stays.
            edCantidad.removeTextChangedListener((CartQuantityWatcher) edCantidad.getTag(R.id.ed_comentario));
            edCantidad.setText("");

            // The spinner gets a fresh adapter and a fresh selection listener on each bind, both
            // built for this row's article, REFE and NPED.
            String[] precios_detalle = db.getPrecios(codigo);
            ArrayAdapter<String> aaprecios = new ArrayAdapter(activity, R.layout.spinner_item, precios_detalle);

            aaprecios.setDropDownViewResource(R.layout.spinner_item);
            spprecio.setAdapter(aaprecios);
            spprecio.setOnItemSelectedListener(new ArticuloItemSelectedListener(this, dh, refe, nped));

            if (cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIOCAR")) > 0) {

                // The stored price is selected by matching its text, so getPrecios must format
                // prices the way String.valueOf(double) does; for example, 12.5 must appear as
                // "12.5".
                selectedPriceText = String.valueOf(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIOCAR")));
                spprecio.setSelection(((ArrayAdapter<String>) spprecio.getAdapter()).getPosition(selectedPriceText));

            }

            try {
                spprecio.setVisibility(View.VISIBLE);
                int stockArticulo = db.getArtinv(codigo);

                // With negative stock allowed, the stored CANCAR is always shown and re-saved.
                // Otherwise only a quantity from 1 up to the current stock is; for example, CANCAR
                // 8 with stock 5 leaves the field empty. The text uses the integer value, so 2.5
                // shows as 2 while updateCartLine receives 2.5.
                if (allowNegativeStock.equals("Y")) {

                    edCantidad.setText("" + cursor.getInt(cursor.getColumnIndexOrThrow("CANCAR")));
                    updateCartLine(dh, codigo, cursor.getDouble(cursor.getColumnIndexOrThrow("CANCAR")), undadm, clientCode, refe, nped);
                } else if (cursor.getInt(cursor.getColumnIndexOrThrow("CANCAR")) <= stockArticulo && cursor.getInt(cursor.getColumnIndexOrThrow("CANCAR")) > 0) {
                    edCantidad.setText("" + cursor.getInt(cursor.getColumnIndexOrThrow("CANCAR")));
                    updateCartLine(dh, codigo, cursor.getDouble(cursor.getColumnIndexOrThrow("CANCAR")), undadm, clientCode, refe, nped);
                } else {
                    edCantidad.setText("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean miniaturas = true;
            SharedPreferences prefs = activity.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);
            SharedPreferences pr = android.preference.PreferenceManager.getDefaultSharedPreferences(activity);
            // Thumbnails are shown when the miniaturas preference was never set.
            miniaturas = pr.getBoolean("miniaturas", true);

            double factorc = cursor.getDouble(cursor.getColumnIndexOrThrow("FACTORC"));
            // Stock is split into boxes of FACTORC units. For example, 25 units with a factor of
            // 12 give 2 boxes and a remainder of 1, shown as "Stock: 2/1". A factor of 1 or 0 shows the
            // plain count.
            double residuo = depotcant % factorc;
            int cajas = (int) (depotcant / factorc);

            /* Rating */
            dh.ratingBar.setRating(cursor.getFloat(cursor.getColumnIndexOrThrow("RATING")));
            // The badge color uses ARTINV as an int: 0 or below is red, 1 to 10 is orange, above
            // 10 is green. For example, 7 units with a factor of 12 show "Stock: 0/7" in orange.
            int stockQty = cursor.getInt(cursor.getColumnIndexOrThrow("ARTINV"));
            String stockText = (factorc == 1.0 || factorc == 0) ? ("Stock: " + (int) depotcant) : ("Stock: " + cajas + "/" + (int) residuo);
            int badgeColor;
            if (stockQty <= 0) badgeColor = Color.parseColor("#E53935");
            else if (stockQty <= 10) badgeColor = Color.parseColor("#F87652");
            else badgeColor = Color.parseColor("#43A047");
            TextView stockLabel = dh.stockBadge;
            stockLabel.setText(stockText);
            GradientDrawable pill = new GradientDrawable();
            pill.setShape(GradientDrawable.RECTANGLE);
            pill.setCornerRadius(100f);
            pill.setColor(badgeColor);
            stockLabel.setBackground(pill);
            stockLabel.setTextColor(Color.WHITE);
            // Padding is given in dp and scaled by screen density; for example, density 2.0 gives
            // 4 px vertical and 16 px horizontal.
            int padV = Math.round(2 * activity.getResources().getDisplayMetrics().density);
            int padH = Math.round(8 * activity.getResources().getDisplayMetrics().density);
            stockLabel.setPadding(padH, padV, padH, padV);

            // Both buttons use the same listener class and differ only in its last argument: 0 for
            // addButton, 1 for removeButton.
            dh.addButton.setOnClickListener(new CantidadClickListener(this, dh, refe, nped, 0));
            dh.removeButton.setOnClickListener(new CantidadClickListener(this, dh, refe, nped, 1));
            dh.quantityEdit.setOnLongClickListener(new ArticuloLongClickListener(this, dh, refe, nped));
            CartQuantityWatcher watcher = new CartQuantityWatcher(this, dh, refe, nped);
            // The watcher is stored under the quantity field's tag so that the next bind of this
            // holder can find and remove it. It is attached only after the quantity text was set
            // above, so that text does not reach it.
            dh.quantityEdit.setTag(R.id.ed_comentario, watcher);
            dh.quantityEdit.addTextChangedListener(watcher);

            /* IMG */
            if (miniaturas) {
                dh.thumbnailImage.setVisibility(View.VISIBLE);
                String imgpath = android.os.Environment.getDataDirectory().getAbsolutePath() + "/data/com.dev.app.sellerone/app_data/imgs/" + cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")) + "/img1.jpeg";
                // The file's last-modified time is part of the cache key, so a newly written
                // img1.jpeg replaces the cached image. A missing file gives 0, and bg_boton1 is
                // shown instead.
                Glide.with(activity).load(imgpath).signature(new ObjectKey(String.valueOf(new File(imgpath).lastModified())))
                        .diskCacheStrategy(DiskCacheStrategy.ALL).placeholder(R.drawable.bg_boton1).error(R.drawable.bg_boton1).into(dh.thumbnailImage);
            } else {
                dh.thumbnailImage.setVisibility(View.GONE);
            }

            File imgf = new File(android.os.Environment.getDataDirectory().getAbsolutePath() + "/data/com.dev.app.sellerone/app_data/imgs/" + cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")));
            File img1 = new File(imgf, "img1.jpeg");

            // A download is requested when the article's folder is missing, or when img1.jpeg in
            // it is empty or absent, since File.length gives 0 for a missing file. This runs on
            // every bind, whether or not thumbnails are shown.
            if (!imgf.exists()) {
                SellerUtils.downloadArticleImage(cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")));
            } else {
                if (img1.length() == 0) {
                    SellerUtils.downloadArticleImage(cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")));
                }
            }

            // These checks run on every bind and can show the dialog twice when both conditions
            // hold.
            if (!SellerUtils.isMobileDataEnabled(activity)) {
                SellerUtils.showNoConnectionDialog(activity);
            }
            if (SellerUtils.isAirplaneModeOn(activity)) {
                SellerUtils.showNoConnectionDialog(activity);
            }

        } catch (Exception ex) {
            // Any failure, such as a missing column, stops filling the rest of this row and is
            // only printed.
            ex.printStackTrace();
        }

    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup rvParent, int viewType) {
        View mItemView = null;
        try {
            // The row is inflated without attaching, since RecyclerView adds it itself. Every row
            // gets this adapter as its click listener.
            mItemView = LayoutInflater.from(rvParent.getContext()).inflate(R.layout.row_main, rvParent, false);
            mItemView.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CarritoRowHolder dh = new CarritoRowHolder(mItemView);
        dh.addButton = mItemView.findViewById(R.id.foregroundView);
        dh.removeButton = mItemView.findViewById(R.id.locationIcon);
        dh.quantityEdit = mItemView.findViewById(R.id.ed_comentario);
        dh.codeText = mItemView.findViewById(R.id.tvinvoice_num);
        dh.nameText = mItemView.findViewById(R.id.tv_name);
        dh.priceSpinner = mItemView.findViewById(R.id.sp_status);
        dh.stockBadge = mItemView.findViewById(R.id.tv_address);
        dh.totalText = mItemView.findViewById(R.id.tv_delivery_charge);
        dh.thumbnailImage = mItemView.findViewById(R.id.iv_img);
        dh.ratingBar = mItemView.findViewById(R.id.rate_avr);

        View rowFrame = mItemView.findViewById(R.id.row_main_frame);
        CardView cv = mItemView.findViewById(R.id.cardRowMain);
        try {
            // The theme is read through MainActivity.instance; if that fails, the catch leaves the
            // layout's own background and foreground.
            SharedPreferences stylePrefs = MainActivity.instance.getSharedPreferences("Style", Context.MODE_PRIVATE);
            String theme = stylePrefs.getString("thema", "");
            rowFrame.setBackgroundColor((Integer) themeColors.getOrDefault(theme, Color.parseColor("#7d3f51b5")));
            Integer icon = (Integer) themeDrawables.getOrDefault(theme, R.drawable.cust_layer_list2);
            cv.setForeground(MainActivity.instance.getResources().getDrawable(icon));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dh;
    }

    /**
     * Checks one cart line and stores it. The quantity must not exceed ARTINV unless negative
     * stock is allowed. The price is the spinner's selected text parsed as a number, and a price
     * accepted by checkPrice is saved only if the quantity meets its minimum. The last* fields are
     * set even when nothing was saved, except when the stock check returns early or parsing
     * throws.
     */
    public final void updateCartLine(CarritoRowHolder dh, String codigo, Double cant, String unidadm, String clavecl, int refe, int nped) {
        try {

            if (lastCodigo.equals(codigo) && lastQuantity == cant && selectedPrice.equals(selectedPriceText)) {
                return;
            }

            Double isv = db.getIsv(codigo);
            java.text.SimpleDateFormat dfs = new java.text.SimpleDateFormat("yyyy-MM-dd");
            String fecha = dfs.format(new java.util.Date());
            java.text.SimpleDateFormat date = new java.text.SimpleDateFormat("yyyy-MM-dd");
            SharedPreferences prefs = activity.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);

            int depotcant = db.getArtinv(codigo);
            // For example, 12 requested with 10 in stock shows the toast and stops here when
            // allowNegativeStock is 'N'; with any other value the line goes on.
            if (cant > depotcant) {

                if (allowNegativeStock.equals("N")) {

                    Toast.makeText(activity, "Inventario insuficiente.", Toast.LENGTH_LONG).show();
                    return;
                }
            }

            String nameprecio = "" + dh.priceSpinner.getSelectedItem();
            // Double.valueOf throws for a label that is not a number, and the outer catch then
            // ends the update without saving.
            Double precio = Double.valueOf(nameprecio);
            // Prices include tax: with precio 115 and isv 15, the net value is 115 / 1.15 = 100,
            // and amount is the tax part, 15.00, rounded to two decimals. saveToCart receives that
            // tax amount, not the rate, as isv.
            double valorSinImpuesto = precio / ((isv / 100.0) + 1);
            Double amount = Math.round((isv / 100.0) * valorSinImpuesto * 100.0) / 100.0;

            if (db.checkPrice(codigo, precio)) {
                double cantMin = db.getCantMin(codigo, precio);
                // A minimum of 0 means there is none, and a zero quantity skips this check. For
                // example, cantMin 12 with cant 5 shows the toast and saves nothing.
                if (cantMin > 0.0 && cant > 0.0 && cant < cantMin) {
                    java.text.DecimalFormat nfo = new java.text.DecimalFormat("#.##");
                    Toast.makeText(activity,
                            "Ese precio aplica solo desde " + nfo.format(cantMin) + " "
                                    + unidadm + " en adelante. Aumenta la cantidad o elige otro precio.",
                            Toast.LENGTH_LONG).show();
                } else {
                    saveToCart(clavecl, codigo, unidadm, refe, cant, precio, amount, nped);
                }
            }

            lastCodigo = codigo;
            lastQuantity = cant;
            selectedPrice = precio;

            // A zero quantity may already have gone through saveToCart, since the minimum check
            // skips zero; the CAR row for this article and client is then removed.
            if (cant == 0) {

                // comillas escapadas para que el SQL no se rompa con códigos que las contengan
                String delete = "DELETE FROM CAR WHERE ARTCOD = '" + String.valueOf(codigo).replace("'", "''")
                        + "' AND CODCLIE = '" + String.valueOf(clavecl).replace("'", "''") + "'";
                db.execSql(delete);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a Carrito with no discount, no percent and an empty comment, using nped as the
     * invoice number and the computed tax amount as isv. saveCarrito also receives the
     * negative-stock flag.
     */
    public final void saveToCart(String codcl, String artcod, String unidadm, int refe, Double cantidad, Double precio, Double isv, int nped) {

        Carrito car = new Carrito();
        car.setNfactura(nped);
        car.setPercen(0d);
        car.setClavecl(codcl);
        car.setArtcod(artcod);
        car.setComent("");
        car.setUnidadm(unidadm);
        car.setRefe(refe);
        car.setCantidad(cantidad);
        car.setPrecio(precio);
        car.setisv(isv);
        car.setDescu(0d);

        db.saveCarrito(car, allowNegativeStock);
    }

    @Override
    public final void onClick(View v) {
        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }
}
