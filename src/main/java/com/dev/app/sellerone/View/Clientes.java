/*
 * Shows the salesperson's customers in a RecyclerView, loaded from the local database, with a
 * search box, a visit-day menu and pull to refresh. onCreate builds the toolbar and list and turns
 * the device date into a weekday name. Each onResume loads that day's customers with
 * cargarClientesDia, then runs permission, location, connectivity and sync calls. Typing in the
 * search view goes through buscarClientes. Both loaders read the route of the USER row with LOGIN
 * = 'A', pass it to queryClientes and share the cursor field. The static seleccionarCliente
 * decides, by user type, how a customer is opened.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dev.app.sellerone.Controller.ActionClickListener;
import com.dev.app.sellerone.Controller.CustomerListAdapter;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.DividerItemDecoration;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;

import com.dev.app.sellerone.handlers.ActionDispatcher;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Clientes extends AppCompatActivity implements SearchView.OnQueryTextListener {

    /**
     * The one open customer cursor. buscarClientes and cargarClientesDia close it before assigning
     * a new one, and the adapter reads rows from it.
     */
    public Cursor cursor;
    public RecyclerView recyclerView;
    public CustomerListAdapter adapter;
    public LayoutAnimationController layoutAnimation;
    /**
     * Sent whole as the "cliecod" extra when seleccionarCliente opens TabDatosCliente.
     */
    public String[] clienteCodigos;
    public DatabaseHelper dbHelper;
    public Toolbar toolbar;
    public SwipeRefreshLayout swipeRefresh;
    /**
     * Today's weekday as an uppercase Spanish name without accents. It is set once in onCreate and
     * passed to cargarClientesDia on every onResume.
     */
    public String diaSemana;
    /**
     * Checked entry of the visit-day dialog; index 0 is LUNES.
     */
    public short diaSeleccionado = 0;
    /**
     * The "TIPO" value from the "User" preferences, or "" if absent. It is read again in each
     * onResume, and seleccionarCliente compares it with "VentaDirecta".
     */
    public String tipoUsuario;

    /**
     * Both query callbacks run the same uppercased search, so they give identical
     * results for the same text.
     */
    @Override
    public final boolean onQueryTextChange(String newText) {
        buscarClientes(newText.toUpperCase());
        // Returning true marks the query event as handled.
        return true;
    }
    @Override
    public final boolean onQueryTextSubmit(String query) {
        buscarClientes(query.toUpperCase());
        return true;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // A SellerUtils is built with this activity before its static calls run. The saved theme
        // is applied before super.onCreate and setContentView so the layout inflates with it.
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clientes);
        toolbar = findViewById(R.id.appBarTabDatosCliente);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("Cartera Clientes");
        // The up arrow sends android.R.id.home, which onOptionsItemSelected answers with finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        recyclerView = findViewById(R.id.clientesRecyclerView);
        dbHelper = DatabaseHelper.getInstance(this);
        getApplicationContext().getSharedPreferences("SLCDAY", MODE_PRIVATE);
        try {
            // "EEEE" gives the full weekday name in the default locale. A Spanish device gives
            // "miércoles", which is uppercased to "MIÉRCOLES" and mapped to "MIERCOLES". An
            // English device gives "Wednesday", which becomes "WEDNESDAY" and then also
            // "MIERCOLES". Spanish names without accents, such as LUNES, pass unchanged, and names
            // from other locales stay as formatted.
            SimpleDateFormat simpleDateformat = new SimpleDateFormat("EEEE");
            diaSemana = simpleDateformat.format(new Date()).toUpperCase();
            if (diaSemana.equals("MIÉRCOLES")) {diaSemana="MIERCOLES";}
            if (diaSemana.equals("SÁBADO")) {diaSemana="SABADO";}
            if (diaSemana.equals("MONDAY")) {diaSemana="LUNES";}
            if (diaSemana.equals("TUESDAY")) {diaSemana="MARTES";}
            if (diaSemana.equals("WEDNESDAY")) {diaSemana="MIERCOLES";}
            if (diaSemana.equals("THURSDAY")) {diaSemana="JUEVES";}
            if (diaSemana.equals("FRIDAY")) {diaSemana="VIERNES";}
            if (diaSemana.equals("SATURDAY")) {diaSemana="SABADO";}
            if (diaSemana.equals("SUNDAY")) {diaSemana="DOMINGO";}

        }catch (Exception e){
            e.printStackTrace();
        }


        // Loaded once here and set on the list again each time its contents are replaced.
        layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.layout_animation_from_bottom);
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(this));
        tipoUsuario=getSharedPreferences("User", MODE_PRIVATE).getString("TIPO","");
        swipeRefresh = findViewById(R.id.swipe_refresh_layout_customers);
        swipeRefresh.setColorSchemeResources(R.color.md_theme_primary);
        swipeRefresh.setProgressBackgroundColorSchemeResource(R.color.md_theme_surface);
        // cargarClientesDia stops this spinner by calling setRefreshing(false) when it finishes.
        swipeRefresh.setOnRefreshListener(new ActionDispatcher(9,this));
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_search, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // getActionView can return null, so the hint and listener are only set when a SearchView
        // exists.
        SearchView searchView = (SearchView) searchItem.getActionView();
        if (searchView != null) {
            searchView.setQueryHint("Buscar por...");
            // The activity itself receives the query text.
            searchView.setOnQueryTextListener(this);
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {

        int itemId = item.getItemId();
        if (itemId == R.id.menu_crear) {
           // Creating a customer needs the CTRL2 user flag; without it only a toast is shown.
           if (dbHelper.getUserFlag("CTRL2")) {
               startActivity(new Intent(this, NuevoCliente.class));
           }else{
               Toast.makeText(this, "No tiene autorización para crear clientes nuevos, contacte con el administrador.",Toast.LENGTH_LONG).show();
           }
            return true;
        }else if (itemId == R.id.menu_sort_by_date) {
            // Nine choices: the seven days plus CREDITO and PEDIDOS EN PROCESO. The array and mode
            // 2 go to ActionClickListener, and diaSeleccionado picks the checked entry.
            String[] diasSemana = {"LUNES", "MARTES", "MIERCOLES", "JUEVES", "VIERNES", "SABADO", "DOMINGO", "CREDITO", "PEDIDOS EN PROCESO"};
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Dias de Visita");
            builder.setSingleChoiceItems(diasSemana, diaSeleccionado, new ActionClickListener(this, diasSemana, 2)).show();
            return true;
        }else if (item.getItemId() == R.id.MenuMiRuta) {
            startActivity(new Intent(this, ActivityMiRuta.class));
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            // After finish() the method still falls through and returns the result of super.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The auto-time warning does not stop the steps that follow.
        if (!SellerUtils.isAutoTimeEnabled(this)) {
            SellerUtils.showAutoTimeWarning(this);
        }

        // Reloading on every resume means the list is rebuilt after returning from any activity
        // started here, such as NuevoCliente or TabDatosCliente.
        cargarClientesDia(diaSemana);

        tipoUsuario=getSharedPreferences("User", MODE_PRIVATE).getString("TIPO","");

        SellerUtils.sendPendingInvoices(false);

        SellerUtils.requestPermissions(this);

        // Each check creates a new ActionDispatcher with the application context and this
        // activity.
        if (!new ActionDispatcher(getApplicationContext(), this).isLocationEnabled()) {
            new ActionDispatcher(getApplicationContext(), this).showLocationDisabledDialog();
        }

        // Pending data is sent only when isNetworkAvailable returns true; the pending-invoice send
        // above does not depend on this check.
        if (new ActionDispatcher(Clientes.this, Clientes.this).isNetworkAvailable()) {
            new SellerUtils(this);
            SellerUtils.sendPendingData(false);
        }

        // The mobile-data and airplane-mode checks are independent, so both can call
        // showNoConnectionDialog during one resume.
        if (!SellerUtils.isMobileDataEnabled(this)) {
                SellerUtils.showNoConnectionDialog(this);
        }

        if (SellerUtils.isAirplaneModeOn(this)) {
                SellerUtils.showNoConnectionDialog(this);
        }

        SellerUtils.syncSystemData(false, "SYNC", false);

        // Sets the entry animation again after the day's list has been loaded.
        recyclerView.setLayoutAnimation(layoutAnimation);
    }


    @Override
    public final void onStart() {
        super.onStart();
    }
    @Override
    public final void onStop() {
        super.onStop();
    }

/**
 * Searches by text with null where cargarClientesDia passes a day. Unlike that method, it keeps an
 * existing adapter and only swaps the adapter's cursor. A new adapter, with click mode 1, is
 * created only if none exists.
 */
public final void buscarClientes(String busca) {
    try {
        dbHelper = DatabaseHelper.getInstance(MainActivity.instance);
        // Reads the route of the USER row with LOGIN = 'A'. A null result skips the search and
        // leaves the list as it was.
        Cursor userCursor = dbHelper.runCursorQuery("SELECT RUTA,USERN, CTRL2 FROM USER WHERE LOGIN = 'A'; ");
        if (userCursor != null) {

            // Closes the previous cursor before replacing it, so only one customer cursor stays
            // open.
            if (cursor != null) cursor.close();
            cursor = dbHelper.queryClientes(busca, null,userCursor.getString(userCursor.getColumnIndexOrThrow("RUTA")),this);

            // With no result, the existing adapter keeps its place with a null cursor, and the
            // toolbar shows "Sin resultados".
            if (cursor == null) {
                if (adapter != null) {
                    adapter.cursor=null;
                    adapter.notifyDataSetChanged();
                }
                toolbar.setSubtitle("Sin resultados");
                userCursor.close();
                return;
            }

            // Empty text shows the day name. Otherwise the subtitle shows the row count, for
            // example 3 rows gives "3 resultado(s)".
            toolbar.setSubtitle(busca.isEmpty() ? diaSemana : cursor.getCount() + " resultado(s)");

            if ( cursor != null) {

                if (adapter != null) {
                    adapter.cursor= cursor;
                    adapter.notifyDataSetChanged();
                } else {
                    adapter = new CustomerListAdapter(this,  cursor);
                    recyclerView.setAdapter(adapter);
                    adapter.clickListener = new ClientesClickListener(this,  1);
                }
            }
            userCursor.close();

        }

    } catch (Exception e) {
        // Any exception is only printed, and the list keeps whatever it showed before.
        e.printStackTrace();
    }
}

    /**
     * The parameter is a day name and hides the short field of the same name. Each non-null result
     * builds a new adapter with click mode 0. The subtitle shows the day followed by adapter.getItemCount()
     * in parentheses. A null result drops the adapter and asks the user to refresh.
     */
    public final void cargarClientesDia(String diaSeleccionado) {
        try {
            dbHelper = DatabaseHelper.getInstance(this);
            // No search text is passed here; the query gets only the day and the route.
            String busca = null;
            Cursor userCursor = dbHelper.runCursorQuery("SELECT RUTA,USERN, CTRL2 FROM USER WHERE LOGIN = 'A'; ");
            if (userCursor != null) {
                // Se lee CTRL2 aunque su valor no se usa
                "Y".equals(userCursor.getString(userCursor.getColumnIndexOrThrow("CTRL2")));
                if (cursor != null) cursor.close();
                // When no USER row is found, the cursor keeps its previous value and the branch
                // below works with it.
                cursor = dbHelper.queryClientes(busca, diaSeleccionado, userCursor.getString(userCursor.getColumnIndexOrThrow("RUTA")),this);
                userCursor.close();
                          }

            if (cursor == null) {
                // For example, an empty result for LUNES shows "No tiene clientes hoy LUNES,
                // actualice.".
                Toast.makeText(getApplication(), "No tiene clientes hoy " + diaSeleccionado + ", actualice.", Toast.LENGTH_LONG).show();
                toolbar.setSubtitle(diaSeleccionado);
                if (adapter != null) {
                    adapter=null;
                    recyclerView.setAdapter(null);
                    recyclerView.setLayoutAnimation(layoutAnimation);
                }
            } else {
                adapter = new CustomerListAdapter(this,  cursor);
                recyclerView.setAdapter(adapter);
                recyclerView.setLayoutAnimation(layoutAnimation);
                toolbar.setSubtitle( diaSeleccionado + " ("+adapter.getItemCount()+")");
                adapter.clickListener = new ClientesClickListener(this,  0);
            }

            // Ends the pull-to-refresh spinner in both branches. It is skipped if an exception is
            // thrown earlier.
            swipeRefresh.setRefreshing(false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Before opening a client, looks up a code for today in yyyy-MM-dd form. A
     * non-empty result shows a warning whose Aceptar goes through ClienteOptionListener.
     * VentaDirecta users skip the setup checks and get mode 1; others must pass both setup checks
     * and get mode 0. The lookup result must not be null, since equals is called on it.
     */
    public static void seleccionarCliente(Clientes activity, String clienteCodigo) {

        // The lookup below is keyed by customer and today's date, formatted as yyyy-MM-dd.
        String fecha = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String pedidoPendiente = activity.dbHelper.getClienteCodeFromPedido(clienteCodigo, fecha);
        if (activity.tipoUsuario.equals("VentaDirecta")) {

            if (!pedidoPendiente.equals("")) {

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle("ADVERTENCIA!");
                if (activity.tipoUsuario.equals("VentaDirecta")) {
                    builder.setMessage("Ya realizo una factura a este cliente.");
                } else {
                    builder.setMessage("Ya realizo un pedido a este cliente, asegurece que sea el cliente correcto.");
                }
                builder.setCancelable(true);
                // Mode 1 on this path and mode 0 on the other path are passed to
                // ClienteOptionListener.
                builder.setPositiveButton("Aceptar", new ClienteOptionListener(activity,1));
                AlertDialog alertDialog = builder.create();
                alertDialog.show();
            }else {

                // With no earlier document for today, the customer screen opens at once.
                activity.startActivity(new Intent(activity, TabDatosCliente.class).putExtra("cliecod", activity.clienteCodigos));
            }

        }else{

            // For users other than VentaDirecta, mobile data off or airplane mode on shows the
            // dialog and opens nothing.
            if (!SellerUtils.isMobileDataEnabled(activity.getApplicationContext())) {
                SellerUtils.showNoConnectionDialog(activity);
            }else if (SellerUtils.isAirplaneModeOn(activity.getApplicationContext())) {
                SellerUtils.showNoConnectionDialog(activity);
            }else{
                if (!pedidoPendiente.equals("")) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                    builder.setTitle("ADVERTENCIA!");
                    if (activity.tipoUsuario.equals("VentaDirecta")) {
                        builder.setMessage("Ya realizo una factura a este cliente.");
                    } else {
                        builder.setMessage("Ya realizo un pedido a este cliente, asegurece que sea el cliente correcto.");
                    }
                    builder.setCancelable(true);
                  builder.setPositiveButton("Aceptar", new ClienteOptionListener(activity,0));
                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();
                } else {
                    activity.startActivity(new Intent(activity, TabDatosCliente.class).putExtra("cliecod", activity.clienteCodigos));

                }
            }
        }

    }
}
