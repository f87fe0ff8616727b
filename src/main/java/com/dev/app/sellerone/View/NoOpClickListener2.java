package com.dev.app.sellerone.View;

import android.view.View;

public final class NoOpClickListener2 implements View.OnClickListener {
    @Override
    public final void onClick(View rootV) {
        // A click changes no state; it only reads a static constant.
        int i = NuevoCliente.DEFAULT_FLAG;
    }
}
