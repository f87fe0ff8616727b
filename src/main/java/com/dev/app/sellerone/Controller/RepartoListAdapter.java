/*
 * Fills each RecyclerView row of the deliveries list from one RepartoItem: invoice number, client,
 * address, total, a rounded status chip, an optional comment, and either the pending or the
 * attended action area. The theme color is chosen once in the constructor, while the chip color
 * and label are looked up by the item's status code on every bind. Each bind also reads the device
 * position from shared preferences. When both that position and the item have nonzero coordinates,
 * it shows the straight-line distance and a pulsing icon that pulses faster as the distance
 * shrinks. Taps are forwarded to itemListener.
 */
package com.dev.app.sellerone.Controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.location.Location;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Model.RepartoItem;
import com.dev.app.sellerone.R;
import com.dev.app.sellerone.View.ActivityMisEntregas;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Adaptador para la lista de repartos.
 * Maneja la visualización de cada ítem, tema, estados de entrega, distancia GPS, y eventos.
 */
public final class RepartoListAdapter extends RecyclerView.Adapter<RepartoViewHolder> {
    public final Context context;
    /**
     * Resolved once in the constructor, so a theme saved after this adapter exists does not reach
     * its rows until a new adapter is built.
     */
    public final int themeColor;

    // Mapa de colores por tema visual.
    public static final ThemeMap themeColorMap = new ThemeMap(6);
    // Mapa de colores asociados a los estados de entrega (PE, EN, etc.).
    public static final ThemeMap statusColorMap = new ThemeMap(7);
    // Mapa de etiquetas asociadas a los estados de entrega.
    public static final ThemeMap statusLabelMap = new ThemeMap(8);
    // Formato de moneda (L 1,234.00).
    public static final DecimalFormat currencyFormat = new DecimalFormat("L #,###.00");

    /**
     * Raw list whose order is the on-screen row order; each element is cast to RepartoItem when
     * bound, and a failing cast lands in the bind's catch.
     */
    public List items;
    /**
     * Null until assigned. The click lambdas read this field when tapped, not when bound, so a
     * listener set after binding still gets clicks, and while it is null taps do nothing.
     */
    public EntregasHost itemListener;

    /**
     * Constructor.
     * Obtiene el color de tema según preferencias y configura el adaptador.
     */
    public RepartoListAdapter(ActivityMisEntregas activity, ArrayList items) {
        this.context = activity;
        this.items = items;

        // With no stored name, or a name that is not a type-6 key, getOrDefault returns the
        // fallback, which equals the OverlayPrimaryColorTeal entry. A stored
        // "OverlayPrimaryColorRojo" gives #F44336 instead. The Integer cast holds because that map
        // stores only Integer values.
        String theme = activity.getSharedPreferences("Style", Context.MODE_PRIVATE)
                .getString("thema", "");

        this.themeColor = (Integer) themeColorMap.getOrDefault(theme, Color.parseColor("#128c7e"));
    }

    @Override
    public RepartoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_repartos, parent, false);
        return new RepartoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RepartoViewHolder holder, int position) {
        // Any exception from here on is printed and the rest of this row's binding is skipped, so
        // views not yet reached keep what the recycled holder last showed.
        try {
            RepartoItem item = (RepartoItem) items.get(position);

            holder.invoiceNumberText.setText("Factura #" + item.getNumeroFactura());
            holder.invoiceNumberText.setTextColor(themeColor);
            holder.clientNameText.setText(item.getNombreCliente());
            holder.addressText.setText(item.getDireccion());
            holder.totalText.setText(currencyFormat.format(item.getTotal()));
            holder.totalText.setTextColor(themeColor);
            holder.rowContainer.setBackgroundColor(themeColor);

            // Unknown codes fall back to gray, the same value as "DE" and "CA", and the label
            // falls back to the raw code, so "XY" shows as "XY" while "PE" shows "PENDIENTE" on
            // #F87652. A null code gives a null label, and toUpperCase then throws into the outer
            // catch.
            int statusColor = (Integer) statusColorMap.getOrDefault(item.getEstadoEntrega(), Color.parseColor("#757575"));
            String label = (String) statusLabelMap.getOrDefault(item.getEstadoEntrega(), item.getEstadoEntrega());

            // A new drawable per bind gives each row its own chip color; one shared instance would
            // take the color of whichever row was bound last.
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            gradientDrawable.setCornerRadius(40);
            gradientDrawable.setColor(statusColor);

            holder.deliveryStatusText.setBackground(gradientDrawable);
            holder.deliveryStatusText.setTextColor(Color.WHITE);
            holder.deliveryStatusText.setText(label.toUpperCase());

            // Blank or whitespace-only comments hide the view; the trim is only for this test, and
            // the untrimmed text is shown inside quotes.
            if (item.getComentario() != null && !item.getComentario().trim().isEmpty()) {
                holder.commentText.setVisibility(View.VISIBLE);
                holder.commentText.setText("\"" + item.getComentario() + "\"");
            } else {
                // Reset on every bind because a recycled holder may still show a previous item's
                // comment; GONE also removes the space it took.
                holder.commentText.setVisibility(View.GONE);
            }

            // pendingLayout and attendedLayout are never visible together; the pending flag picks one.
            boolean isPending = item.isPendiente();
            holder.pendingLayout.setVisibility(isPending ? View.VISIBLE : View.GONE);
            holder.attendedLayout.setVisibility(isPending ? View.GONE : View.VISIBLE);

            // The device position is stored as strings and reread on every bind, so a newly saved
            // position shows up as rows are rebound.
            SharedPreferences prefs = context.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);
            String myLat = prefs.getString("LAT", "");
            String myLng = prefs.getString("LNG", "");

            ImageView iconView = holder.locationIcon;
            TextView distanceTextView = holder.distanceText;

            if (myLat == null || myLat.isEmpty() || myLng == null || myLng.isEmpty()) {
                iconView.setVisibility(View.INVISIBLE);
                distanceTextView.setVisibility(View.INVISIBLE);
            } else {
                try {
                    double lat = Double.parseDouble(myLat);
                    double lng = Double.parseDouble(myLng);

                    // A zero in any of the four coordinates counts as no position, so an item
                    // saved with latitude 0 shows no distance.
                    if (lat == 0 || lng == 0 || item.getLatitud() == 0 || item.getLongitud() == 0) {
                        iconView.setVisibility(View.INVISIBLE);
                        distanceTextView.setVisibility(View.INVISIBLE);
                    } else {
                        Animation animation = null;
                        float[] results = new float[1];
                        // distanceBetween writes meters into results[0]; the strings are parsed
                        // again here and give the same values as lat and lng.
                        Location.distanceBetween(
                                Double.parseDouble(myLat),
                                Double.parseDouble(myLng),
                                item.getLatitud(),
                                item.getLongitud(),
                                results
                        );
                        double distanceMeters = results[0];
                        iconView.setVisibility(View.VISIBLE);
                        distanceTextView.setVisibility(View.VISIBLE);

                        String distanceText;
                        // Worked cases: 45 m shows the on-site text, 750.9 m is truncated to
                        // "750m", and 2345 m gives "2.3km", using the default locale's decimal
                        // separator since no Locale is passed.
                        if (distanceMeters <= 60) {
                            distanceText = "Estás en la ubicación";
                        } else if (distanceMeters < 1000) {
                            distanceText = (int) distanceMeters + "m";
                        } else {
                            distanceText = String.format("%.1fkm", distanceMeters / 1000);
                        }
                        distanceTextView.setText(distanceText);

                        // Mientras más cerca, más rápida la animación del ícono
                        if (distanceMeters > 500 && distanceMeters <= 1000) {
                            animation = AnimationUtils.loadAnimation(context, R.anim.scale_animation_card);
                            animation.setDuration(3000);
                        } else if (distanceMeters > 300 && distanceMeters <= 500) {
                            animation = AnimationUtils.loadAnimation(context, R.anim.scale_animation_card);
                            animation.setDuration(1000);
                        } else if (distanceMeters <= 300) {
                            animation = AnimationUtils.loadAnimation(context, R.anim.scale_animation_card);
                            animation.setDuration(500);
                        }
                        if (animation != null) {
                            iconView.startAnimation(animation);
                        }
                    }
                } catch (NumberFormatException e) {
                    iconView.setVisibility(View.INVISIBLE);
                    distanceTextView.setVisibility(View.INVISIBLE);
                }
            }

            // The whole row and the report, detail and options layouts all open the same sheet for this item.
            holder.itemView.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.showContexSheetEntregaClick(item);
                }
            });
            holder.reportLayout.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.showContexSheetEntregaClick(item);
                }
            });
            holder.detailLayout.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.showContexSheetEntregaClick(item);
                }
            });
            holder.optionsLayout.setOnClickListener(v -> {
                if (itemListener != null) {
                    itemListener.showContexSheetEntregaClick(item);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }
}
