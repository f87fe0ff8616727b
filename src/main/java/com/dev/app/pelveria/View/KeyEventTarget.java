package com.dev.app.sellerone.View;

import android.view.KeyEvent;

/**
 * Only holds a key callback and an action code.
 */
public final class KeyEventTarget implements a2.d_2 {

    public final int action;
    public final KeyEvent.Callback keyEvent;

    public KeyEventTarget(KeyEvent.Callback keyEvent, int action) {
        this.action = action;
        this.keyEvent = keyEvent;
    }
}
