/*
 * Binds product rows from a Cursor to producto_item_view in three guarded stages: theme colors,
 * then code, name, price with tax, stock and rating, then the sales count, its colors and an
 * optional thumbnail. A failure in the first or second stage returns before anything later is
 * bound. The third stage then returns before the thumbnail is loaded. Price formatting uses US
 * symbols regardless of device locale. Thumbnails come from the app's data directory and can be
 * switched off through the "miniaturas" preference.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dev.app.sellerone.R;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public final class ProductCursorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Fixed US symbols give a comma for grouping and a point for decimals on every device.
     */
    public static final DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);

    public Cursor cursor;


    public Context context;


    @Override
    public final int getItemCount() {

        if (cursor != null) {
            return cursor.getCount();
        } else {
            return 0;
        }

    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        Context context = this.context;
        Cursor cursor = this.cursor;

        ProductViewHolder productviewHolder = (ProductViewHolder) viewHolder;

        DecimalFormat myFormatter;

        try {
            cursor.moveToPosition(position);
            // The leading L is a literal prefix, so 1234.5 is shown as "L 1,234.50".
            myFormatter = new DecimalFormat("L #,###.00", symbols);

            SharedPreferences shared = context.getSharedPreferences("User", Context.MODE_PRIVATE);
            shared.getString("TIPO", "");

            SharedPreferences shareda = context.getSharedPreferences("Style", Context.MODE_PRIVATE);
            // A missing theme reads as the empty string, which gets the same colors as the indigo
            // theme. Any other unknown name leaves the holder with the colors from its previous
            // bind.
            String thema = (shareda.getString("thema", ""));

            if (thema.equals("OverlayPrimaryColorIndigo")){
                productviewHolder.viewForeground.setBackgroundColor(Color.parseColor("#7d3f51b5"));
                productviewHolder.CardViewImagen.setForeground(context.getResources().getDrawable(R.drawable.ripple_effect));

            }

            if (thema.equals("OverlayPrimaryColorAzul")){
                productviewHolder.viewForeground.setBackgroundColor(Color.parseColor("#7d2196f3"));
                productviewHolder.CardViewImagen.setForeground(context.getResources().getDrawable(R.drawable.ripple_effect_blue));

            }

            if (thema.equals("OverlayPrimaryColorVerde")){
                productviewHolder.viewForeground.setBackgroundColor(Color.parseColor("#7d4caf50"));
                productviewHolder.CardViewImagen.setForeground(context.getResources().getDrawable(R.drawable.ripple_effect_green));

            }

            if (thema.equals("OverlayPrimaryColorTeal")){
                productviewHolder.viewForeground.setBackgroundColor(Color.parseColor("#7d009688"));
                productviewHolder.CardViewImagen.setForeground(context.getResources().getDrawable(R.drawable.ripple_effect_teal));

            }

            if (thema.equals("OverlayPrimaryColorAmarillo")){
                productviewHolder.viewForeground.setBackgroundColor(Color.parseColor("#7dffeb3b"));
                productviewHolder.CardViewImagen.setForeground(context.getResources().getDrawable(R.drawable.ripple_effect_yellow));

            }

            if (thema.equals("OverlayPrimaryColorGris")){
                productviewHolder.viewForeground.setBackgroundColor(Color.parseColor("#7d9e9e9e"));
                productviewHolder.CardViewImagen.setForeground(context.getResources().getDrawable(R.drawable.ripple_effect_grey));

            }

            if (thema.equals("")){
                productviewHolder.viewForeground.setBackgroundColor(Color.parseColor("#7d3f51b5"));
                productviewHolder.CardViewImagen.setForeground(context.getResources().getDrawable(R.drawable.ripple_effect));

            }

        } catch (Exception e) {

            // Returning here leaves all text and the image from the holder's previous bind in
            // place.
            e.printStackTrace();
            return;

        }

        TextView txvProductSubtitle = productviewHolder.txvProductSubtitle;
        TextView txvproductname2 = productviewHolder.txvProductName2;
        TextView txvProductName = productviewHolder.txvProductName;
        TextView txvproductcantidad = productviewHolder.txvproductcantidad;
        TextView txvProductStock = productviewHolder.txvProductStock;
        ImageView txvProductImg = productviewHolder.imgProductImg;
        RatingBar RatingBar = productviewHolder.btnRatingBar;
        String Cantida;
        double Conteo;
        double contador;
        int contadorAux;

        boolean viewPicture;

        try {

            RatingBar.setVisibility(View.VISIBLE);

            txvProductName.setText(cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")));
            txvproductname2.setText(cursor.getString(cursor.getColumnIndexOrThrow("ARTNM")));

            // ARTISV is a percentage. With PRECIO 100 and ARTISV 15, isv is 15 and the row shows
            // "L 115.00".
            double impuesto = (cursor.getDouble(cursor.getColumnIndexOrThrow("ARTISV")));

            double isv = 0.00;

            if (impuesto > 0){
                isv = cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIO")) * (impuesto/100);
            }

            String valorFinal = myFormatter.format(cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIO")) + isv);

            txvProductStock.setText(valorFinal);


            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // Thumbnails stay on unless the preference is stored as false.
            viewPicture = sharedPreferences.getBoolean("miniaturas", true);

            // FACTORC splits the ARTINV stock into whole groups and a remainder. With 25 and 12
            // that gives cajas 2 and remainder 1, shown as "Stock.: 2/1".
            Conteo = (cursor.getDouble(cursor.getColumnIndexOrThrow("FACTORC")));
            contador = cursor.getDouble(cursor.getColumnIndexOrThrow("ARTINV"));

            int rating;
            // RATING is read as an int; a null or non-numeric value reads as 0.
            rating = cursor.getInt(cursor.getColumnIndexOrThrow("RATING"));
            RatingBar.setRating(rating);

            // Double division and remainder throw nothing when the factor is 0; they yield
            // Infinity or NaN. That is why the check below can still replace the text.
            double xx = contador % Conteo;

            contadorAux = (int) xx;

            int cajas = (int) (contador / Conteo);

            Cantida = String.valueOf(cajas) + "/" + String.valueOf(contadorAux);

            // A factor of 1 or 0 shows the plain count instead of the split form.
            if (Conteo == 1 || Conteo == 0) {
                txvProductSubtitle.setText("Stock.: " + (int) contador);
            }else{
                txvProductSubtitle.setText("Stock.: " + Cantida);
            }


        } catch (Exception e) {
            // Stopping here skips the color rules and the thumbnail as well.
            e.printStackTrace();
            return;

        }

        TextView txvProductSubtitlea= productviewHolder.txvproductcantidad;

        try {

            // ARTINV is read as an int here, so a stock of 0.5 counts as 0 and turns red.
            if (cursor.getInt(cursor.getColumnIndexOrThrow("ARTINV")) <= 0) {

                txvProductSubtitle.setTextColor(Color.RED);

            }else{
                txvProductSubtitle.setTextColor(Color.parseColor("#4CAF50"));
            }

            // VENTA is shown as a whole number, and zero or less turns the text red.
            txvProductSubtitlea.setText("Venta.: " + cursor.getInt(cursor.getColumnIndexOrThrow("VENTA")));

            if (cursor.getInt(cursor.getColumnIndexOrThrow("VENTA")) <= 0) {

                txvproductcantidad.setTextColor(Color.RED);

            }else{
                txvproductcantidad.setTextColor(Color.parseColor("#4CAF50"));

            }

        } catch (Exception e) {
            e.printStackTrace();
            return;

        }

        try {

            // viewPicture is always assigned by this point, because the stage that sets it returns
            // on any failure.
            if (viewPicture) {
                txvProductImg.setVisibility(View.VISIBLE);

                String path = Environment.getDataDirectory().getAbsolutePath() + "/data/com.dev.app.sellerone/app_data/imgs/" + cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")) + "/img1.jpeg";

                File imgFile = new File(path).getAbsoluteFile();

                if (imgFile.exists()) {
                    Glide.with(context).clear(txvProductImg);
                    // Only the disk cache is turned off here; unlike ImageCursorAdapter, the
                    // memory cache is still used.
                    Glide.with(context).load(path).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.bbll).error(R.drawable.bbll).into(txvProductImg);
                } else {

                    Glide.with(context).clear(txvProductImg);
                    // With no file on disk the placeholder drawable itself is loaded, so the image
                    // slot is never empty.
                    Glide.with(context).load(R.drawable.bbll).diskCacheStrategy(DiskCacheStrategy.NONE).placeholder(R.drawable.bbll).error(R.drawable.bbll).into(txvProductImg);

                }

            } else {
                txvProductImg.setVisibility(View.GONE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.producto_item_view, parent, false);
        // Row clicks land in the empty onClick below and have no effect.
        view.setOnClickListener(this);

        ProductViewHolder viewholder = new ProductViewHolder(view);

        viewholder.txvProductName2 = view.findViewById(R.id.txvProductName2);
        viewholder.txvProductName = view.findViewById(R.id.txvProductName);
        viewholder.txvProductStock = view.findViewById(R.id.txvProductStock);
        viewholder.txvproductcantidad = view.findViewById(R.id.txvproductcantidad);
        viewholder.txvProductSubtitle = view.findViewById(R.id.txvProductSubtitle);
        viewholder.imgProductImg = view.findViewById(R.id.ImgProducto);
        viewholder.btnRatingBar = view.findViewById(R.id.btnRatingBar);
        viewholder.viewForeground = view.findViewById(R.id.viewForeground);
        viewholder.CardViewImagen = view.findViewById(R.id.CardViewImagen);

        return viewholder;

    }

    @Override
    public final void onClick(View v) {

    }
}
