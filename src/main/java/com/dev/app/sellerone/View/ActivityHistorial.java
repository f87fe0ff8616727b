/*
 * Shows the orders of one day and lets the user act on each one. onResume loads today's PEDENC
 * headers, joined with client data, into a cursor that InvoiceAdapter renders. The adapter calls
 * back through EntryActionListener to cancel, resend, modify or show the detail of an order.
 * Cancelling and modifying are refused unless the order date is today; modifying copies the order
 * lines into the cart and opens Clientes. The cursor, the date format and the date picker are
 * shared fields: cargarPedidos and onDestroy close the cursor, and the filter and sync menu
 * actions each rebuild the picker before showing it.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dev.app.sellerone.Controller.CarritoAdapter;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.EntryActionListener;
import com.dev.app.sellerone.Controller.InvoiceAdapter;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Model.Carrito;
import com.dev.app.sellerone.R;
import com.dev.app.sellerone.listeners.HistorialRefreshListener;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class ActivityHistorial extends AppCompatActivity implements View.OnClickListener, EntryActionListener {

    /**
     * Rebuilt by crearSelectorFecha and by the sync dialog, each with a different
     * DatePickerListener mode, so the picker shown is the one built last.
     */
    public DatePickerDialog selectorFecha;
    /**
     * Points at the end-date field of the sync dialog and is null until that dialog is first
     * built, so onClick cannot match it before then.
     */
    public EditText campoFecha;

    /**
     * Shared pattern: crearSelectorFecha and onCreate set yyyy-MM-dd, while the sync dialog
     * switches it to dd-MM-yyyy, so the pattern in effect is whichever was set last.
     */
    public SimpleDateFormat formatoFecha;
    public Toolbar barraHerramientas;
    public SwipeRefreshLayout refrescoSwipe ;
    public RecyclerView listaPedidos ;
    public InvoiceAdapter adaptadorPedidos;

    public CarritoAdapter adaptadorDetalle ;// use CarritoAdapter for detail view
    /**
     * Owned by this activity: cargarPedidos closes the previous cursor before replacing it, and
     * onDestroy closes the last one.
     */
    public Cursor cursorPedidos ;
    public DatabaseHelper baseDatos ;

    /**
     * Stock-negative flag passed to saveCarrito; it stays "N" unless the logged-in USER row
     * supplies STKNEGA in onCreate.
     */
    public String permitirNegativo = "N";

    public static final int modoInicial = 0;

    public ActivityHistorial() {
        new DecimalFormat("L #,##0.00");
    }

    /**
     * Compares calendar days only: the argument is cut to its first ten characters, so a
     * yyyy-MM-dd HH:mm:ss timestamp is compared as yyyy-MM-dd, and both sides are parsed with the
     * same pattern. A string that fails to parse gives false.
     */
    public static boolean esHoy(String dateStr) {
        try {
            String hoy = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new Date());
            java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("yyyy-MM-dd");
            Date dHoy   = fmt.parse(hoy);
            Date dFecha = fmt.parse(dateStr != null && dateStr.length() >= 10 ? dateStr.substring(0, 10) : dateStr);
            return dHoy != null && dHoy.compareTo(dFecha) == 0;
        } catch (ParseException e) { e.printStackTrace(); return false; }
    }

    @Override
    public final void onEntryCancel(final String clientCode, final int docnumber, double monto, String orderDate) {
        if (!esHoy(orderDate)) {
            android.widget.Toast.makeText(this, "No se puede cancelar documentos de otra fecha.", android.widget.Toast.LENGTH_LONG).show();
            return;
        }
        final String[] items = {"Cliente incorrecto", "Error en grabacion", "Cliente cancelo", "Otros"};
        // A one-element array lets the anonymous choice listener store the selected reason.
        // CancelConfirmListener gets the same array, so it sees the choice current when Yes is
        // pressed, or an empty string if nothing was picked.
        final String[] motivo = {""};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this);
        builder.setTitle("Motivos de Cancelación");
        // -1 starts the list with no reason preselected.
        builder.setSingleChoiceItems(items, -1, new android.content.DialogInterface.OnClickListener() {
            @Override
            public final void onClick(android.content.DialogInterface dialog, int which) {
                motivo[0] = items[which];
            }
        });
        builder.setPositiveButton(android.R.string.yes, new CancelConfirmListener(this, motivo, clientCode, docnumber, monto));
        builder.create().show();
    }

    @Override
    public final void onEntrySend(int docnumber) {
        // The header is marked unsynced first, then handed to sendPedido, and the list is redrawn
        // so its row can reflect the new SYNC value.
        baseDatos.execSql("UPDATE PEDENC SET SYNC = 'N' WHERE NPED = " + docnumber);
        SellerUtils.sendPedido(docnumber);
        adaptadorPedidos.notifyDataSetChanged();
        Toast.makeText(this, "Enviando...", Toast.LENGTH_LONG).show();
    }

    @Override
    public final void onEntryModify(int docnumber, String date) {
        if (!esHoy(date)) {
            Toast.makeText(this, "No se puede modificar documentos de otra fecha.", Toast.LENGTH_LONG).show();
            return;
        }
        final Carrito carrito = new Carrito();
        // Joins header and detail so each row carries the order plus one line item; only active
        // orders (ESTATUS 'A') match, so a cancelled order returns no rows and nothing is done.
        String sql = "select * from PEDENC AS A INNER JOIN PEDDET AS B ON A.NPED = B.NPED WHERE A.NPED = " + docnumber + " and ESTATUS = 'A'";
        Cursor rowset = baseDatos.runCursorQuery(sql);
        if (rowset != null) {
            try {
                if (rowset.moveToFirst()) {
                    do {
                        // The same Carrito instance is refilled from each row and saved before the
                        // next row overwrites it.
                        carrito.setNfactura(rowset.getInt(rowset.getColumnIndexOrThrow("NPED")));
                        carrito.setClavecl(rowset.getString(rowset.getColumnIndexOrThrow("CODCLIE")));
                        carrito.setCODUSER(rowset.getInt(rowset.getColumnIndexOrThrow("CODUSER")));
                        carrito.setUSERN(rowset.getString(rowset.getColumnIndexOrThrow("USERN")));
                        carrito.setArtcod(rowset.getString(rowset.getColumnIndexOrThrow("ARTCOD")));
                        carrito.setUnidadm(rowset.getString(rowset.getColumnIndexOrThrow("UNIDADM")));
                        carrito.setCantidad(rowset.getDouble(rowset.getColumnIndexOrThrow("QTY")));
                        carrito.setPrecio(rowset.getDouble(rowset.getColumnIndexOrThrow("PRECIO")));
                        carrito.setisv(rowset.getDouble(rowset.getColumnIndexOrThrow("FCTISV")));
                        baseDatos.saveCarrito(carrito, permitirNegativo);
                    } while (rowset.moveToNext());

                    Toast.makeText(this, "Modificar pedido " + docnumber, Toast.LENGTH_LONG).show();

                    // Clientes opens only after every line has been saved, and only when at least
                    // one row came back.
                    Intent miIntent = new Intent(this, Clientes.class);
                    startActivity(miIntent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(this, "No se pudo cargar el pedido " + docnumber + " para modificar.", Toast.LENGTH_LONG).show();
            }
            // Closed after the try, so the cursor is released whether loading succeeded or threw.
            rowset.close();
        }
    }

    @Override
    public final void onEntryShowDetail(int docnumber, final String dateStr) {
        // Each time the detail is viewed, the order is also passed to sendPedido before the dialog
        // is built.
        SellerUtils.sendPedido(docnumber);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        builder.setTitle("Doc. N°: " + docnumber);
        View view = inflater.inflate(R.layout.pedido_det, null);
        ListView listaDetalle = (ListView) view.findViewById(android.R.id.list);
        builder.setView(view);

        // Lines are fetched by order number and date and shown in the pedido_det list through
        // CarritoAdapter, which stays in adaptadorDetalle until the next detail dialog replaces
        // it.
        ArrayList<Carrito> carrito = this.baseDatos.getPedidoDetalle(docnumber, dateStr);

        adaptadorDetalle = new CarritoAdapter(ActivityHistorial.this, carrito, dateStr);

        listaDetalle.setAdapter(adaptadorDetalle);

        builder.setPositiveButton("Aceptar", new NoOpClickListener(1));

        builder.create().show();
    }

    /**
     * Builds a fresh picker in mode 0 that opens on today's date, and resets formatoFecha to
     * yyyy-MM-dd, undoing the dd-MM-yyyy pattern the sync dialog sets. Exceptions are only logged,
     * leaving the previous picker in place.
     */
    public final void crearSelectorFecha() {
        try {
            formatoFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            Calendar calendario = Calendar.getInstance();
            selectorFecha = new DatePickerDialog(this, new DatePickerListener(this, 0), calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH));
        } catch (Exception e) { e.printStackTrace(); }
    }

    @Override
    public void onClick(View view) {
        if (view == campoFecha) selectorFecha.show();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // SellerUtils is given this context and the saved theme is applied before super.onCreate
        // and setContentView, so the layout inflates with that theme.
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.historial);

        barraHerramientas = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(barraHerramientas);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        barraHerramientas.setTitle("Historial");

        baseDatos = DatabaseHelper.getInstance(this);

        formatoFecha = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        listaPedidos = (RecyclerView) findViewById(R.id.seccion2Lista);
        listaPedidos.setLayoutManager(new LinearLayoutManager(this));

        SharedPreferences informacion = getSharedPreferences("User", MODE_PRIVATE);
        String tipo = informacion.getString("TIPO", "");

        // Reads the user marked LOGIN = 'A'; only STKNEGA is used here.
        Cursor cursorUsuario = baseDatos.runCursorQuery("SELECT RUTA,USERN, STKNEGA FROM USER WHERE LOGIN = 'A'; ");
        if (cursorUsuario != null)
            permitirNegativo = cursorUsuario.getString(cursorUsuario.getColumnIndexOrThrow("STKNEGA"));

        crearSelectorFecha();

        refrescoSwipe = (SwipeRefreshLayout) findViewById(R.id.sincronizar);
        refrescoSwipe.setColorSchemeResources(R.color.blue0);
        refrescoSwipe.setProgressBackgroundColorSchemeResource(R.color.white);
        // Pull-to-refresh is handled by HistorialRefreshListener in mode 1.
        refrescoSwipe.setOnRefreshListener(new HistorialRefreshListener(1, this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.options_historial, menu);
        return true;
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        try {
            if (cursorPedidos != null)
                cursorPedidos.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.filtro) {
            // The picker is rebuilt on each use, so formatoFecha is back to yyyy-MM-dd before it
            // is shown.
            crearSelectorFecha();
            selectorFecha.show();
            return true;
        }

        if (menuItem.getItemId() == android.R.id.home) {
            // Home finishes the activity but still falls through to the sync check and the super
            // call.
            finish();
        }

        if (id == R.id.sync) {

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = this.getLayoutInflater();
            View layout = inflater.inflate(R.layout.dialogdate, null);

            SimpleDateFormat formatoDescarga = new SimpleDateFormat("dd-MM-yyyy");

            String date = formatoDescarga.format(new Date());

            // From here formatoFecha matches the dd-MM-yyyy text placed in campoFecha, and it
            // stays so until crearSelectorFecha resets it.
            formatoFecha = new SimpleDateFormat("dd-MM-yyyy", Locale.US);

            builder.setTitle("Descarga de información.");
            builder.setMessage("Selecciona una fecha para descargar la información.");

            campoFecha = (EditText) layout.findViewById(R.id.datFin);
            EditText campoFechaInicio = (EditText) layout.findViewById(R.id.datIni);
            // TYPE_NULL keeps the soft keyboard closed, so the date changes only through the
            // picker that onClick opens for this field.
            campoFecha.setInputType(InputType.TYPE_NULL);
            campoFecha.requestFocus();

            campoFecha.setText(date);

            try {
                campoFecha.setOnClickListener(this);
                Calendar calendario = Calendar.getInstance();
                // Picker in mode 1 for the download dialog, opening on today's date.
                selectorFecha = new DatePickerDialog(this, new DatePickerListener(this, 1), calendario.get(Calendar.YEAR), calendario.get(Calendar.MONTH), calendario.get(Calendar.DAY_OF_MONTH));
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Descargar is handled by SwitchClickListener in mode 0; Cancelar only closes the
            // dialog.
            builder.setPositiveButton("Descargar", new SwitchClickListener(0, this));
            builder.setNegativeButton("Cancelar", new NoOpClickListener(0));

            builder.setView(layout);
            AlertDialog dialog = builder.create();

            dialog.show();
        }

        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public final void onResume() {
        super.onResume();
        SimpleDateFormat dataFecha = new SimpleDateFormat("yyyy-MM-dd");
        String date = dataFecha.format(new Date());
        // Every return to the screen reloads today's orders; the yyyy-MM-dd text matches the start
        // of FECHA. syncSystemData is called afterwards.
        cargarPedidos(date);
        SellerUtils.syncSystemData(false,"SYNC", false);
    }

    public final void cargarPedidos(String fecha) {
        try {
            // LIKE 'day%' matches any FECHA that starts with the given text, so a yyyy-MM-dd value
            // selects every order of that day whatever its time, newest first.
            String sql = "SELECT DISTINCT A.CODCLIE as _id, B.CODANTE, A.NPED, A.REFE, B.NOMBRE, B.RSOCIAL, B.CLRTN, B.CLDIRECC, A.FECHA, A.TOTAL, A.FCHENVIO, A.TIPO, A.ESTATUS, ifnull(A.COMENT,'') as COMENT, A.SYNC, B.CNDPAGO FROM PEDENC as A LEFT JOIN CLIE as B ON A.CODCLIE = B.CODCLIE WHERE FECHA LIKE '" + fecha + "%' ORDER BY A.FECHA DESC;";
            // The old cursor is closed before the new query, so only one stays open.
            if (cursorPedidos != null) cursorPedidos.close();
            cursorPedidos = this.baseDatos.runCursorQuery(sql);

            // A null cursor means no data: an existing adapter is emptied rather than left on the
            // closed cursor.
            if (cursorPedidos == null) {
                Toast.makeText(this, "No hay Información.", Toast.LENGTH_LONG).show();
                if (adaptadorPedidos != null) {
                    adaptadorPedidos.cursor = null;
                    adaptadorPedidos.notifyDataSetChanged();
                }
            } else {
                // The adapter is created once and given this activity as listener; later loads
                // only swap its cursor and redraw.
                if (adaptadorPedidos == null) {
                    adaptadorPedidos = new InvoiceAdapter(this, cursorPedidos);
                    adaptadorPedidos.listener = this;
                    listaPedidos.setAdapter(adaptadorPedidos);
                } else {
                    adaptadorPedidos.cursor = cursorPedidos;
                    adaptadorPedidos.notifyDataSetChanged();
                }
            }
            // Stops the pull-to-refresh spinner after a normal load, with or without data.
            refrescoSwipe.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }
}
