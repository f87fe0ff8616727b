package com.dev.app.sellerone.View;

import android.app.Activity;
import android.view.KeyEvent;

import androidx.viewpager.widget.ViewPager;

import com.dev.app.sellerone.R;
import com.google.android.material.tabs.TabLayout;

/**
 * Tab listener of the four tab screens (action 0 TabDatosCliente, 1 TabDatosPedidos, 2
 * TabDatosPendientes, 3 TabDatosReporte): a selected tab shows its page in the host's pager.
 */
public final class KeyEventTarget implements TabLayout.OnTabSelectedListener {

    public final int action;
    public final KeyEvent.Callback keyEvent;

    public KeyEventTarget(KeyEvent.Callback keyEvent, int action) {
        this.action = action;
        this.keyEvent = keyEvent;
    }

    @Override
    public final void onTabSelected(TabLayout.Tab tab) {
        // Every host keeps its pager under R.id.container.
        ((ViewPager) ((Activity) keyEvent).findViewById(R.id.container)).setCurrentItem(tab.getPosition());
    }

    @Override
    public final void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public final void onTabReselected(TabLayout.Tab tab) {
    }
}
