/*
 * Bottom sheet callback that sends state changes to the input method manager with the sheet's
 * window token, and ignores slide offsets.
 */
package com.dev.app.sellerone.View;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Hides the soft keyboard whenever the bottom sheet leaves the expanded state.
 */
public final class HiddenKeyBoardCallback extends BottomSheetBehavior.BottomSheetCallback {

    @Override
    public final void onStateChanged(View bottomSheet, int newState) {
        // Collapsed, hidden, dragging and settling all hide the keyboard, so it closes as soon as
        // a drag starts.
        if (newState != BottomSheetBehavior.STATE_EXPANDED) {
            InputMethodManager imm = (InputMethodManager) bottomSheet.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(bottomSheet.getWindowToken(), 0);
        }
    }

    @Override
    public final void onSlide(View bottomSheet, float slideOffset) {
    }
}
