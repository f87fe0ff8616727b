/*
 * Routes UI callbacks (swipe refresh, map long click, marker drag and order-list entry actions) to
 * the screen held in target, casting it to the type each callback expects, with kind choosing the
 * behaviour in onRefresh. The static network and location checks read appContext, which the
 * Context/Activity constructor stores. The stream helpers treat target as an InputStream. Cancel
 * and modify act only on entries dated today, checked through ClientOrdersFragment.isToday.
 */
package com.dev.app.sellerone.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dev.app.sellerone.R;
import com.dev.app.sellerone.Controller.ActionClickListener;
import com.dev.app.sellerone.Controller.CarritoAdapter;
import com.dev.app.sellerone.Controller.EntryActionListener;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.LocationSettingsClickListener;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Model.Carrito;
import com.dev.app.sellerone.View.Clientes;
import com.dev.app.sellerone.View.MapClientes;
import com.dev.app.sellerone.View.NuevoCliente;
import com.dev.app.sellerone.View.FilterDialogListener;
import com.dev.app.sellerone.View.ArticuloListFragment;
import com.dev.app.sellerone.View.TabDatosPedidos;
import com.dev.app.sellerone.View.ChoiceClickListener;
import com.dev.app.sellerone.View.OrderCancelListener;
import com.dev.app.sellerone.View.ClientOrdersFragment;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.material.button.MaterialButtonToggleGroup;

import java.io.IOException;
import java.io.InputStream;

public class ActionDispatcher implements SwipeRefreshLayout.OnRefreshListener, EntryActionListener,
        GoogleMap.OnMapLongClickListener, GoogleMap.OnMarkerDragListener {
    /**
     * Set once per instance; each handler casts it to the one type it needs, so the constructor
     * argument must match the callbacks that will fire.
     */
    public final Object target;
    /**
     * 8 for the Context/Activity constructor, otherwise the value passed in: 9 Clientes and 10
     * ArticuloListFragment (refresh), 11 ClientOrdersFragment, 12 MapClientes, 13 NuevoCliente.
     */
    public int kind;

    /**
     * Shared by every instance and overwritten by each Context/Activity constructor call; both
     * static checks below read it, so such a constructor must run first.
     */
    public static Context appContext;

    /**
     * True only when an active network exists and its type is Wi-Fi or mobile data; no active
     * network, or any other type, gives false.
     */
    public static boolean isNetworkAvailable() {
        ConnectivityManager connManager = (ConnectivityManager) appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork != null) {
            return (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI || activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE);
        } else {
            return false;
        }
    }
    public static boolean isLocationEnabled() {
        LocationManager mLocationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        // Both the network and GPS providers must be on; either one alone gives false.
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public ActionDispatcher(Context context, Activity activity){
        kind = 8;
        appContext = context;
        target = activity;
    }

    public ActionDispatcher(int kind, Object target){
        this.kind = kind;
        this.target = target;
    }

    public ActionDispatcher(MaterialButtonToggleGroup target) {
        this(21, target);
    }

    /**
     * Returns how many bytes were passed over; a negative count returns 0, and the loop ends early
     * only at end of stream. Example: asking for 10 when skip returns 4, then 0 with a successful
     * read, then 5: remaining goes 10, 6, 5, 0 and the result is 10.
     */
    public final long skipBytes(long byteCount) throws IOException {
        if (byteCount < 0) {
            return 0;
        }
        long remaining = byteCount;
        while (remaining > 0) {
            long skip = ((InputStream)target).skip(remaining);
            if (skip <= 0) {
                // skip() made no progress: read a single byte to tell a stall from the end of the stream
                if (((InputStream)target).read() == -1) {
                    break;
                }
                skip = 1;
            }
            remaining -= skip;
        }
        return byteCount - remaining;
    }

    /**
     * Reads two bytes, high byte first, and joins them into 0..65535; bytes 0x12 then 0x34 give
     * 0x1234, which is 4660.
     */
    public final int readUnsignedShort() throws IOException {
        int high = ((((InputStream)target).read() << 8) & 0xFF00);
        return high | (((InputStream)target).read() & 0xFF);
    }

    @Override
    public final void onRefresh() {
        // Kind 9 reloads the clients of the current day; any other kind syncs without dialog or
        // articles and then needs an ArticuloListFragment target.
        Boolean showDialog = false;
        String updateType = "SYNC";
        Boolean syncArts = false;
        switch (kind) {
            case 9:
                Clientes clientes = (Clientes)target;
                clientes.cargarClientesDia(clientes.diaSemana);
                break;
            default:
                // Runs with no progress dialog, update type SYNC and no article sync, then reloads
                // the fragment's article list.
                SellerUtils.syncSystemData(showDialog, updateType, syncArts);
                ArticuloListFragment articuloListFragment = (ArticuloListFragment)this.target;
                articuloListFragment.loadAllArticles();
                break;
        }

    }

    @Override
    public final void onMapLongClick(LatLng latLng) {
        // Users whose userLocation is "Y" may always move the pin; others are refused only when
        // the client already has a marker, so a first location can still be set.
        if (!"Y".equals(((MapClientes)target).userLocation)) {
            if (((MapClientes)target).clientMarker != null) {
                Toast.makeText((MapClientes)target, "No tiene autorización para cambiar la ubicación, contacte con el administrador.",
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        MapClientes mapClientes = (MapClientes)target;
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(mapClientes);
            alert.setTitle("Actualizar Ubicación");
            alert.setMessage("¿Desea actualizar la ubicación de este cliente a la ubicación seleccionada?");
            // Confirming hands the tapped point to ActionClickListener with mode 6; cancelling
            // goes to FilterDialogListener with mode 1.
            alert.setPositiveButton(android.R.string.yes, new ActionClickListener(mapClientes, latLng, 6));
            alert.setNegativeButton("Cancelar", new FilterDialogListener(1, mapClientes));
            alert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onMarkerDragStart(Marker marker) {
    }

    @Override
    public final void onMarkerDrag(Marker marker) {
    }

    @Override
    public final void onMarkerDragEnd(Marker marker) {
        // Kind 13: the dragged marker's position becomes the new client's location.
        NuevoCliente nuevoCliente = (NuevoCliente) target;
        LatLng position = marker.getPosition();
        nuevoCliente.lat = position.latitude;
        nuevoCliente.lng = position.longitude;
        nuevoCliente.locationTextView.setText(position.latitude + "/" + position.longitude);
    }

    /**
     * Chooses one of three outcomes: another day gives a toast and no dialog, a VentaDirecta user
     * gets the annulment reasons with listener mode 0, and anyone else gets the cancellation
     * reasons with mode 1. The fragment's reason is cleared before either list opens, and -1
     * leaves no item checked.
     */
    @Override
    public final void onEntryCancel(String clientCode, int orderNumber, double invAmount, String recDate) {
        AlertDialog.Builder alert;
        boolean isSameDay = ClientOrdersFragment.isToday((ClientOrdersFragment)target, recDate);
        boolean showCancelReasons = true;
        if (!isSameDay) {
            Toast.makeText(((ClientOrdersFragment)target).getContext(), "No se puede cancelar documentos de otra fecha.", Toast.LENGTH_LONG).show();
            showCancelReasons = false;
        } else if ("VentaDirecta".equals(((ClientOrdersFragment)target).userType)) {
            String[] annulReasons = {"Factura mal impresa", "Error en digitación", "Cliente devolvio",
                    "otros"};
            ((ClientOrdersFragment)target).reason = "";
            AlertDialog.Builder annulAlert = new AlertDialog.Builder(((ClientOrdersFragment)target).getContext());
            annulAlert.setTitle("Motivos de Anulación");
            annulAlert.setSingleChoiceItems(annulReasons, -1, new ChoiceClickListener((ClientOrdersFragment)target, annulReasons, 0));
            annulAlert.setPositiveButton(android.R.string.yes, new OrderCancelListener((ClientOrdersFragment)target, orderNumber, clientCode, invAmount, 0));
            annulAlert.create().show();
            // Keeps the cancellation dialog from opening as well after the annulment one.
            showCancelReasons = false;
        }
        if (showCancelReasons) {
            String[] cancelReasons = {"Cliente incorrecto", "Error en grabación", "Cliente cancelo", "Otros"};
            ((ClientOrdersFragment)target).reason = "";
            alert = new AlertDialog.Builder(((ClientOrdersFragment)target).getContext());
            alert.setTitle("Motivos de Cancelación");
            alert.setSingleChoiceItems(cancelReasons, -1, new ChoiceClickListener((ClientOrdersFragment)target, cancelReasons, 1));
            alert.setPositiveButton(android.R.string.yes, new OrderCancelListener((ClientOrdersFragment)target, orderNumber, clientCode, invAmount, 1));
            alert.create().show();
        }
    }

    /**
     * Copies the lines of an active (status 'A') order of the fragment's current client into the
     * cart, priced from the list in LISTABASE of the user with LOGIN 'A' (list 1 when null). It
     * then opens TabDatosPedidos with mdf "false" and npedi "0".
     */
    @Override
    public final void onEntryModify(int invoiceId, String recDate) {
        if (!ClientOrdersFragment.isToday((ClientOrdersFragment)target, recDate)) {
            Toast.makeText(((ClientOrdersFragment)target).getContext(), "No se puede modificar documentos de otra fecha.", Toast.LENGTH_LONG).show();
            return;
        }
        try {
            ((ClientOrdersFragment)target).db = DatabaseHelper.getInstance(((ClientOrdersFragment)target).getContext());
            // quotes in the client code are doubled so it stays inside the SQL literal
            String query = "SELECT DISTINCT A.CODCLIE, B.ARTCOD, B.UNIDADM, B.QTY, A.FECHA, C" +
                    ".PRECIO, C.ARTISV, A.SYNC FROM  PEDENC as A INNER JOIN PEDDET as B ON A" +
                    ".NPED = B.NPED INNER JOIN LSTPR AS C ON B.ARTCOD = C" +
                    ".ARTCOD where C.CODLST = (SELECT IFNULL(LISTABASE,1) FROM USER WHERE LOGIN" +
                    "='A') AND A.CODCLIE = '" + String.valueOf(((ClientOrdersFragment)target).clientData[0]).replace("'", "''")
                    + "' AND A.NPED = " + invoiceId + "  AND A.ESTATUS = 'A'";
            // A null cursor skips both the cart writes and the screen change.
            Cursor cursor = ((ClientOrdersFragment)target).db.runCursorQuery(query);
            if (cursor != null) {
                Carrito carrito = new Carrito();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIO"));
                    int qty = cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
                    double isv = cursor.getDouble(cursor.getColumnIndexOrThrow("ARTISV"));
                    carrito.setClavecl(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE")));
                    carrito.setArtcod(cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")));
                    carrito.setNfactura(0);
                    carrito.setUnidadm(cursor.getString(cursor.getColumnIndexOrThrow("UNIDADM")));
                    carrito.setCantidad(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                    carrito.setPrecio(amount);
                    // Tax is the ARTISV percentage of price times quantity: with ARTISV 15, PRECIO
                    // 10.0 and QTY 3 it is 0.15 × 30 = 4.5.
                    carrito.setisv((isv / 100) * (amount * qty));
                    carrito.setDescu(0);
                    ((ClientOrdersFragment)target).db.saveCarrito(carrito, "N");
                }
                cursor.close();
                ((ClientOrdersFragment)target).startActivity(
                        new Intent(((ClientOrdersFragment)target).getContext(),
                                TabDatosPedidos.class).putExtra(
                                "cliecod", ((ClientOrdersFragment)target).clientData).putExtra(
                                "mdf", "false").putExtra("npedi", "0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A failure in the query, the cart writes or the screen start ends here, so the
            // success toast is skipped.
            Toast.makeText(((ClientOrdersFragment)target).getContext(), "No se pudo copiar.", Toast.LENGTH_LONG).show();
            return;
        }
        // Shown whenever the date check passed and the copy raised no error.
        Toast.makeText(((ClientOrdersFragment)target).getContext(), "Copiado.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onEntryPreview(int invoiceId, String code) {
        ((ClientOrdersFragment)target).openPreview(invoiceId);
    }

    @Override
    public final void onEntrySend(int invoiceId) {
        // The toast follows the send call and does not report its outcome.
        SellerUtils.sendPendingData(false);
        Toast.makeText(((ClientOrdersFragment)target).getContext(),
                "Enviando...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onEntryShowDetail(final int invoiceId, String recDate) {
        // Pending invoices are sent first, with false, before the detail dialog is built.
        SellerUtils.sendPendingInvoices(false);
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(((ClientOrdersFragment)target).getContext());
            alert.setTitle("Doc. N°: " + invoiceId);
            View view = ((ClientOrdersFragment)target).inflater.inflate(R.layout.list_dialog, null);
            ListView lv = view.findViewById(android.R.id.list);
            alert.setView(view);
            // Detail rows come from the fragment's db for this invoice and date, and the same date
            // is handed to the adapter.
            CarritoAdapter adapter = new CarritoAdapter(((ClientOrdersFragment)target).getContext(),
                    ((ClientOrdersFragment)target).db.getPedidoDetalle(invoiceId, recDate), recDate);
            lv.setAdapter(adapter);
            alert.setPositiveButton("Aceptar", null);
            alert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Needs target to be an Activity. The dialog can't be dismissed by back or outside taps, so
     * only its buttons close it; each LocationSettingsClickListener gets this dispatcher with 1
     * for Activar or 0 for Cancelar.
     */
    public final void showLocationDisabledDialog() {
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder((Activity)this.target);
            alert.setTitle("Ubicación Desactivada")
                    .setCancelable(false)
                    .setMessage(
                            "La Localización de su dispositivo esta desactivada, es necesario " +
                                    "que este activada. ")
                    .setPositiveButton("Activar", new LocationSettingsClickListener(this, 1))
                    .setNegativeButton("Cancelar", new LocationSettingsClickListener(this, 0))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure removes the cast at runtime, so the original throwable propagates unchanged; the
        // return type only lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
