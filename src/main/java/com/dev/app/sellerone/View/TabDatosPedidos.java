/*
 * Picks its toolbar title from the "TIPO" value in the "User" preferences and feeds its single "En
 * proceso" tab the client keys from the "cliecod" extra. Result code 2 is set in onCreate, onStop
 * and onDestroy, and TabDatosCliente finishes itself on that code. A child result of 2 finishes
 * this screen in turn. On create it also runs the license check and shows a dialog when location
 * is disabled.
 */
package com.dev.app.sellerone.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dev.app.sellerone.handlers.ActionDispatcher;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Order or invoice screen for the client in "cliecod". It reports result code 2 to its caller
 * however it closes.
 */
public class TabDatosPedidos extends AppCompatActivity {

    public TabLayout tabLayout;
    public ViewPager viewPager;
    public String[] cliecod;
    /**
     * Inside onActivityResult the parameter of the same name hides this field, so that method
     * tests the incoming code, not this constant.
     */
    public final int resultCode = 2;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        // Set from the start: finish() takes the result before onStop and onDestroy run.
        setResult(resultCode, new Intent());
        setContentView(R.layout.activity_tab_datos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        SharedPreferences myPerfs = getSharedPreferences("User", Context.MODE_PRIVATE);
        String tipo = myPerfs.getString("TIPO", "");
        // A missing key reads as the empty string and gives the "Pedido" title; only the exact
        // value VentaDirecta gives "Factura".
        if (tipo.equals("VentaDirecta")) {
            toolbar.setTitle("Factura");
        } else {
            toolbar.setTitle("Pedido");
        }
        // Recibe las clave del cliente
        String mdf = getIntent().getStringExtra("mdf");
        cliecod = getIntent().getStringArrayExtra("cliecod");
        viewPager = findViewById(R.id.container);
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
        pagerAdapter.titles = new String[]{"En proceso"};
        // Titles and client keys are set before the adapter is attached, so its page count and
        // pages see them.
        pagerAdapter.clientData = cliecod;
        viewPager.setAdapter(pagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        tabLayout.setupWithViewPager(viewPager);
        DatabaseHelper myDbHelper = DatabaseHelper.getInstance(this);
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(TabDatosPedidos.this, 1));
        SellerUtils.checkLicense(this);
        new ActionDispatcher(this.getApplicationContext(), this);
        if(!ActionDispatcher.isLocationEnabled()) {
            new ActionDispatcher(this.getApplicationContext(), this).showLocationDisabledDialog();
        }
    }

    //Menu
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without inflating anything, so the menu is empty; the home-up arrow still
        // reaches onOptionsItemSelected.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    public final void onDestroy() {
        Intent returnIntent = new Intent();
        setResult(resultCode, returnIntent);
        super.onDestroy();
    }

    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 2) {
            finish();
        }
    }

    @Override
    public final void onStop() {
        // Setting the result again here keeps code 2 in place even if it was changed after
        // onCreate.
        Intent returnIntent = new Intent();
        setResult(resultCode, returnIntent);
        super.onStop();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
    }
}
