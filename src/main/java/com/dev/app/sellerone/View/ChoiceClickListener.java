/*
 * Copies the option the user tapped from the choices array into the owning ClientOrdersFragment's
 * reason field; action 0 and every other action code store the same value.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;

public final class ChoiceClickListener implements DialogInterface.OnClickListener {
    public final int action;
    public final ClientOrdersFragment owner;
    public final String[] choices;

    public ChoiceClickListener(ClientOrdersFragment owner, String[] choices, int action) {
        this.action = action;
        this.owner = owner;
        this.choices = choices;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (action) {
            case 0:
                owner.reason = choices[which];
                break;
            default:
                owner.reason = choices[which];
        }
    }
}
