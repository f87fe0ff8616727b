/*
 * Lists one client's active orders (ESTATUS 'A') in a RecyclerView through a cursor-backed
 * InvoiceAdapter. The client's data comes from the "datosclie" argument, and index 0 of that data
 * is used as the client code throughout. onCreate must run before onCreateView, which sets up the
 * list and the database helper and then calls loadOrders. The reason field is shared state: the
 * cancel dialog reads it, and logBitacora consumes it and clears it after logging. restoreStock
 * and logBitacora are the steps that OrderCancelListener calls after it has marked the order
 * cancelled.
 */
package com.dev.app.sellerone.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dev.app.sellerone.Model.Bitacora;
import com.dev.app.sellerone.Model.Carrito;
import com.dev.app.sellerone.R;

import com.dev.app.sellerone.handlers.ActionDispatcher;
import com.dev.app.sellerone.util.DateUtils;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;

public class ClientOrdersFragment extends Fragment {

    public static final int DEFAULT_TYPE = 0;

    /**
     * Taken from the "TIPO" key of the "User" preferences; it is empty when that key is absent.
     */
    public String userType;
    public RecyclerView recycler;

    // ── Bindings de vista y estado ───────────────────────────────────────────
    public com.dev.app.sellerone.Controller.InvoiceAdapter adapter;
    public com.dev.app.sellerone.Controller.DatabaseHelper db;
    /**
     * The fragment owns this cursor: it is closed when loadOrders replaces it and again in
     * onDestroy.
     */
    public Cursor cursor;
    /**
     * Falls back to 15 null slots so that index reads do not fail when no argument was passed.
     */
    public String[] clientData;

    private final DecimalFormat formatoDinero = new DecimalFormat("L #,###.00");

    // ── Estado mutable: motivo elegido en el diálogo de anulación ────────────
    public String reason = "";
    /**
     * Kept from onCreateView so other code can inflate views later.
     */
    public LayoutInflater inflater;

    // ── Indica si la fecha (yyyy-MM-dd al inicio) es la de hoy ───────────────
    public static boolean isToday(ClientOrdersFragment fragment, String fecha) {
        // Only the first 10 characters are compared, so a yyyy-MM-dd HH:mm:ss value matches on its
        // date alone. A null value or one shorter than 10 characters gives false.
        return fecha != null && fecha.length() >= 10
            ? DateUtils.format(new SimpleDateFormat("yyyy-MM-dd")).equals(fecha.substring(0, 10))
            : false;
    }

    // ── Vista: lee los datos del cliente de los argumentos ───────────────────
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = this.getArguments();
        if (args != null) {
            clientData = args.getStringArray("datosclie");
        }
        if (clientData == null) {
            clientData = new String[15];
        }
    }

    // ── Vista: infla el layout, prepara la lista y carga los pedidos ─────────
    @Override
    public final View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState
    ) {
        View view = inflater.inflate(R.layout.fragment_orders, container,
            false);
        // Any setup failure is only printed; the view is still returned, possibly with an empty
        // list.
        try {
            this.inflater = inflater;
            this.recycler = view.findViewById(R.id.recyclerPedidos);
            LinearLayoutManager linearLayoutManager =
                new LinearLayoutManager(this.getContext());
            this.recycler.setLayoutManager(linearLayoutManager);
            this.db =
                com.dev.app.sellerone.Controller.DatabaseHelper.getInstance(
                    this.getActivity()
                );
            SharedPreferences prefs = this.getActivity().getSharedPreferences("User",
                Context.MODE_PRIVATE);
            this.userType = prefs.getString("TIPO", "");
            this.loadOrders();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return view;
    }

    // ── Vista: cierra el cursor ──────────────────────────────────────────────
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (this.cursor != null) {
            try {
                this.cursor.close();
            } catch (Exception ignored) {}
        }
    }

    // ── Datos: indica si el pedido está anulado (PEDENC.ESTATUS = 'C') ───────
    public final boolean isCancelled(int npedido) {
        // Only the first row's ESTATUS is checked; a missing order counts as not cancelled.
        Cursor statusCursor =
            this.db.runCursorQuery(
                "SELECT ESTATUS FROM PEDENC WHERE NPED = " + npedido
            );
        boolean cancelled = false;
        if (statusCursor != null && statusCursor.moveToFirst()) {
            cancelled = "C".equals(statusCursor.getString(0));
        }
        if (statusCursor != null) {
            statusCursor.close();
        }
        return cancelled;
    }

    // ── Datos: carga los pedidos activos del cliente (PEDENC+CLIE) al listado ─
    public final void loadOrders() {
        try {
            // The helper is fetched again so this method does not depend on onCreateView having
            // set db.
            this.db =
                com.dev.app.sellerone.Controller.DatabaseHelper.getInstance(
                    this.getActivity()
                );
            String consulta =
                "SELECT DISTINCT A.CODCLIE as _id, A.NPED, B.NOMBRE, B.RSOCIAL, B.CLRTN, B.CLDIRECC, A.FECHA, A.TOTAL, A.FCHENVIO, A.TIPO, A.ESTATUS, A.SYNC, ifnull(A.COMENT,'') as COMENT FROM  PEDENC as A INNER JOIN CLIE as B ON A.CODCLIE = B.CODCLIE " +
                " WHERE B.CODCLIE = '" + (this.clientData[0] == null ? null : this.clientData[0].replace("'", "''")) + "' AND A.ESTATUS = 'A' "
            ;
            // The old cursor is closed before its replacement is assigned, so repeated reloads do
            // not leave cursors open.
            if (this.cursor != null) {
                try {
                    this.cursor.close();
                } catch (Exception ignored) {}
            }
            this.cursor = this.db.runCursorQuery(consulta);
            // The adapter is created once; later calls swap in the new cursor and notify it
            // instead of rebuilding the list.
            if (this.adapter == null) {
                this.adapter = new com.dev.app.sellerone.Controller.InvoiceAdapter(
                    this.requireContext(),
                    this.cursor
                );
                this.adapter.listener = new ActionDispatcher(11, this);
                this.recycler.setAdapter(this.adapter);
            } else { this.adapter.cursor = this.cursor; this.adapter.notifyDataSetChanged(); }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public final void openPreview(int npedido) {
        // The order number goes out as a string under "npe", and the full client array goes under
        // "arycli".
        startActivity(new Intent(getActivity(), PreviewPedido.class).putExtra("cli", clientData[0])
            .putExtra("npe", String.valueOf(npedido)).putExtra("arycli", clientData));
    }

    // ── Datos: devuelve al inventario el stock de las líneas del pedido anulado
    // (ARTI.ARTINV) según la unidad de medida del artículo ─────────────────────
    public final void restoreStock(int npedido, String codCliente) {
        // The adapter is used only to iterate the order's detail lines.
        ArrayAdapter detalle = new com.dev.app.sellerone.Controller.CarritoAdapter(
            this.getActivity(),
            this.db.getPedidoDetalle(npedido, codCliente),
            codCliente
        );

        for (int i = 0; i < detalle.getCount(); ++i) {
            String artcod =
                ((Carrito) detalle.getItem(i)).getArtcod().trim();
            double cantidad =
                ((Carrito) detalle.getItem(i)).getCantidad();
            Cursor factorCursor =
                this.db.runCursorQuery(
                    "SELECT UNIDADM, FACTORC FROM ARTI WHERE ARTCOD = '" + artcod.replace("'", "''") + "'"
                );
            // The same rule as the history screen: quantity 4 in the article's UNIDADM with
            // FACTORC 6 returns 24, and any other unit returns 4.
            double factorc = 1.0;
            if (factorCursor != null) {
                if (factorCursor.moveToFirst()) {
                    int idxUnidadm =
                        factorCursor.getColumnIndexOrThrow("UNIDADM");
                    String ucm =
                        factorCursor.getString(idxUnidadm);
                    if (
                        ucm != null &&
                        ucm.equals(
                            ((Carrito) detalle.getItem(i)).getUnidadm()
                        )
                    ) {
                        int idxFactorc =
                            factorCursor.getColumnIndexOrThrow("FACTORC");
                        factorc =
                            factorCursor.getDouble(idxFactorc);
                    }
                }
                factorCursor.close();
            }
            // Each line's update runs at once, one statement per detail line.
            this.db.execSql("UPDATE ARTI SET ARTINV = (ARTINV + " + cantidad * factorc + ") WHERE ARTCOD = '" + artcod.replace("'", "''") + "'");
        }
    }

    // ── Datos: registra la anulación en la bitácora (con datos GPS del usuario) ─
    public final void logBitacora(String codCliente, int npedido, double montoCancelado) {
        // With an empty reason no entry is written.
        if (!this.reason.isEmpty()) {
            Bitacora bitacora = new Bitacora();
            // Fecha del evento: ahora.
            // Fecha real del GPS: si está en blanco usa la del evento para no insertar vacía.
            String fechaEvento = DateUtils.format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"));
            com.dev.app.sellerone.Controller.DatabaseHelper database =
                com.dev.app.sellerone.Controller.DatabaseHelper.getInstance(
                    this.getActivity()
                );
            String consulta =
                "SELECT CODUSER FROM USER WHERE LOGIN = 'A';";
            Cursor userCursor = database.runCursorQuery(consulta);
            // If the query yields no cursor, nothing is logged and the reason stays set.
            if (userCursor == null) {
                return;
            } else {
                SharedPreferences prefs =
                    this.getActivity().getSharedPreferences(
                        "LNGLAT",
                        Context.MODE_PRIVATE
                    );
                String fechaGps =
                    prefs.getString("FCH", "");
                if (fechaGps.isEmpty()) {
                    fechaGps =
                        fechaEvento;
                }
                bitacora.setCODUSER(
                    userCursor.getInt(userCursor.getColumnIndexOrThrow("CODUSER"))
                );
                bitacora.setCODCLIE(codCliente);
                bitacora.setNpedido(npedido);
                bitacora.setBtaccion("C");
                bitacora.setBtfecha(fechaEvento);
                bitacora.setBtrazon(this.reason);
                bitacora.setTotal(montoCancelado);
                bitacora.setBtDirecc(prefs.getString("DRC", ""));
                bitacora.setBtlatitud(prefs.getString("LAT", ""));
                bitacora.setBtlongitud(prefs.getString("LNG", ""));
                bitacora.setFechagps(fechaGps);
                bitacora.setSync("N");
                bitacora.setBatery(
                    com.dev.app.sellerone.Controller.SellerUtils.getBatteryLevel(
                        this.getContext()
                    )
                );
                userCursor.close();
                database.insertBitacora(bitacora);
                // Clearing the reason means the next cancel dialog starts with no reason chosen.
                this.reason = "";
            }
        }
    }
}
