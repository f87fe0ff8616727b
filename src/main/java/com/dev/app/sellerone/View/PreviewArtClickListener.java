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

    public final int private_dataDeg;
    public final PreviewArt private_mAppCompatActivity;

    public PreviewArtClickListener(PreviewArt activity, int caseType) {
        this.private_dataDeg = caseType;
        this.private_mAppCompatActivity = activity;
    }

    /**
     * Blank input is ignored in both cases, and any other case value does nothing.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (private_dataDeg) {

            case 1: { // Agregar/actualizar nota

                if (!private_mAppCompatActivity.searchField.getText().toString().trim().equals("")) {
                    private_mAppCompatActivity.noteView.setText(private_mAppCompatActivity.searchField.getText().toString().trim());
                }
                break;
            }

            // Text must be at most 5 characters and parse as an int of zero or more. For example
            // "12" sets the label, quantity 12.0, the cart and the cart count.
            case 4: { // Ajustar cantidad
                if (!private_mAppCompatActivity.searchField.getText().toString().trim().equals("")) {
                    if (private_mAppCompatActivity.searchField.getText().toString().trim().length() <= 5) {
                        if (Integer.parseInt(private_mAppCompatActivity.searchField.getText().toString().trim()) >= 0) {
                            private_mAppCompatActivity.quantityView.setText(private_mAppCompatActivity.searchField.getText().toString().trim());
                            private_mAppCompatActivity.quantity = Double.parseDouble(private_mAppCompatActivity.searchField.getText().toString().trim());
                            PreviewArt.updateCart(private_mAppCompatActivity);
                            private_mAppCompatActivity.refreshCartCount();
                        }
                    }

                }
                break;
            }
        }
    }
}
