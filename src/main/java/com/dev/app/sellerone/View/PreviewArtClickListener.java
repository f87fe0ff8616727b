/*
 * Applies the text typed in the PreviewArt dialog field when its button is pressed. Action 1
 * copies a non-blank value into the note view. Action 4 accepts a quantity of at most five
 * characters that parses as a non-negative integer. It shows that quantity, stores it in the
 * activity, then updates the cart and the cart count.
 */
package com.dev.app.sellerone.View;

import android.content.DialogInterface;

/**
 * Click listener de diálogos para PreviewArt.
 * Maneja los casos según el tipo de acción:
 *
 * case 1 - Agregar/actualizar nota del artículo
 * case 4 - Ajustar cantidad del artículo
 */
public final class PreviewArtClickListener implements DialogInterface.OnClickListener {

    public final int action;
    public final PreviewArt activity;

    public PreviewArtClickListener(PreviewArt activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (action) {

            case 1: { // Agregar/actualizar nota

                // Blank input leaves the existing note as it is.
                if (!activity.searchField.getText().toString().trim().equals("")) {
                    activity.noteView.setText(activity.searchField.getText().toString().trim());
                }
                break;
            }

            case 4: { // Ajustar cantidad
                if (!activity.searchField.getText().toString().trim().equals("")) {
                    // For example, "12" sets the quantity to 12.0, "123456" is ignored for its
                    // length and "-1" is ignored by the sign check.
                    if (activity.searchField.getText().toString().trim().length() <= 5) {
                        if (Integer.parseInt(activity.searchField.getText().toString().trim()) >= 0) {
                            activity.quantityView.setText(activity.searchField.getText().toString().trim());
                            activity.quantity = Double.parseDouble(activity.searchField.getText().toString().trim());
                            // The cart is updated after the quantity field is set, so it uses the
                            // new value.
                            PreviewArt.updateCart(activity);
                            activity.refreshCartCount();
                        }
                    }

                }
                break;
            }
        }
    }
}
