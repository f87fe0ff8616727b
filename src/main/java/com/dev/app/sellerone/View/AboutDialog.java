/*
 * DialogFragment showing the app name from resources and the version string from
 * SellerUtils.getAppVersion. Its single Aceptar button just closes the dialog. The public
 * no-argument constructor is the one the framework uses to recreate the fragment.
 */
package com.dev.app.sellerone.View;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;

/**
 * Muestra el nombre y la versión de la aplicación.
 */
public final class AboutDialog extends DialogFragment {

    public AboutDialog() {}

    public AboutDialog(int i) {}

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(getActivity())
                .setTitle("Acerca de")
                .setMessage(getString(R.string.app_name) + "\nVersión " + SellerUtils.getAppVersion(getActivity()))
                .setPositiveButton("Aceptar", null)
                .create();
    }
}
