package com.dev.app.sellerone.handlers;

import J.D0_2;
import J.F0_2;
import J.Y_2;
import J.s_2;

import K.u_2;

import O1.t_2;
import O1.w_2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Rect;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ListView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;

import com.dev.app.sellerone.R;
import com.dev.app.sellerone.Controller.ActionClickListener;
import com.dev.app.sellerone.Controller.CarritoAdapter;
import com.dev.app.sellerone.Controller.EntryActionListener;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.SerUpdateApk;
import com.dev.app.sellerone.Controller.SettingsActivity;
import com.dev.app.sellerone.Controller.LocationSettingsClickListener;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Model.Carrito;
import com.dev.app.sellerone.View.ActivityHistorial;
import com.dev.app.sellerone.View.ActivityInventario;
import com.dev.app.sellerone.View.ActivityMiRuta;
import com.dev.app.sellerone.View.ActivityProponerRuta;
import com.dev.app.sellerone.View.AboutDialog;
import com.dev.app.sellerone.View.Clientes;
import com.dev.app.sellerone.View.UserInfoDialog;
import com.dev.app.sellerone.View.MainActivity;
import com.dev.app.sellerone.View.MapClientes;
import com.dev.app.sellerone.View.FilterDialogListener;
import com.dev.app.sellerone.View.ArticuloListFragment;
import com.dev.app.sellerone.View.TabDatosPedidos;
import com.dev.app.sellerone.View.ChoiceClickListener;
import com.dev.app.sellerone.View.OrderCancelListener;
import com.dev.app.sellerone.View.ClientOrdersFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.behavior.SwipeDismissBehavior;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.navigation.NavigationView;

import d1.m_2;
import d1.o_2;

import e1.l_2;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Objects;

/**
 * Each interface method here casts target to the type the chosen constructor stored, so calling a
 * method meant for another kind of target throws ClassCastException.
 */
public class ActionDispatcher implements t0.a_2, s0.e_2, L0.d_2
        , L0.g_2, i0.j_2, EntryActionListener, s1.b_2, m_2, s_2, u_2, E1.a_2
        , O1.g_2, i.m_2 {
    public final Object target;
    /**
     * Selects behaviour in getId, e and r: 8 for the Context/Activity constructor, 21 toggle
     * group, 4 and 5 holders, 17 action slot, otherwise the value passed in.
     */
    public int viewType;

    /**
     * Set only by the Context/Activity constructor; isNetworkAvailable and isLocationEnabled throw
     * NullPointerException until such an instance has been created.
     */
    public static Context appContext;

    /**
     * Only an active Wi-Fi or mobile connection counts; no network, or any other network type,
     * gives false.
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
    /**
     * Both the network and the GPS provider must be enabled; either one off gives false.
     */
    public static boolean isLocationEnabled() {
        LocationManager mLocationManager = (LocationManager) appContext.getSystemService(Context.LOCATION_SERVICE);
        return mLocationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) && mLocationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public ActionDispatcher(Context context, Activity activity){
        viewType = 8;
        appContext = context;
        target = activity;
    }

    public ActionDispatcher(int t, Object obj){
        viewType = t;
        target = obj;
    }

    public ActionDispatcher(MaterialButtonToggleGroup target) {
        this(21, target);
    }

    public ActionDispatcher(I0.f_2 itemHolder) {
        this(4, itemHolder);
    }

    public ActionDispatcher(I0.i_2 viewGroupHolder) { this(5, viewGroupHolder); }

    public ActionDispatcher(l1.b_2 actionSlot) {
        viewType = 17;
        o_2.f(actionSlot);
        target = actionSlot;
    }

    @Override
    public final Animation a() {
        return (Animation) target;
    }

    /**
     * Returns how many bytes were really skipped; a negative count gives 0, and the result is
     * short only at end of stream, e.g. 10 asked with 4 left returns 4.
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
     * Big-endian: bytes 0x12 then 0x34 give 0x1234 = 4660. At end of stream each -1 is masked to
     * 0xFF, so the result is 0xFFFF, not -1.
     */
    public final int readUnsignedShort() throws IOException {
        int high = ((((InputStream)target).read() << 8) & 0xFF00);
        return high | (((InputStream)target).read() & 0xFF);
    }

    @Override
    public final String getId() {
        // Type 2 uses the i field of a q0.a_2 target as the id; every other type delegates to the
        // wrapped s0.e_2.
        switch (viewType) {
            case 2:
                return String.valueOf(((q0.a_2)target).i);
            default:
                return ((s0.e_2)target).getId();
        }
    }

    @Override
    public final u0.m_2 m(int width, int height, Object source) throws IOException {
        return ((s0.e_2)target).m(width, height, new y0.g_2((InputStream) source, null));
    }

    @Override
    public final Object h(o0.g_2 priority) {
        return (q0.a_2)target;
    }

    /**
     * Restarts the animation on the target view when it exists; always returns false.
     */
    @Override
    public final boolean c(Object resource, L0.c_2 animationTarget) {
        View view = ((M0.i_2) animationTarget).b;
        if (view != null) {
            view.clearAnimation();
            view.startAnimation(((L0.g_2)target).a());
        }
        return false;
    }

    @Override
    public final void cancel() {
    }

    @Override
    public final void b(i.o_2 menuBuilder) {
    }

    /**
     * With no listener on the NavigationView nothing happens and false is returned; otherwise
     * every item, even an unmatched one, closes the drawer and returns true.
     */
    @Override
    public final boolean s(i.o_2 menuBuilder, MenuItem menuItem) {
        Q1.c_2 navigationCallback = ((NavigationView)target).k;
        boolean handled;
        if (navigationCallback != null) {
            MainActivity mainActivity = (MainActivity)navigationCallback;

            int menuItemId = menuItem.getItemId();
            boolean syncStarted = true;
            if (menuItemId == R.id.about_me) {
                mainActivity.fragmentManager = mainActivity.getFragmentManager();
                UserInfoDialog userInfoDialog = new UserInfoDialog(0);
                userInfoDialog.context = mainActivity;
                userInfoDialog.show(mainActivity.fragmentManager, "PreviewUsuario");
            } else if (menuItemId == R.id.settings) {
                mainActivity.startActivityForResult(new Intent(mainActivity.getApplicationContext(), SettingsActivity.class), 1);
            } else if (menuItemId == R.id.log_out) {
                AlertDialog.Builder alert = new AlertDialog.Builder(mainActivity);
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mainActivity);
                SharedPreferences.Editor editor = prefs.edit();
                alert.setTitle("Cerrar Sesión");
                alert.setMessage("Desea cerrar la sesión?");
                alert.setCancelable(false);
                // The editor is only handed to the confirm listener; nothing is written unless the
                // user confirms.
                alert.setPositiveButton(android.R.string.yes, new ActionClickListener(mainActivity, editor, 5));
                alert.setNegativeButton(android.R.string.no, null);
                alert.create().show();
            } else if (menuItemId == R.id.aboutme) {
                mainActivity.fragmentManager = mainActivity.getFragmentManager();
                AboutDialog aboutDialog = new AboutDialog(0);
                aboutDialog.show(mainActivity.fragmentManager, "previewAbout");
            } else if (menuItemId == R.id.sync) {
                try {
                    // Created only so the constructor sets the static appContext that
                    // isNetworkAvailable reads next.
                    new ActionDispatcher(mainActivity.getApplicationContext(), mainActivity);
                    if (isNetworkAvailable() ) {
                        // Order: sync everything, refresh the screen, then send pending invoices
                        // without a dialog.
                        SellerUtils.syncSystemData(true, "ALL", true);
                        Boolean showDialog = false;
                        mainActivity.refreshAfterSync();
                        SellerUtils.sendPendingInvoices(showDialog);
                    } else {
                        Toast.makeText(mainActivity.getApplicationContext(), "ERROR! Comprueba tu conexión a Internet.",
                                Toast.LENGTH_LONG).show();
                        syncStarted = false;
                    }
                } catch (Exception e) {
                    syncStarted = false;
                    Toast.makeText(mainActivity, e.getMessage(), Toast.LENGTH_LONG).show();
                }

                // the update check only runs after a sync was started
                if (syncStarted) {
                    try {
                        int versionCode = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode;
                        SerUpdateApk.checkForced(mainActivity, versionCode);
                    } catch (Exception e) {
                    }
                }
            } else if (menuItemId == R.id.history) {
                mainActivity.startActivity(new Intent(mainActivity, ActivityHistorial.class));
            } else if (menuItemId == R.id.inventory) {
                mainActivity.startActivity(new Intent(mainActivity, ActivityInventario.class));
            } else if (menuItemId == R.id.ruta) {
                mainActivity.startActivity(new Intent(mainActivity, ActivityMiRuta.class));
            } else if (menuItemId == R.id.route) {
                mainActivity.startActivity(new Intent(mainActivity, ActivityProponerRuta.class));
            }
            // Reached for every item, so the drawer also closes after a failed sync.
            DrawerLayout drawerLayout = (DrawerLayout) mainActivity.findViewById(R.id.drawer_layout);
            drawerLayout.c();
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public final void k() {
    }

    @Override
    public final void e() {
        // Type 9 reloads the clients of the current day; any other type syncs without dialog or
        // articles and then needs an ArticuloListFragment target.
        Boolean showDialog = false;
        String updateType = "SYNC";
        Boolean syncArts = false;
        switch (viewType) {
            case 9:
                Clientes clientes = (Clientes)target;
                clientes.cargarClientesDia(clientes.diaSemana);
                break;
            default:
                SellerUtils.syncSystemData(showDialog, updateType, syncArts);
                ArticuloListFragment articuloListFragment = (ArticuloListFragment)this.target;
                articuloListFragment.getSelection();
                break;
        }

    }

    @Override
    public final void f(LatLng latLng) {
        // A user whose userLocation is not "Y" may only place a client that has no marker yet;
        // otherwise they are refused before any dialog.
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
            // The new location is applied only after the user confirms.
            alert.setPositiveButton(android.R.string.yes, new ActionClickListener(mapClientes, latLng, 6));
            alert.setNegativeButton("Cancelar", new FilterDialogListener(1, mapClientes));
            alert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final boolean g(View view) {
        // The view is moved a full width off screen and made transparent only when the behaviour
        // allows dismissing it.
        boolean canDismiss = ((SwipeDismissBehavior)target).w(view);
        if (canDismiss) {
            // Layout direction 1 is right-to-left. Example, width 300 and direction 0:
            // left-to-right offset +300, right-to-left offset -300.
            boolean isRtl = view.getLayoutDirection() == 1;
            int swipeDirection = ((SwipeDismissBehavior)target).e;
            // slide the view out on the side the swipe direction points to
            view.offsetLeftAndRight((swipeDirection == 0 && isRtl) || (swipeDirection == 1 && !isRtl)
                    ? -view.getWidth() : view.getWidth());
            view.setAlpha(0.0F);
            return true;
        }
        return false;
    }

    @Override
    public final void onLocationPicked(String entryValue, int intId, double invAmount, String recDate) {
        AlertDialog.Builder alert;
        // Only documents dated today can be cancelled. A "VentaDirecta" user gets annulment
        // reasons (mode 0), everyone else cancellation reasons (mode 1); exactly one toast or
        // dialog is shown.
        boolean isSameDay = ClientOrdersFragment.isToday((ClientOrdersFragment)target, recDate);
        boolean showCancelReasons = true;
        if (!isSameDay) {
            Toast.makeText(((ClientOrdersFragment)target).getHostContext(), "No se puede cancelar documentos de otra fecha.", Toast.LENGTH_LONG).show();
            showCancelReasons = false;
        } else if ("VentaDirecta".equals(((ClientOrdersFragment)target).userType)) {
            String[] items = {"Factura mal impresa", "Error en digitación", "Cliente devolvio",
                    "otros"};
            ((ClientOrdersFragment)target).reason = "";
            AlertDialog.Builder alert2 = new AlertDialog.Builder(((ClientOrdersFragment)target).getHostContext());
            alert2.setTitle("Motivos de Anulación");
            // -1 starts the list with no reason checked.
            alert2.setSingleChoiceItems(items, -1, new ChoiceClickListener((ClientOrdersFragment)target, items, 0));
            alert2.setPositiveButton(android.R.string.yes, new OrderCancelListener((ClientOrdersFragment)target, intId, entryValue, invAmount, 0));
            alert2.create().show();
            showCancelReasons = false;
        }
        if (showCancelReasons) {
            String[] items2 = {"Cliente incorrecto", "Error en grabación", "Cliente cancelo", "Otros"};
            ((ClientOrdersFragment)target).reason = "";
            alert = new AlertDialog.Builder(((ClientOrdersFragment)target).getHostContext());
            alert.setTitle("Motivos de Cancelación");
            alert.setSingleChoiceItems(items2, -1, new ChoiceClickListener((ClientOrdersFragment)target, items2, 1));
            alert.setPositiveButton(android.R.string.yes, new OrderCancelListener((ClientOrdersFragment)target, intId, entryValue, invAmount, 1));
            alert.create().show();
        }
    }

    @Override
    public final void onEntryRemove(int invoiceId, String recDate) {
        // Only documents dated today can be copied.
        if (!ClientOrdersFragment.isToday((ClientOrdersFragment)target, recDate)) {
            Toast.makeText(((ClientOrdersFragment)target).getHostContext(), "No se puede modificar documentos de otra fecha.", 1).show();
            return;
        }
        try {
            ((ClientOrdersFragment)target).db = DatabaseHelper.getInstance(((ClientOrdersFragment)target).getHostContext());
            // quotes in the client code are doubled so it stays inside the SQL literal
            String query = "SELECT DISTINCT A.CODCLIE, B.ARTCOD, B.UNIDADM, B.QTY, A.FECHA, C" +
                    ".PRECIO, C.ARTISV, A.SYNC FROM  PEDENC as A INNER JOIN PEDDET as B ON A" +
                    ".NPED = B.NPED INNER JOIN LSTPR AS C ON B.ARTCOD = C" +
                    ".ARTCOD where C.CODLST = (SELECT IFNULL(LISTABASE,1) FROM USER WHERE LOGIN" +
                    "='A') AND A.CODCLIE = '" + String.valueOf(((ClientOrdersFragment)target).clientData[0]).replace("'", "''")
                    + "' AND A.NPED = " + invoiceId + "  AND A.ESTATUS = 'A'";
            // Rows come only from active ('A') orders of this client, priced from the LISTABASE of
            // the USER row with login 'A', or list 1 when that is null.
            Cursor cursor = ((ClientOrdersFragment)target).db.runCursorQuery(query);
            if (cursor != null) {
                // One Carrito is refilled for every row before each save.
                Carrito carrito = new Carrito();
                for (int i = 0; i < cursor.getCount(); i++) {
                    cursor.moveToPosition(i);
                    double amount = cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIO"));
                    int qty = cursor.getInt(cursor.getColumnIndexOrThrow("QTY"));
                    double isv = cursor.getDouble(cursor.getColumnIndexOrThrow("ARTISV"));
                    carrito.setClavecl(cursor.getString(cursor.getColumnIndexOrThrow("CODCLIE")));
                    carrito.setArtcod(cursor.getString(cursor.getColumnIndexOrThrow("ARTCOD")));
                    // Copied lines always get invoice number 0 and no discount, whatever the
                    // source order had.
                    carrito.setNfactura(0);
                    carrito.setUnidadm(cursor.getString(cursor.getColumnIndexOrThrow("UNIDADM")));
                    carrito.setCantidad(cursor.getDouble(cursor.getColumnIndexOrThrow("QTY")));
                    carrito.setPrecio(amount);
                    // Tax is the rate percent of the line total, e.g. ISV 15, price 20, qty 3:
                    // 0.15 × 60 = 9.0.
                    carrito.setisv((isv / 100) * (amount * qty));
                    carrito.setDescu(0);
                    ((ClientOrdersFragment)target).db.saveCarrito(carrito, "N");
                }
                cursor.close();
                ((ClientOrdersFragment)target).startActivityFromFragment(
                        new Intent(((ClientOrdersFragment)target).getHostContext(),
                                TabDatosPedidos.class).putExtra(
                                "cliecod", ((ClientOrdersFragment)target).clientData).putExtra(
                                "mdf", "false").putExtra("npedi", "0"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Shown whenever the date check passed, whatever the outcome of the copy.
        Toast.makeText(((ClientOrdersFragment)target).getHostContext(), "Copiado.", 0).show();
    }

    @Override
    public final void onEntryOpen(int invoiceId) {
        // The invoice id is not used; all pending data is sent.
        SellerUtils.sendPendingData(false);
        Toast.makeText(((ClientOrdersFragment)target).getHostContext(),
                "Enviando...", Toast.LENGTH_SHORT).show();
    }

    @Override
    public final void onEntryEdit(final int invoiceId, String recDate) {
        // Pending invoices are sent before the read-only detail list opens.
        SellerUtils.sendPendingInvoices(false);
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder(((ClientOrdersFragment)target).getHostContext());
            alert.setTitle("Doc. N°: " + invoiceId);
            View view = ((ClientOrdersFragment)target).inflater.inflate(R.layout.list_dialog, null);
            ListView lv = (ListView) view.findViewById(android.R.id.list);
            alert.setView(view);
            CarritoAdapter adapter = new CarritoAdapter(((ClientOrdersFragment)target).getHostContext(),
                    ((ClientOrdersFragment)target).db.getPedidoDetalle(invoiceId, recDate), recDate);
            lv.setAdapter(adapter);
            alert.setPositiveButton("Aceptar", null);
            alert.create().show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // writes the wrapped parcelable into a one-way binder call and completes the task
    @Override
    public final void p(e1.g_2 proxyHolder, Object taskSource) {
        try {
            l_2 instance = (l_2)target;
            g1.d_2 proxyBinder = (g1.d_2)proxyHolder;
            x1.e_2 taskSource2 = (x1.e_2)taskSource;
            n1.a_2 binderProxy = (g1.a_2)proxyBinder.l();
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken(binderProxy.d);
            // Int 0 marks a null parcelable; 1 is followed by its contents.
            if (instance == null) {
                parcel.writeInt(0);
            } else {
                parcel.writeInt(1);
                instance.writeToParcel(parcel, 0);
            }
            try {
                // Transaction code 1 with no reply parcel; flag 1 is FLAG_ONEWAY, so the call does
                // not wait for the remote side.
                binderProxy.c.transact(1, parcel, null, 1);
            } finally {
                // Recycled even if transact throws.
                parcel.recycle();
            }
            // The task completes with null only after transact returned; any throwable skips this
            // and is rethrown unchecked.
            taskSource2.a.c(null);
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Sets a, runs a() on every queued entry in order, then empties the queue and clears b, so no
     * entry is dropped unrun.
     */
    public final void resetListeners(l1.c_2 listenerValue) {
        ((l1.a_2)this.target).a = listenerValue;
        Iterator<l1.i_2> it = ((LinkedList<l1.i_2>)((l1.a_2)this.target).c).iterator();
        while (it.hasNext()) {
            l1.i_2 next = it.next();
            next.a();
        }
        ((l1.a_2)this.target).c.clear();
        ((l1.a_2)this.target).b = null;
    }

    /**
     * Not cancelable, so the user must pick Activar or Cancelar; target must be an Activity.
     */
    public final void showLocationDisabledDialog() {
        ActionDispatcher action = this;
        try {
            AlertDialog.Builder alert = new AlertDialog.Builder((Activity)this.target);
            alert.setTitle("Ubicación Desactivada")
                    .setCancelable(false)
                    .setMessage(
                            "La Localización de su dispositivo esta desactivada, es necesario " +
                                    "que este activada. ")
                    .setPositiveButton("Activar", new LocationSettingsClickListener(action, 1))
                    .setNegativeButton("Cancelar", new LocationSettingsClickListener(action, 0))
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public final F0_2 r(View v, F0_2 windowInsetsCompat) {
        boolean whoHasFitsSystemWindows = false;
        switch (viewType) {
            case 19:
                AppBarLayout appBarLayout = (AppBarLayout) target;

                F0_2 insetsOfAppBarChildren;
                // Insets are kept only when the app bar fits system windows; otherwise null is
                // stored.
                insetsOfAppBarChildren = appBarLayout.getFitsSystemWindows() ? windowInsetsCompat : null;
                // Redraw and layout happen only when the stored insets changed.
                if (!Objects.equals(
                        appBarLayout.h,
                        insetsOfAppBarChildren
                )) {
                    appBarLayout.h = insetsOfAppBarChildren;
                    // Drawn only when v is set and the top inset is positive.
                    whoHasFitsSystemWindows = appBarLayout.v != null && appBarLayout.getTopInset() > 0 ? true : false;
                    appBarLayout.setWillNotDraw(!whoHasFitsSystemWindows);
                    appBarLayout.requestLayout();
                }
                break;
            default:
                w_2 sifl = (w_2)target;
                if (sifl.c == null) {
                    sifl.c = new Rect();
                }

                ((w_2)target).c.set(
                        windowInsetsCompat.b(),
                        windowInsetsCompat.d(),
                        windowInsetsCompat.c(),
                        windowInsetsCompat.a()
                );

                t_2 navigationMenuPresenter =
                        ((NavigationView)target).j;

                int insetTop = windowInsetsCompat.d();
                if (navigationMenuPresenter.A != insetTop) {
                    navigationMenuPresenter.A = insetTop;
                    // The top inset becomes padding only when c has no children and y is set, e.g.
                    // inset 24 gives 24; otherwise 0.
                    int paddingTop = navigationMenuPresenter.c.getChildCount() > 0 ||
                            !navigationMenuPresenter.y ? 0 : navigationMenuPresenter.A;
                    View view = navigationMenuPresenter.b;
                    view.setPadding(0, paddingTop, 0, view.getPaddingBottom());
                }

                // The bottom inset becomes bottom padding; the top padding set above is kept.
                navigationMenuPresenter.b.setPadding(
                        0, navigationMenuPresenter.b.getPaddingTop(), 0,
                        windowInsetsCompat.a()
                );
                Y_2.b(navigationMenuPresenter.c, windowInsetsCompat);

                D0_2 windowInsetsImpl;
                windowInsetsImpl = windowInsetsCompat.a;
                ((w_2)target).setWillNotDraw(
                        windowInsetsImpl.j().equals(
                                C.d_2.e
                        ) || ((w_2)target).b == null
                );
                ((w_2)target).postInvalidateOnAnimation();
                // This branch returns c() of the insets; the app bar branch returns the input
                // unchanged.
                return windowInsetsImpl.c();
        }
        return windowInsetsCompat;
    }

    /**
     * -2147483647 means no match, and null is returned; otherwise the x index and the data set
     * index.
     */
    public V0.b_2 getHighlight(float x, float y) {
        int nearestReference = getIndexForX(x);
        if (nearestReference == -2147483647) {
            return null;
        } else {
            int nearestIndex = findNearestIndex(x, y, nearestReference);
            if (nearestIndex == -2147483647) {
                return null;
            } else {
                return new V0.b_2(nearestReference, nearestIndex);
            }
        }
    }

    // returns the data set index whose value at xIndex is closest to y, or -2147483647 if none
    public int findNearestIndex(float x, float y, int xIndex) {
        // Only data sets with m set whose entry has exactly xIndex as b become candidates.
        ArrayList arrayList = new ArrayList<>();
        int index = 0;
        float[] point = new float[2];
        for (int ix = 0; ix < ((R0.b_2)(W0.b_2)this.target).getData_2().c(); ix++) {
            T0.f_2 dataSet = ((R0.b_2)(W0.b_2)this.target).getData_2().b(ix);
            if (dataSet.m) {
                T0.c_2 entryForXValue = dataSet.b(xIndex);
                float modifiedYForYValue = entryForXValue != null && entryForXValue.b == xIndex
                        ? entryForXValue.a : Float.NaN;

                if (modifiedYForYValue != Float.NaN) {
                    point[1] = modifiedYForYValue;
                    ((R0.b_2)(W0.b_2)this.target).f(
                            dataSet.l
                    ).d(point);
                    if (!Float.isNaN(point[1])) {
                        Z0.c_2 selectionCandidate = new Z0.c_2();
                        selectionCandidate.a = point[1];
                        selectionCandidate.b = ix;
                        selectionCandidate.c = dataSet;
                        arrayList.add(selectionCandidate);
                    }
                }
            }
        }
        // LEFT is chosen when its m1.g_2.i result is smaller, RIGHT otherwise, ties included; only
        // candidates on that side compete.
        S0.j_2 closestToY =
                (m1.g_2.i(arrayList, y, S0.j_2.LEFT)
                        < m1.g_2.i(arrayList, y, S0.j_2.RIGHT))
                        ? S0.j_2.LEFT : S0.j_2.RIGHT;
        float cur = Float.MAX_VALUE;
        int nearestIndex = -2147483647;
        Iterator it = arrayList.iterator();
        while (true) {
            if (it.hasNext()) {
                Z0.c_2 selectionCandidate = (Z0.c_2) it.next();
                if (closestToY == null || selectionCandidate.c.l == closestToY) {
                    // index follows the iterator, so get(index) is the current candidate; the
                    // strict < keeps the first one on equal distances.
                    float yDist = Math.abs(selectionCandidate.a - y);
                    if (yDist < cur) {
                        cur = yDist;
                        nearestIndex = ((Z0.c_2)arrayList.get(index)).b;
                    }
                }
            } else {
                break;
            }
            index++;
        }
        return nearestIndex;
    }

    /**
     * Converts x with the LEFT transformer and rounds, e.g. 3.4 gives 3.
     */
    public int getIndexForX(float x) {
        float[] pts = new float[2];
        pts[0] = x;
        ((R0.b_2)(W0.b_2)this.target).f(S0.j_2.LEFT).c(pts);
        return Math.round(pts[0]);
    }

    // rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
