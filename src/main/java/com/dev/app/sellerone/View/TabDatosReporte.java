/*
 * Shows a tabbed reports screen titled "Reportes", using a ReportPagerAdapter built from the
 * fragment manager alone, without the client keys TabDatosCliente passes to the same adapter
 * class. Tab changes go to TabSelectedListener with index 3. The options menu stays empty, and the
 * home-up arrow finishes the activity.
 */
package com.dev.app.sellerone.View;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;
import com.google.android.material.tabs.TabLayout;

public class TabDatosReporte extends AppCompatActivity {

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
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        toolbar.setTitle("Reportes");
        viewPager = findViewById(R.id.container);
        ReportPagerAdapter repPagerAdapter = new ReportPagerAdapter(
                getSupportFragmentManager());
        viewPager.setAdapter(repPagerAdapter);
        tabLayout = findViewById(R.id.tabs);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setOnTabSelectedListener(new TabSelectedListener(this,3));
    }

    //Menu
    @Override
    public final boolean onCreateOptionsMenu(Menu menu) {
        // Returning true with nothing inflated leaves the menu empty while the up arrow still
        // works.
        return true;
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // finish() closes the screen, and the call still falls through to the superclass
            // handler afterwards.
            finish();
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void onBackPressed() {


        super.onBackPressed();
    }


}
