/*
 * Text watcher on PreviewArt's quantity field that acts only after each edit and parses the
 * trimmed text as a double.
 */
package com.dev.app.sellerone.watcher;

import android.text.Editable;
import android.text.TextWatcher;

import com.dev.app.sellerone.View.PreviewArt;

/**
 * Keeps PreviewArt.quantity in step with the quantity text, whoever set it.
 */
public final class AmountTextWatcher implements TextWatcher {
    public final PreviewArt preview;

    public AmountTextWatcher(PreviewArt preview, int kind) {
        this.preview = preview;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString().trim();
        // Empty or blank text leaves quantity at its last value; " 2.5 " sets 2.5.
        if (!text.isEmpty()) preview.quantity = Double.parseDouble(text);
    }
}
