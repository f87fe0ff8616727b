/*
 * Re-attaches listeners to PreviewArt's spinners when run. Index 0 clears spinnerReady, gives
 * priceSpinner a new PreviewArtSpinnerListener in mode 1 and gives unitSpinner the shared
 * listener. Any other index re-attaches only unitSpinner's listener.
 */
package com.dev.app.sellerone.View;

public final class PreviewArtListenerTask implements Runnable {

    public final int index;
    public final PreviewArt preview;

    public PreviewArtListenerTask(PreviewArt preview, int index) {
        this.index = index;
        this.preview = preview;
    }

    @Override
    public final void run() {
        // Vuelve a asignar los listeners de los spinners
        switch (index) {
            case 0:
                preview.spinnerReady=false;
                preview.priceSpinner.setOnItemSelectedListener(new PreviewArtSpinnerListener(preview, 1));
                preview.unitSpinner.setOnItemSelectedListener(preview.spinnerListener);
                break;
            default:
                preview.unitSpinner.setOnItemSelectedListener(preview.spinnerListener);
                break;
        }
    }
}
