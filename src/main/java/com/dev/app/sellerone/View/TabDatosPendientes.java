/*
 * Shows a two-tab screen, "Documentos" and "Clientes", from a SectionsPagerAdapter, with tab
 * changes reported to TabSelectedListener under index 2. Every resume runs the license check and
 * then a system sync labelled "SYNC", so each return to the screen starts a sync.
 */
package com.dev.app.sellerone.View;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;
import com.google.android.material.tabs.TabLayout;

public class TabDatosPendientes extends AppCompatActivity {


    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_datos);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        DatabaseHelper myDbHelper = DatabaseHelper.getInstance(this);
        viewPager = findViewById(R.id.container);
        SectionsPagerAdapter sectionsPagerAdapter = new SectionsPagerAdapter(getSupportFragmentManager());
        sectionsPagerAdapter.titles = new String[]{"Documentos", "Clientes"};
        viewPager.setAdapter(sectionsPagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        SharedPreferences myPerfs = getSharedPreferences("User", Context.MODE_PRIVATE);
        String tipo = myPerfs.getString("TIPO", "");

        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this,2));

    }

    @Override
    public final void onResume(){
        // Called on each resume, not only on create, so the check repeats whenever the screen
        // comes back to the front.
        SellerUtils.checkLicense(this);
        super.onResume();
        // One false value is passed as both the first and third arguments of syncSystemData.
        Boolean MakeBackUp = false;
        SellerUtils.syncSystemData(MakeBackUp, "SYNC", MakeBackUp);

     }
    @Override
    public final void onStart() {
        super.onStart();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }


}
