/*
 * Links a TabLayout to the host's ViewPager by index: tab position n shows page n, so tabs and
 * pages must be in the same order and count.
 */
package com.dev.app.sellerone.View;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.dev.app.sellerone.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener of the four tab screens (action 0 TabDatosCliente, 1 TabDatosPedidos, 2
 * TabDatosPendientes, 3 TabDatosReporte): a selected tab shows its page in the host's pager.
 */
public final class TabSelectedListener implements TabLayout.OnTabSelectedListener {

    public final int action;
    public final Activity host;

    public TabSelectedListener(Activity host, int action) {
        this.action = action;
        this.host = host;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Every host keeps its pager under R.id.container.
        ((ViewPager) host.findViewById(R.id.container)).setCurrentItem(tab.getPosition());
    }

    /**
     * Unselecting and reselecting change nothing, so tapping the current tab again leaves the page
     * where it is.
     */
    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
