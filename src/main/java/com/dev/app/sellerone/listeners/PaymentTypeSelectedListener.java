/*
 * Spinner listener that copies the text of the selected entry into InvoiceFragment.paymentType.
 */
package com.dev.app.sellerone.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.dev.app.sellerone.View.InvoiceFragment;

/**
 * Stores the chosen payment type ("Crédito" / "Contado") as the order's PEDENC.TIPO.
 */
public final class PaymentTypeSelectedListener implements AdapterView.OnItemSelectedListener {
    public final InvoiceFragment fragment;

    public PaymentTypeSelectedListener(int kind, InvoiceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // A Spinner also reports its first entry when it is first laid out, so paymentType is set
        // before any user choice.
        fragment.paymentType = parent.getItemAtPosition(position).toString();
    }

    /**
     * Clearing the selection keeps the last stored value.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
