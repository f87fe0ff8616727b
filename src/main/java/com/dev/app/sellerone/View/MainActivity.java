/*
 * Main seller dashboard: it sends delivery-type users to another screen, then builds a
 * drawer-based home screen whose four cards open modules and whose counters and progress bars show
 * today's route and order figures read from the local SQLite database. onCreate stores the
 * activity, the database helper and the dashboard views in static fields so that the static
 * refreshDashboard can redraw them from anywhere. refreshDashboard runs at creation, again on
 * every resume and after a manual sync. onResume also starts pending photo uploads, pings the
 * server, re-sends login data and pending invoices, and may check for an app update using the flag
 * refreshDashboard reads. onStart keeps the location service running.
 */
package com.dev.app.sellerone.View;

import android.Manifest;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dev.app.sellerone.Controller.ActionClickListener;
import com.dev.app.sellerone.Controller.ApiCallback;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.PhotoUploadNotifier;
import com.dev.app.sellerone.Controller.PhotoUploadTask;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.SerLocation;
import com.dev.app.sellerone.Controller.SerUpdateApk;
import com.dev.app.sellerone.Controller.SettingsActivity;
import com.dev.app.sellerone.R;
import com.google.android.material.navigation.NavigationView;

import com.dev.app.sellerone.handlers.ActionDispatcher;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** Pantalla principal con resumen de ventas y accesos a módulos. */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener
{

	/**
	 * Set in onCreate before any dashboard refresh; it stays null if the user is redirected to the
	 * delivery screen.
	 */
	public static MainActivity instance;
	public static DatabaseHelper db;
	/**
	 * updApk is filled from the active USER row by refreshDashboard, and onResume compares it with
	 * "Y" only after that refresh. tipoUsuario is read from the "User" preferences and selects the
	 * scale of the total-sales bar.
	 */
	public static String updApk = "", tipoUsuario;

	/**
	 * Static so that refreshDashboard, which is static, can write to them; they are bound in
	 * onCreate, and refreshing before that throws inside its catch and changes nothing.
	 */
	public static TextView txtPendientes, txtVisitados, txtPedidos, txtTotal, txtNombre, txtPorcentaje, txtDia;
	public static ProgressBar pgPendientes, pgVisitados, pgPedidos;
	public static ProgressBar pgTotal;

	public FragmentManager fragmentManager;
	public LinearLayout themeContainer;
	public Toolbar toolbar;
    /**
     * US symbols keep comma grouping and a dot decimal separator whatever the device locale, so
     * 12345.5 formats as 12,345.50 with a two-decimal pattern.
     */
    public static final DecimalFormatSymbols US_SYMBOLS = new DecimalFormatSymbols(Locale.US);

    /**
     * Kept so applyThemeColor can recolor all four module cards with the chosen theme color.
     */
    public static CardView cardView5, cardView4, cardView2, cardView3;

	/** Configura la UI y los permisos de ubicación al iniciar. */
	@Override
	protected void onCreate(Bundle bundle) {
		// SellerUtils is constructed with this activity before the static theme call, so the theme
		// is applied before super.onCreate and before any layout is inflated.
		new SellerUtils(this);
		SellerUtils.applyThemeFromPrefs();
		super.onCreate(bundle);
        SharedPreferences prefs = getSharedPreferences("User", Context.MODE_PRIVATE);
        String tipoUser = prefs.getString("TIPO", "");
        // Delivery users never reach the dashboard; returning right after finish skips
        // setContentView and every view lookup below.
        if ("Repartidor".equals(tipoUser)) {
            startActivity(new Intent(this, ActivityInicioRepartidor.class));
            finish();
            return;
        }

		setContentView(R.layout.activity_main);

		try {
			toolbar = findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			toolbar.setTitle("Seller One");

			// Published before the database and views are bound, so code using the static instance
			// sees this activity once onCreate runs.
			instance = this;
			
			db = DatabaseHelper.getInstance(this);

			txtPendientes = (TextView) findViewById(R.id.textViewPendientes);
			txtVisitados = (TextView) findViewById(R.id.textViewVisitados);
			txtPedidos = (TextView) findViewById(R.id.textViewPedidos);
			txtTotal = (TextView) findViewById(R.id.textViewTotal);
			
			ConstraintLayout frameLayout = (ConstraintLayout)
					findViewById(R.id.container);
			themeContainer = (LinearLayout)  findViewById(R.id.contheme);
			txtDia = (TextView) findViewById(R.id.etdiapedidos);
            pgPendientes = (ProgressBar) findViewById(R.id.pgclientestck);
            pgVisitados = (ProgressBar) findViewById(R.id.pgclientesvisited);
            pgPedidos = (ProgressBar) findViewById(R.id.pgcantped);
            pgTotal = (ProgressBar) findViewById(R.id.pgtotalped);
            txtPorcentaje = (TextView) findViewById(R.id.textViewgraf);


            txtNombre =  (TextView) findViewById(R.id.textViewNombre);

            cardView5 = (CardView) findViewById(R.id.cardView5);
            cardView4 = (CardView) findViewById(R.id.cardView4);
            cardView3 = (CardView) findViewById(R.id.cardView3);
            cardView2 = (CardView) findViewById(R.id.cardView2);
         
            // The same card views are looked up again to attach listeners; indices 0 to 3 go to
            // cardView5, cardView3, cardView4 and cardView2 in that order.
            CardView card5 = findViewById(R.id.cardView5);
            card5.setOnClickListener(new MainMenuClickListener(this, 0));

            CardView card3 = findViewById(R.id.cardView3);
            card3.setOnClickListener(new MainMenuClickListener(this, 1));

            CardView card4 = findViewById(R.id.cardView4);
            card4.setOnClickListener(new MainMenuClickListener(this, 2));

            CardView card2 = findViewById(R.id.cardView2);
            card2.setOnClickListener(new MainMenuClickListener(this, 3));

            SellerUtils.requestPermissions(this);

            SharedPreferences tipo = getSharedPreferences("User", MODE_PRIVATE);
            tipoUsuario = tipo.getString("TIPO","");
            // With the "SYNCA" extra a full sync runs, and the extra is removed so that restarting
            // with this same intent, as onActivityResult does, does not sync again.
            String pri = getIntent().getStringExtra("PRI");
            if (pri != null && pri.equals("SYNCA")) {
                SellerUtils.syncSystemData(true, "ALL", true);
                getIntent().removeExtra("PRI");
            } else if (ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                ActionDispatcher dispatch = new ActionDispatcher(getApplicationContext(), MainActivity.this);
                if (!dispatch.isLocationEnabled()) {
                    dispatch = new ActionDispatcher(getApplicationContext(), MainActivity.this);
                    dispatch.showLocationDisabledDialog();
                }
            }

			DrawerLayout drawer = (DrawerLayout)
					findViewById(R.id.drawer_layout);
			ActionBarDrawerToggle actionBarDrawerToggle = new
					ActionBarDrawerToggle(this, drawer,
					toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
			drawer.setDrawerListener(actionBarDrawerToggle);
			actionBarDrawerToggle.syncState();

			NavigationView navigationView = (NavigationView)
					findViewById(R.id.nav_view);
			navigationView.setNavigationItemSelectedListener(this);
			navigationView.setItemIconTintList(null);
			// The drawer header is passed so its background gets the same gradient as the top
			// container.
			loadThemeColor(navigationView.getHeaderView(0));

			db = DatabaseHelper.getInstance(this);
			
			refreshDashboard();
		} catch (Exception e) { e.printStackTrace(); }
	}

    /** Anima un contador numérico desde 0 hasta el valor indicado. */
    public static void animateCounter(double finalValue, TextView textView){
        // Animates the shown number from 0 to finalValue over 1500 ms; with the " #,###" pattern
        // 12345 is shown as " 12,345" (leading space kept, no decimals).
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, (float) finalValue);
        valueAnimator.setDuration(1500); // Duración de la animación en milisegundos

        // Definir el formato del texto
        DecimalFormat decimalFormat = new DecimalFormat(" #,###", US_SYMBOLS);

        // Implementar un listener para actualizar el TextView durante la animación
        valueAnimator.addUpdateListener(new FormattedTextAnimatorUpdateListener(textView, decimalFormat, 0));

        valueAnimator.start(); // Iniciar la animación
    }

    /** Refresca los indicadores del dashboard (clientes, visitas, pedidos) desde SQLite. */
    public static void refreshDashboard() {
		// Any failure inside, such as unbound views or a query error, is caught and printed, so
		// callers never see an exception.
		try
		{
            
			String cod = "",hoy = "";
			
			String codrepartidor = "";
			

            DecimalFormat formato = new DecimalFormat("L #,###.00", US_SYMBOLS);
            
            	
										
				// Counters are reset first, so if anything below throws they stay at 0 instead of
				// showing stale figures.
				txtPendientes.setText("0");
				txtVisitados.setText("0");
				txtPedidos.setText("0");
				txtTotal.setText("0");

                // Takes route, user code, update flag and display name from the row of the
                // logged-in user (LOGIN = 'A'); if no cursor comes back, codrepartidor stays empty
                // and the order subqueries match no user.
                Cursor userCursor = db.runCursorQuery("SELECT RUTA,USERN,NOMBRE, UPDAPK, CTRL1 FROM USER WHERE LOGIN = 'A'; ");
                if (userCursor !=null) {
                    cod = userCursor.getString(userCursor.getColumnIndexOrThrow("RUTA"));
                    codrepartidor = userCursor.getString(userCursor.getColumnIndexOrThrow("USERN"));
                    updApk = userCursor.getString(userCursor.getColumnIndexOrThrow("UPDAPK"));
                    txtNombre.setText(userCursor.getString(userCursor.getColumnIndexOrThrow("NOMBRE")));
                    userCursor.close();
                }

                // Today's date is built as dd-MM-yyyy and rearranged by fixed positions (0-2 day,
                // 3-5 month, 6-10 year) into yyyy-MM-dd, so "fecha like 'yyyy-MM-dd%'" matches any
                // time on that date.
                SimpleDateFormat fecha = new SimpleDateFormat("dd-MM-yyyy");
            	String hoyTexto = fecha.format(new Date());
                String hoyd = hoyTexto.toString().trim().substring(0,2);
                String hoym = hoyTexto.trim().substring(3,5);
                String hoya = hoyTexto.trim().substring(6,10);
            	hoy = hoya + "-"+hoym+"-"+ hoyd;

            	// EEEE gives the weekday name in the device's default locale, upper-cased and
            	// shown as is before being adjusted for the column condition.
            	String diaSemana = new SimpleDateFormat("EEEE").format(new Date()).toUpperCase();
            	txtDia.setText(diaSemana);

            	// The accented Spanish forms are replaced by unaccented ones before being passed
            	// to getDayColumnCondition; other names pass through unchanged.
            	if (diaSemana.equals("MIÉRCOLES")) {
					diaSemana = "MIERCOLES";
				}
            	if (diaSemana.equals("SÁBADO")) {
					diaSemana = "SABADO";
				}

            	
					// One row of scalar subqueries: ttclie counts distinct clients scheduled for
					// today, cantped and totalped count and sum today's non-'C' orders of this
					// user (ifnull makes the sum 0), sivisita counts today's clients with a bitc
					// entry today. The outer "from CLIE LIMIT 1" only supplies a single row, so an
					// empty CLIE table yields no row, getInt throws and the counters stay at 0.
					String consulta = "select (select COUNT(DISTINCT CODCLIE) from clie where " + SellerUtils.getDayColumnCondition(diaSemana) + " ) as ttclie, (select count(nped) from pedENC where fecha like '"+hoy+"%' and estatus != 'C' and usern = '"+codrepartidor+"' ) as cantped,  ifnull((select sum(total) from pedENC where fecha like '"+hoy+"%' and estatus != 'C' and usern = '"+codrepartidor+"' ),0) as totalped,(select count(TIPO) from pedENC where fecha like '" + hoy + "%' and tipo = 'Contado' and usern = '"+codrepartidor+"') as conpd, (select count(TIPO) from pedENC where fecha like '" + hoy + "%' and tipo <> 'Contado' and usern = '"+codrepartidor+"') as crepd,  (select COUNT(DISTINCT CODCLIE) from clie where " + SellerUtils.getDayColumnCondition(diaSemana) + " and codclie in (select distinct codclie from bitc where btfecha like '"+hoy+"%' and codclie <> '')  ) as sivisita,  (select count(distinct codclie) from bitc where btfecha like '"+hoy+"%' and codclie <> '' and btaccion = 'V') as noventa  from CLIE  LIMIT 1  ";
					Cursor resumen = db.runCursorQuery(consulta);
					if (resumen !=null) {
					    resumen.moveToPosition(0);

                        int ttclie = resumen.getInt(resumen.getColumnIndexOrThrow("ttclie"));
                        int sivisita = resumen.getInt(resumen.getColumnIndexOrThrow("sivisita"));
                        // Pending clients are those scheduled today without a visit entry; with 30
                        // scheduled and 12 visited, 18 are shown.
                        int clientesPendientes = ttclie - sivisita;
                        animateCounter(clientesPendientes, txtPendientes);

                        int cantped = resumen.getInt(resumen.getColumnIndexOrThrow("cantped"));
                        animateCounter(cantped, txtPedidos);

                        // The total is animated separately because it needs the two-decimal
                        // pattern and listener mode 1; 1234.5 ends as "L 1,234.50".
                        double totalped = resumen.getDouble(resumen.getColumnIndexOrThrow("totalped"));

                        ValueAnimator totalAnimator = ValueAnimator.ofFloat(0, (float) totalped);
                        totalAnimator.setDuration(1500); // Duración de la animación en milisegundos
                        DecimalFormat totalFormat = new DecimalFormat("L #,###.00",US_SYMBOLS);
                        totalAnimator.addUpdateListener(new FormattedTextAnimatorUpdateListener(txtTotal, totalFormat,1));
                        totalAnimator.start(); // Iniciar la animación

                        animateCounter(sivisita, txtVisitados);

                        pgPendientes.getProgressDrawable()
                                .setTint(Color.RED); // Color rojo

                        pgVisitados.getProgressDrawable()
                                .setTint(Color.parseColor("#3F51B5"));

                        pgTotal.getProgressDrawable()
                                .setTint(Color.parseColor("#4CAF50"));


                        pgPedidos.getProgressDrawable()
                                .setTint(Color.parseColor("#FFA726"));

                        // The three client-based bars share the day's scheduled client count as
                        // maximum, so each fills relative to today's route size.
                        pgPendientes.setMax(ttclie);
                        pgVisitados.setMax(ttclie);
                        pgPedidos.setMax(ttclie);

                        // The total-sales bar uses a fixed maximum that depends on user type:
                        // 100000 for "VentaDirecta", 15000 for any other type.
                        if(!tipoUsuario.equals("VentaDirecta")){
                            pgTotal.setMax(15000);
                        }
                        else{
                            pgTotal.setMax(100000);
                        }

                        ProgressBarAnimation pendientesAnimation = new ProgressBarAnimation(pgPendientes, clientesPendientes);
                        pendientesAnimation.setDuration(1500); // Duración de la animación en milisegundos
                        pgPendientes.startAnimation(pendientesAnimation);

                        ProgressBarAnimation visitadosAnimation = new ProgressBarAnimation(pgVisitados, sivisita);
                        visitadosAnimation.setDuration(1500); // Duración de la animación en milisegundos
                        pgVisitados.startAnimation(visitadosAnimation);

                        ProgressBarAnimation pedidosAnimation = new ProgressBarAnimation(pgPedidos, cantped);
                        pedidosAnimation.setDuration(1500); // Duración de la animación en milisegundos
                        pgPedidos.startAnimation(pedidosAnimation);

                        // The total is read again as an int here, so the bar ignores the
                        // fractional part, e.g. 1234.75 drives it to 1234.
                        ProgressBarAnimation totalAnimation = new ProgressBarAnimation(pgTotal, resumen.getInt(resumen.getColumnIndexOrThrow("totalped")));
                        totalAnimation.setDuration(2000); // Duración de la animación en milisegundos
                        pgTotal.startAnimation(totalAnimation);

                        // Calcular el porcentaje de clientes visitados
                        int porcentajeVisitados;
                        if (ttclie > 0) {
                            // Integer math truncates: 12 visited of 30 gives 1200 / 30 = 40, and 7
                            // of 30 gives 23; the zero check keeps an empty route from dividing by
                            // zero.
                            porcentajeVisitados = (sivisita * 100) / ttclie;
                        } else {
                            porcentajeVisitados = 0;
                        }

                        // Animar el número
                        ValueAnimator porcentajeAnimator = ValueAnimator.ofInt(0, porcentajeVisitados);
                        porcentajeAnimator.setDuration(1200); // Duración de la animación
                        porcentajeAnimator.addUpdateListener(new MultiModeAnimatorUpdateListener(0, txtPorcentaje));
                        porcentajeAnimator.start();
                        resumen.close();

					}										

		} catch (Exception e) { e.printStackTrace();}
	}
	
	/**
	 * Shrinks the view to 95% for 80 ms and then restores full size in the end action, giving a
	 * quick press effect.
	 */
	public void animateClick(final View v) {
        v.animate().scaleX(0.95f).scaleY(0.95f)
                .setDuration(80)  //Tiempo de animación:  80 = rápido
                .withEndAction(() -> v.animate().scaleX(1f).scaleY(1f).setDuration(80));
    }

    /**
     * Derives a darker shade by cutting the HSV brightness to three quarters and paints the top
     * container with a diagonal gradient from that shade to the base color. The radii array holds
     * x/y pairs for top-left, top-right, bottom-right and bottom-left, so only the bottom corners
     * are rounded, by 28 dp (56 px at density 2).
     */
    public final void applyThemeColor(View navStart, int color) {
        float radius = getResources().getDisplayMetrics().density * 28.0F;

        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.75f;
        int colorFin = Color.HSVToColor(hsv);

        GradientDrawable top = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR, new int[]{colorFin, color});
        top.setCornerRadii(new float[]{0, 0, 0, 0, radius, radius, radius, radius});
        themeContainer.setBackground(top);

        // Drawer header gradiente suave
        if (navStart != null) {
            GradientDrawable drawerGrad = new GradientDrawable(
                    GradientDrawable.Orientation.TOP_BOTTOM, new int[]{colorFin, color});
            navStart.setBackground(drawerGrad);
        }

        // All four module cards get the flat base color, without the gradient.
        cardView5.setCardBackgroundColor(color);
        cardView4.setCardBackgroundColor(color);
        cardView2.setCardBackgroundColor(color);
        cardView3.setCardBackgroundColor(color);
    }
	
	/**
	 * Maps the theme name saved under "thema" in the "Style" preferences to a color resource; an
	 * unknown or empty name returns early and leaves the layout's own colors.
	 */
	public final void loadThemeColor(View navStart) {
		try {
            SharedPreferences pref = getSharedPreferences("Style", Context.MODE_PRIVATE);
            String thema = pref.getString("thema", "");
            Map<String, Integer> colorMap = new HashMap<>();

            colorMap.put("OverlayPrimaryColorIndigo", R.color.primarycolor);
            colorMap.put("OverlayPrimaryColorAzul", R.color.primarycolorblue);
            colorMap.put("OverlayPrimaryColorVerde", R.color.primarycolorgreen);
            colorMap.put("OverlayPrimaryColorTeal", R.color.primarycolorteal);
            colorMap.put("OverlayPrimaryColorAmarillo", R.color.primarycolorgold);
            colorMap.put("OverlayPrimaryColorGris", R.color.primarycolorgray);

            Integer colorResId = colorMap.get(thema);
            if (colorResId == null) return;

            int resolved = ContextCompat.getColor(this, colorResId);
            applyThemeColor(navStart, resolved);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The Menu key is routed directly to onKeyDown on press and onKeyUp on release, so the drawer
     * toggle below runs; every other key takes the normal dispatch path.
     */
    @Override public boolean dispatchKeyEvent(KeyEvent event) {
	    int keyCode = event.getKeyCode();
	    boolean down = event.getAction()==KeyEvent.ACTION_DOWN;
	    if (keyCode == KeyEvent.KEYCODE_MENU)
	        return down ? onKeyDown(keyCode,event) : onKeyUp(keyCode,event);
	    return super.dispatchKeyEvent(event);
	}

	/**
	 * Request code 1 is the one used to open SettingsActivity; on RESULT_OK the activity is
	 * finished and restarted with its own intent so onCreate re-applies theme and colors.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // Reinicia la pantalla al volver con resultado correcto
	    if (requestCode == 1 && resultCode == RESULT_OK) {
	        Intent intent = getIntent();
	        finish();
	        startActivity(intent);
	    }
	}

	/** Abre/cierra el drawer al presionar la tecla Menú. */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Toggles the start drawer; returning true marks the Menu key as handled so super does not
	    // act on it.
	    if (keyCode == KeyEvent.KEYCODE_MENU) {
	        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
	        if (drawer.isDrawerOpen(GravityCompat.START)) {
	            drawer.closeDrawers();
	        } else {
	            drawer.openDrawer(GravityCompat.START);
	        }
	        return true;
	    }
	    return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Only closes an open drawer; otherwise the method returns without calling super.
	 */
	@Override
	public void onBackPressed() {
	    try {
	        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
	        if (drawer.isDrawerOpen(GravityCompat.START)) {
	            drawer.closeDrawers();
	            return;
	        }
	    } catch (Exception e) {
	        e.printStackTrace();
	    }
	}
	
	/**
	 * Handles every drawer item and always closes the drawer and returns true, including for ids
	 * that match no branch.
	 */
	@Override
	public boolean onNavigationItemSelected(MenuItem menuItem) {
        int menuItemId = menuItem.getItemId();
        MainActivity mainActivity = this;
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
            // The confirmation hands the default preferences editor to ActionClickListener with
            // mode 5; dismissing with "no" does nothing.
            alert.setPositiveButton(android.R.string.yes, new ActionClickListener(mainActivity, editor, 5));
            alert.setNegativeButton(android.R.string.no, null);
            alert.create().show();
        } else if (menuItemId == R.id.aboutme) {
            mainActivity.fragmentManager = mainActivity.getFragmentManager();
            AboutDialog aboutDialog = new AboutDialog(0);
            aboutDialog.show(mainActivity.fragmentManager, "previewAbout");
        } else if (menuItemId == R.id.sync) {
            try {
                // The instance is discarded; only its construction runs before the static network
                // check.
                new ActionDispatcher(mainActivity.getApplicationContext(), mainActivity);
                if (ActionDispatcher.isNetworkAvailable() ) {
                    // On a network a full sync is started, the dashboard is redrawn from local
                    // data and pending invoices are sent without a progress dialog.
                    SellerUtils.syncSystemData(true, "ALL", true);
                    Boolean showDialog = false;
                    refreshDashboard();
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
                    // The installed version code is passed to the forced update check; any failure
                    // here is ignored so the drawer still closes.
                    int versionCode = mainActivity.getPackageManager().getPackageInfo(mainActivity.getPackageName(), 0).versionCode;
                    SerUpdateApk.checkForced(mainActivity, versionCode);
                } catch (Exception e) {
                }
            }
        } else if (menuItemId == R.id.history) {
            // History, inventory, route and route-proposal items each just open their own activity
            // on top of this one.
            mainActivity.startActivity(new Intent(mainActivity, ActivityHistorial.class));
        } else if (menuItemId == R.id.inventory) {
            mainActivity.startActivity(new Intent(mainActivity, ActivityInventario.class));
        } else if (menuItemId == R.id.ruta) {
            mainActivity.startActivity(new Intent(mainActivity, ActivityMiRuta.class));
        } else if (menuItemId == R.id.route) {
            mainActivity.startActivity(new Intent(mainActivity, ActivityProponerRuta.class));
        }
        DrawerLayout drawerLayout = (DrawerLayout) mainActivity.findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawers();
        return true;
	}

	/**
	 * For request code 1001 the same location-enabled check as in onCreate runs, whatever
	 * grantResults contains.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	    if (requestCode == 1001) {
	        ActionDispatcher dispatch = new ActionDispatcher(getApplicationContext(), MainActivity.this);
	        if (!dispatch.isLocationEnabled()) {
	            dispatch = new ActionDispatcher(getApplicationContext(), MainActivity.this);
	            dispatch.showLocationDisabledDialog();
	        }
	    }
	}

	@Override
	protected void onDestroy() {
	    super.onDestroy();
	}

    /** Al reanudar: lanza la subida de fotos pendientes, hace ping al servidor y refresca los datos. */
    @Override
	protected void onResume() {
		super.onResume();

		// The static uploading flag is set before the thread starts, so another resume while it is
		// true does not launch a second upload for the pending photos.
		if (PhotoUploadNotifier.countPendingPhotos(this) > 0) {
		    Context appCtx = getApplicationContext();
		    if (!PhotoUploadNotifier.uploading) {
		        PhotoUploadNotifier.uploading = true;
		        new Thread(new PhotoUploadTask(appCtx, 1, null)).start();
            }
        }

        try {
            // The ping result is handled asynchronously by ApiCallback mode 5; if building or
            // queueing the call throws, the toolbar shows a connection error instead.
            SellerUtils.createApiService().ping().enqueue(new ApiCallback(5, this));
        } catch (Exception e) {
            try {
                e.printStackTrace();
                if (toolbar != null) {
                    toolbar.setSubtitle("Error de conexión");
                }
            } catch (Exception e2) {
                e2.printStackTrace();
                // Only if showing that error also fails does onResume stop here, skipping login
                // data, invoices and the dashboard refresh.
                return;
            }
        }

        try {
            // A warning is shown when automatic device time is off.
            if (!SellerUtils.isAutoTimeEnabled(this)) {
                SellerUtils.showAutoTimeWarning(this);
            }

            // Login data and pending invoices are sent on every resume, the invoices without a
            // progress dialog.
            sendLoginData();

            Boolean showProgress = false;
            SellerUtils.sendPendingInvoices(showProgress);

            Cursor userCursor = db.runCursorQuery("SELECT CODUSER, RUTA,USERN, UPDAPK, FECHASYNC, PHNUMBER, PHSERIE, PHIMEI, PASSW, CODUPD, CTRL1 FROM USER WHERE LOGIN = 'A'; ");
            int codejecutivo = 0;
            if  (userCursor !=null) {
                codejecutivo = userCursor.getInt(userCursor.getColumnIndexOrThrow("CODUSER"));
                userCursor.close();
            }

            // This refresh reloads updApk from the USER row, so the update check below sees the
            // current flag.
            refreshDashboard();

            // An update check with the installed version code runs only when the stored flag is
            // exactly "Y".
            if (updApk.equals("Y")) {
                try {
                    PackageManager packageManager = getPackageManager();
                    PackageInfo packageInfo = packageManager.getPackageInfo(
                            getPackageName(), 0);
                    int versionCode = packageInfo.versionCode;
                    SerUpdateApk.check(this,versionCode);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

	}

    /** Inicia el servicio de ubicación si no está en ejecución. */
	@Override
	protected void onStart() {
		// Walks the running services and compares class names; the location service is started as
		// a foreground service only if no instance of it is found.
		super.onStart();
        Intent serviceIntent = new Intent(this, SerLocation.class);

        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean isServiceRunning = false;

        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (SerLocation.class.getName().equals(service.service.getClassName())) {
                isServiceRunning = true;
                break;
            }
        }

        if (!isServiceRunning) {
            ContextCompat.startForegroundService(this, serviceIntent);
        }

	}

	/**
	 * Reads the logged-in user's row plus saved printer settings and device details, and passes
	 * them positionally to SellerUtils.loginUser. Any failure, including an absent user row, is
	 * caught and printed.
	 */
	public final void sendLoginData() {
		try {
            db = DatabaseHelper.getInstance(this);
			Cursor data = db.runCursorQuery("SELECT RUTA,USERN, UPDAPK, FECHASYNC, PHNUMBER, PHSERIE, PHIMEI, PASSW, CODUPD, CTRL1 FROM USER WHERE LOGIN = 'A'; ");

            SharedPreferences printPrefs = getSharedPreferences("MACPRINT", Context.MODE_PRIVATE);

            String cod = data.getString(data.getColumnIndexOrThrow("USERN")), psw = "123";

            SimpleDateFormat fecha = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String fechahora = fecha.format(new Date());

            String phimei = data.getString(data.getColumnIndexOrThrow("PHIMEI"));
            String phn = data.getString(data.getColumnIndexOrThrow("PHNUMBER"));
            String phs = data.getString(data.getColumnIndexOrThrow("PHSERIE"));

            String deviceSerial = SellerUtils.getSerialNumber();
            String printerSerial = printPrefs.getString("SNPRINT", "");
            String printerMac = printPrefs.getString("MACP", "");

            String sup = data.getString(data.getColumnIndexOrThrow("CODUPD"));
            String deviceName = SellerUtils.getDeviceName();

            int sdk = Build.VERSION.SDK_INT;
            String versionR = String.valueOf(sdk);

            // The SDK level is appended after a plus sign, so SDK 34 turns the device name into
            // name+34.
            deviceName = deviceName+"+"+versionR;
            String ver = SellerUtils.getAppVersion(this);
            // CTRL1 is read as an int and turned into text by concatenation.
            String ctrl = ""+data.getInt(data.getColumnIndexOrThrow("CTRL1"));

            // The position of each value in this array carries its meaning and must stay in step
            // with what loginUser reads. fechahora holds the full "yyyy-MM-dd HH:mm:ss"
            // timestamp.
            String[] values = {cod,psw,phimei,phn,phs,fechahora,deviceSerial, printerSerial, printerMac,sup,deviceName,ver,ctrl };

            // A new SellerUtils is constructed with this activity right before the login call;
            // both flags passed to it are false.
            new SellerUtils(this);
            Boolean continuarLogin = false;
            Boolean pwLogin = false;

            SellerUtils.loginUser(this, pwLogin,values,continuarLogin);
            data.close();
        } catch (Exception e) {
            e.printStackTrace();
        }


	}

}
