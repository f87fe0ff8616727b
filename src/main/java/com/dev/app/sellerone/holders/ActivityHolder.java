/*
 * Mutable holder for one Activity; the field is null until it is assigned.
 */
package com.dev.app.sellerone.holders;

import android.app.Activity;

public final class ActivityHolder {
    public Activity activity;
}
