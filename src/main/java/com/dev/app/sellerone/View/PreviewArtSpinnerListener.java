/*
 * Listens to two spinners on PreviewArt. In mode 0 a unit pick sets the unit and a price taken
 * from the current article row; in other modes the picked item text is itself the price. Both
 * paths then call PreviewArt.updateCart.
 */
package com.dev.app.sellerone.View;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

public final class PreviewArtSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final int mode;
    public final PreviewArt preview;

    public PreviewArtSpinnerListener(PreviewArt preview, int mode) {
        this.mode = mode;
        this.preview = preview;
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onItemSelected(AdapterView adapterView, View view, int option, long id) {
        PreviewArt preview = this.preview;
        switch (mode) {
            case 0:
                // While spinnerReady is true, unit picks are ignored entirely, including the price
                // and cart update.
                if (!preview.spinnerReady) {
                    preview.unit = adapterView.getItemAtPosition(option).toString();
                    preview.articleCursor.moveToPosition(preview.currentPosition);
                    Cursor cursor = preview.articleCursor;
                    double price = cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIOCJ"));
                    // Position 1 uses PRECIO when PRECIOCJ is positive, and otherwise PRECIOCAR
                    // divided by FACTORC. For example, PRECIOCJ 0, PRECIOCAR 12.0 and FACTORC 6.0
                    // give 2.0. A FACTORC of 0 yields Infinity or NaN rather than an exception.
                    if(option == 1) {
                        if(price > 0.0) {
                            preview.price = cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIO"));
                        } else {
                            double cartPrice = cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIOCAR"));
                            preview.price = cartPrice / cursor.getDouble(cursor.getColumnIndexOrThrow("FACTORC"));
                        }
                    } else {
                        // Every position other than 1 uses PRECIOCJ when it is positive, and
                        // PRECIOCAR otherwise.
                        if(price > 0.0) {
                            preview.price = price;
                        } else {
                            preview.price = cursor.getDouble(cursor.getColumnIndexOrThrow("PRECIOCAR"));
                        }
                    }
                    PreviewArt.updateCart(preview);
                    preview.refreshCartCount();
                    return;
                }
                return;
            default:
                // The item text must parse as a double, such as "12.50"; otherwise Double.valueOf
                // throws NumberFormatException.
                preview.price = Double.valueOf(adapterView.getItemAtPosition(option).toString()).doubleValue();
                PreviewArt.updateCart(preview);
        }
    }

    @Override // android.widget.AdapterView.OnItemSelectedListener
    public final void onNothingSelected(AdapterView adapterView) {
        switch (mode) {
            case 0:
                return;
            default:
                PreviewArt preview = this.preview;
                preview.getClass();
        }
    }
}
