/*
 * Pager adapter with a single page, an InvoiceFragment built from clientData and titled from
 * titles; both are public fields the caller must set before the pager asks for pages.
 */
package com.dev.app.sellerone.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public final class TabPagerAdapter extends FragmentPagerAdapter {
    public String[] titles;
    public String[] clientData;

    public TabPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return 1;
    }

    @Override
    public CharSequence getPageTitle(final int position) {
        // titles must be non-null with at least one entry; position is only ever 0 since getCount
        // returns 1.
        return titles[position];
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragment = null;
        if (position == 0) {
            try {
                fragment = new InvoiceFragment(clientData);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return fragment;
    }
}
