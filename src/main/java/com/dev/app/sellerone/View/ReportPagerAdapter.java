/*
 * Supplies three fragment pages to a ViewPager for one of two screens, chosen by which constructor
 * is used. The client screen passes the same client data array to each page under the "datosclie"
 * argument key. The report screen builds a chart page and two DateRangeReportFragment pages that
 * differ only in their mode letter. Titles and pages share positions 0 to 2.
 */
package com.dev.app.sellerone.View;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

// mode 0 shows the client's tabs; mode 1 shows the sales report tabs
public final class ReportPagerAdapter extends FragmentPagerAdapter {
    public final int mode;

    /**
     * Tab titles indexed by page position; getPageTitle reads them directly, so the array length
     * must stay in step with getCount.
     */
    public final String[] titles;

    /**
     * Null on the report screen; only the client pages read it.
     */
    public final String[] clientData;

    public ReportPagerAdapter(FragmentManager fm) {
        super(fm);
        this.mode = 1;
        this.titles = new String[]{"Ventas por Mes", "Ventas por Cliente", "Ventas por Articulo"};
        this.clientData = null;
    }

    public ReportPagerAdapter(FragmentManager fm, String[] clientData) {
        super(fm);
        this.mode = 0;
        this.titles = new String[]{"Artículos", "Cliente", "Documentos"};
        this.clientData = clientData;
    }

    @Override
    public final int getCount() {
        // Fixed at 3 for both screens, matching the three titles and the three positions getItem
        // handles. Any other position would give a null fragment.
        return 3;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (this.mode) {
            case 0:
                return this.titles[position];
            default:
                return this.titles[position];
        }
    }

    @Override
    public final Fragment getItem(int position) {
        Fragment fragment = null;
        if (mode == 0) {
            switch (position) {
                case 0:
                    fragment = new ArticuloListFragment();
                    Bundle articleArgs = new Bundle();
                    articleArgs.putStringArray("datosclie", clientData);
                    fragment.setArguments(articleArgs);
                    break;
                case 1:
                    fragment = new ClientDetailFragment();
                    Bundle clientArgs = new Bundle();
                    clientArgs.putStringArray("datosclie", clientData);
                    fragment.setArguments(clientArgs);
                    break;
                case 2:
                    fragment = new ClientOrdersFragment();
                    Bundle ordersArgs = new Bundle();
                    ordersArgs.putStringArray("datosclie", clientData);
                    fragment.setArguments(ordersArgs);
                    break;
            }
        } else {
            fragment = null;
            switch (position) {
                case 0:
                    // The chart page is returned at once and gets no arguments.
                    return new SalesChartFragment();
                case 1:
                    // Position 1 sets mode "G" and position 2 sets "D" on otherwise identical
                    // fragments, and results starts as null in both.
                    fragment = new DateRangeReportFragment(0);
                    ((DateRangeReportFragment) fragment).results = null;
                    ((DateRangeReportFragment) fragment).mode = "G";
                    break;
                case 2:
                    fragment = new DateRangeReportFragment(0);
                    ((DateRangeReportFragment) fragment).results = null;
                    ((DateRangeReportFragment) fragment).mode = "D";
                    break;
            }
        }
        return fragment;
    }
}
