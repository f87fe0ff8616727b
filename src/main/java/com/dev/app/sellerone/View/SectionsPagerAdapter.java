/*
 * Pages a two-tab view: position 0 creates a PendingOrdersFragment, position 1 a
 * ClienteListFragment, and tab titles come from the titles array.
 */
package com.dev.app.sellerone.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class SectionsPagerAdapter extends FragmentPagerAdapter {

    public String[] titles;

    public SectionsPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public final int getCount() {
        // Fixed at two, matching the two cases in getItem().
        return 2;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        // titles must be set before the pager asks for a title and must hold at least two entries.
        return titles[position];
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0: {

                return new PendingOrdersFragment();
            }
            case 1: {
                return new ClienteListFragment();
            }
        }
        // Other positions return null.
        return null;
    }

}
