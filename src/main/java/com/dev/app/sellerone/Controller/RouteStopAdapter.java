/*
 * Shows a route's stops as cards in one of two modes fixed at construction. Edit mode numbers rows
 * by list position, colors every badge with the accent color, shows a handle and a remove button,
 * and flags stops without a location. View mode colors the badge by visit state, shows outcome
 * details and a time or a distance, and highlights the stop whose id equals selectedStopId. While
 * sendPending is set it also dims and locks other pending on-route stops. Card taps and button
 * taps go to RouteStopListener through RouteStopClickListener.
 */
package com.dev.app.sellerone.Controller;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Model.RutaParada;
import com.dev.app.sellerone.R;

import java.util.ArrayList;
import java.util.List;

public final class RouteStopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The items are RutaParada objects; onBindViewHolder casts each one.
     */
    public final List stops;
    public final boolean editMode;
    public final int accentColor;

    /** Id de la parada actual. -1 = ninguna. */
    public int selectedStopId = -1;
    public final RouteStopListener callbacks;

    /** Si está activo, las paradas pendientes de la ruta que no son la actual
     *  se atenúan y quedan bloqueadas. */
    public boolean sendPending;

    public RouteStopAdapter(ArrayList stops, boolean editMode, int accentColor, RouteStopListener callbacks) {
        this.stops = stops;
        this.editMode = editMode;
        this.accentColor = accentColor;
        this.callbacks = callbacks;
    }

    @Override
    public final int getItemCount() {
        return this.stops.size();
    }

    /** Colores de la letra según el estado de la parada. */
    public static final int COLOR_VISITED = android.graphics.Color.parseColor("#16A34A");
    public static final int COLOR_NO_SALE = android.graphics.Color.parseColor("#D97706");
    public static final int COLOR_NOT_VISITED = android.graphics.Color.parseColor("#94A3B8");
    /** Paradas fuera de ruta. */
    public static final int COLOR_OFF_ROUTE = android.graphics.Color.parseColor("#7C3AED");
    public static final int COLOR_PENDING = android.graphics.Color.parseColor("#64748B");

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RouteStopViewHolder holder = (RouteStopViewHolder) viewHolder;
        RutaParada stop = (RutaParada) stops.get(position);

        // The -1 check keeps a stop that has id -1 from being highlighted when nothing is
        // selected. No stop is highlighted in edit mode.
        boolean isSelected = !editMode && stop.getIdParada() == selectedStopId && selectedStopId != -1;
        // Only pending, on-route, unselected stops can be locked, and only outside edit mode.
        boolean sendLocked = !editMode && sendPending && stop.isPendiente() && !stop.isFueraRuta() && !isSelected;

        // Color de la letra: en edición, el de acento; fuera de ruta, púrpura;
        // si no, según el estado. Solo las pendientes que no son la actual llevan aro.
        boolean colorOnly = false;
        int badgeColor;
        if (editMode) {
            badgeColor = accentColor;
        } else if (stop.isFueraRuta()) {
            badgeColor = COLOR_OFF_ROUTE;
        } else {
            switch (stop.getEstado()) {
                case "V": badgeColor = COLOR_VISITED;
                    break;
                case "S": badgeColor = COLOR_NO_SALE;
                    break;
                case "X": badgeColor = COLOR_NOT_VISITED;
                    break;
                // A pending stop that is selected gets a solid accent badge. Any other pending
                // stop gets a gray ring.
                default: badgeColor = isSelected ? accentColor : COLOR_PENDING;
                    colorOnly = !isSelected;
                    break;
            }
        }
        GradientDrawable badge = new GradientDrawable();
        badge.setShape(GradientDrawable.OVAL);
        if (colorOnly) {
            // Pendientes: aro y texto del color del estado sobre fondo blanco.
            badge.setColor(android.graphics.Color.WHITE);
            // The ring is 4 pixels wide, and the number takes the ring color so it stays visible
            // on white.
            badge.setStroke(4, badgeColor);
            holder.orderView.setTextColor(badgeColor);
        } else {
            badge.setColor(badgeColor);
            holder.orderView.setTextColor(android.graphics.Color.WHITE);
        }
        holder.orderView.setBackground(badge);
        // Edit mode numbers rows 1, 2, 3 by list position. Otherwise off-route stops show "+" and
        // the rest show their stored order.
        holder.orderView.setText(editMode
                ? String.valueOf(position + 1)
                : stop.isFueraRuta() ? "+" : String.valueOf(stop.getOrden()));

        holder.businessView.setText(stop.getNegocio());

        String detail;
        if (editMode) {
            // A stop with clave C01 and address Main St reads "C01 · Main St". With no address it
            // reads just "C01".
            detail = stop.getClclave() + (stop.getDireccion().isEmpty() ? "" : " · " + stop.getDireccion());
        } else {
            // The unsent mark is added only to stops that were not visited.
            String sentMark = stop.isSaltoPendienteEnvio() ? " (sin enviar)" : "";
            switch (stop.getEstado()) {
                case "V": {
                    detail = "Con pedido"
                            + (stop.getNpedido() > 0 ? " #" + stop.getNpedido() : "");
                    break;
                }
                case "S": {
                    detail = "Sin venta"
                            + (stop.getMotivoVisita().isEmpty() ? "" : ": " + stop.getMotivoVisita());
                    break;
                }
                case "X": {
                    detail = "No visitada: " + stop.getMotivoSalto() + sentMark;
                    break;
                }
                default:
                    // Pending stops show their address, or their clave when the address is empty.
                    detail = stop.getDireccion().isEmpty() ? stop.getClclave() : stop.getDireccion();
                    break;
            }
        }
        holder.detailView.setText(detail);

        // Las paradas bloqueadas se atenúan.
        holder.itemView.setAlpha(sendLocked ? 0.55f : 1f);

        // Tarjeta: la parada actual lleva fondo claro y borde del color de acento.
        GradientDrawable card = new GradientDrawable();
        // 12 dp is converted to pixels; at density 2 the radius is 24 px.
        card.setCornerRadius(12 * holder.itemView.getResources().getDisplayMetrics().density);
        card.setColor(isSelected ? android.graphics.Color.parseColor("#F1F6FF")
                : android.graphics.Color.WHITE);
        // A new card drawable is built on each bind, so a recycled row never keeps the previous
        // row's border.
        if (isSelected) card.setStroke(3, accentColor);
        holder.itemView.setBackground(card);

        if (editMode) {
            holder.statusView.setText(stop.tieneUbicacion() ? "" : "sin ubicación");
            holder.statusView.setTextColor(COLOR_NO_SALE);
            holder.imageView.setVisibility(View.VISIBLE);
            holder.actionButton.setImageResource(R.drawable.ic_simple_close);
            holder.actionButton.setContentDescription("Quitar de la ruta");
            // Only edit mode shows the handle and attaches a PressListener tied to this adapter
            // and row.
            holder.imageView.setOnTouchListener(new PressListener(this, holder));
        } else {
            holder.imageView.setVisibility(View.GONE);
            // Characters 11 to 15 are the HH:mm slot of a "yyyy-MM-dd HH:mm" style text. Anything
            // shorter than 16 characters shows no time.
            String time = stop.getHoraInicio().length() >= 16
                    ? stop.getHoraInicio().substring(11, 16) : "";
            holder.statusView.setText(stop.isResuelta()
                    ? time : RouteHelper.formatDistance(stop.getDistanciaM()));
            holder.statusView.setTextColor(android.graphics.Color.parseColor("#475569"));
            if (sendLocked) {
                holder.actionButton.setImageResource(R.drawable.ic_complete_stop);
                holder.actionButton.setContentDescription("Bloqueada hasta resolver la parada actual");
            } else {
                holder.actionButton.setImageResource(R.drawable.ic_menu_options);
                holder.actionButton.setContentDescription("Opciones");
            }
        }

        // New listeners are made on every bind so each one holds the stop now shown in this row.
        // In edit mode the remove button still reports through onStopOptions.
        holder.itemView.setOnClickListener(new RouteStopClickListener(this, stop, holder, 0));
        holder.actionButton.setOnClickListener(new RouteStopClickListener(this, stop, holder, 1));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RouteStopViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.route_stop_item, parent, false));
    }
}
