/*
 * Adapts a Runnable to the TextWatcher interface. The details of the change are ignored, and only
 * onTextChanged runs the callback, after the text has been updated.
 */
package com.dev.app.sellerone.View;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * TextWatcher que ejecuta el Runnable recibido en cada cambio de texto.
 */

public final class RunnableTextWatcher implements TextWatcher {

    public final Runnable callback;

    public RunnableTextWatcher(Runnable callback) {
        this.callback = callback;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        callback.run();
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
