package com.dev.app.sellerone.Controller;

import android.content.ContextWrapper;

/** Guarda un contexto junto con un índice. */
public final class ContextIndex extends r1.a_2 {

    /**
     * Both values are set once in the constructor and never change.
     */
    public final ContextWrapper context;
    public final int index;

    public ContextIndex(ContextWrapper context, int index) {
        this.context = context;
        this.index = index;
    }
}
