/*
 * Shows the tabbed screen for one client, whose keys arrive in the "cliecod" string array extra,
 * and keeps a cart badge on the toolbar matched to the local CAR table. Each resume recounts the
 * client's CAR rows, stores the summed QTY and invalidates the menu so onCreateOptionsMenu redraws
 * the badge. The cart item opens TabDatosPedidos, which always reports code 2, and code 2 finishes
 * this screen too, so leaving that screen also closes this one.
 */
package com.dev.app.sellerone.View;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dev.app.sellerone.badge.BadgeHelper;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;
import com.google.android.material.tabs.TabLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TabDatosCliente extends AppCompatActivity {

    public Toolbar toolbar;
    public TabLayout tabLayout;
    public ViewPager viewPager;
    /**
     * Client keys from the intent; only index 0 is read here, and the whole array goes to the
     * pager adapter and to TabDatosPedidos.
     */
    public String[] cliecod;
    /**
     * Number of CAR rows for the client, while cantCarritoMenu holds the sum of their QTY; rows
     * with QTY 2 and 3 give 2 and 5.
     */
    public int cantcarrito = 0;
    public int cantCarritoMenu = 0;
    public final static int intZero = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_datos);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("Artículos");

        cliecod = getIntent().getStringArrayExtra("cliecod");
        // Without the extra the screen closes; finish() inside onCreate skips onStart and
        // onResume, so the cliecod[0] reads there never see a null array.
        if (null != cliecod) {
        } else {
            finish();
            return;
        }

        viewPager = findViewById(R.id.container);
        ReportPagerAdapter adapter = new ReportPagerAdapter(getSupportFragmentManager(), cliecod);
        viewPager.setAdapter(adapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(TabDatosCliente.this, 0));
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the result code is checked, not the request code, so any child that returns 2
        // closes this screen as well.
        if (resultCode == 2) {
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.menu_carrito, menu);
            MenuItem itemCart = menu.findItem(R.id.action_carrito);
            // The cast and badge update sit in the try, so a failing cast only logs and the menu
            // still shows.
            LayerDrawable icon = (LayerDrawable) itemCart.getIcon();
            BadgeHelper.setBadgeCount(getApplication(), icon, cantCarritoMenu);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_carrito) {
            startActivityForResult(new Intent(this, TabDatosPedidos.class).putExtra("cliecod", cliecod), 2);
        }
        if (id == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Cleared first so that, when the query returns no cursor, the row count is zero instead
        // of keeping the last value.
        cantcarrito = intZero;
        contadorCarrito(cliecod[0]);
        clienteDatosReporte(cliecod[0]);
        runResumeTask();
        if (!SellerUtils.isMobileDataEnabled(this)) {
            SellerUtils.showNoConnectionDialog(this);
        }
        if (SellerUtils.isAirplaneModeOn(this)) {
            SellerUtils.showNoConnectionDialog(this);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void onBackPressed() {
        contadorCarrito(cliecod[0]);
        super.onBackPressed();
    }


    public final void contadorCarrito(String cliecod) {
        try {
            // Single quotes in the key are doubled so the SQL literal stays closed; a key ab'c
            // becomes 'ab''c'.
            String query = "SELECT CODCLIE,ARTCOD, QTY FROM CAR WHERE CODCLIE = '" + String.valueOf(cliecod).replace("'", "''") + "'";
            DatabaseHelper myDbHelper = DatabaseHelper.getInstance(this);
            Cursor myCursor = myDbHelper.runCursorQuery(query);
            int auxCant = 0;
            if (myCursor != null) {
                cantcarrito = myCursor.getCount();
                for (int i = 0; i < cantcarrito; i++) {
                    myCursor.moveToPosition(i);
                    auxCant += myCursor.getInt(myCursor.getColumnIndexOrThrow("QTY"));
                }
                myCursor.close();
            }
            cantCarritoMenu = auxCant;
            // Invalidating makes the system call onCreateOptionsMenu again, which reads
            // cantCarritoMenu for the badge.
            invalidateOptionsMenu();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void clienteDatosReporte(String cliecod) {
        try {
            // LIKE with a trailing % matches BTFECHA values that start with today's date in
            // yyyy-MM-dd form, whatever time follows.
            String query = "SELECT CODCLIE FROM BITC WHERE CODCLIE = '" + String.valueOf(cliecod).replace("'", "''") + "' AND BTFECHA LIKE '" + (new SimpleDateFormat("yyyy-MM-dd")).format(new Date()) + "%'";
            DatabaseHelper myDbHelper = DatabaseHelper.getInstance(this);
            Cursor myCursor = myDbHelper.runCursorQuery(query);
            if (myCursor != null) {
                myCursor.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void runResumeTask() {
        // The thread is started on each resume and never joined, so onResume does not wait for it.
        Thread syncThread = new Thread(new SyncFlagResetter());
        syncThread.start();
    }
}
