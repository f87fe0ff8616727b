package com.dev.app.sellerone.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Listener de cambio de página del slider de imágenes de PreviewArt.
 */
public final class PreviewArtSliderListener implements ViewPager.OnPageChangeListener {

    public final PreviewArt mActivity;

    public PreviewArtSliderListener(PreviewArt activity) {
        this.mActivity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // ViewPager scroll state changed - no action needed
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page changes nothing in PreviewArt.
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Called during sliding - not used
    }
}
