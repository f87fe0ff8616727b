package com.dev.app.sellerone.View;

/**
 * Listener de cambio de página del slider de imágenes de PreviewArt.
 */
public final class PreviewArtSliderListener implements n0.f_2 {

    public final PreviewArt mActivity;

    public PreviewArtSliderListener(PreviewArt activity) {
        this.mActivity = activity;
    }

    @Override
    public void a(int state) {
        // ViewPager scroll state changed - no action needed
    }

    @Override
    public void b(int position) {
        // Selecting a page changes nothing in PreviewArt.
        int defaultId = PreviewArt.DEFAULT_ID;
    }

    @Override
    public void c(float positionOffset, int positionOffsetPixels) {
        // Called during sliding - not used
    }
}
