/*
 * Gives a view a click listener that ignores every click.
 */
package com.dev.app.sellerone.View;

import android.view.View;

public final class NoOpViewClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        // A click changes no state.
    }
}
