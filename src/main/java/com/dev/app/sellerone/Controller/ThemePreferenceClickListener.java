/*
 * Opens a cancelable colour-picker dialog when the theme preference is tapped. It inflates
 * dialog_theme and gives each of its eleven colour views a ThemeClickListener that holds the
 * settings activity, the dialog and a number from 0 to 10. The dialog is created before the
 * listeners are attached so that each listener can hold it, and it is shown only after all of them
 * are set.
 */
package com.dev.app.sellerone.Controller;

import android.preference.Preference;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dev.app.sellerone.R;

public final class ThemePreferenceClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsActivity activity;

    public ThemePreferenceClickListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        try {
            View customView;
            customView = activity.getLayoutInflater().inflate(R.layout.dialog_theme, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            // title and message
            builder.setTitle("Cambiar Estilo");
            builder.setMessage("Seleccione un color de su gusto");
            // cancelable, then the custom color view
            builder.setCancelable(true);
            builder.setView(customView);
            AlertDialog dialog = builder.create();
            // The numbers do not follow the layout order: indigo through gris get 4 to 10, and
            // cyan, the two drack views and morado get 0 to 3; ThemeClickListener receives that
            // number.
            customView.findViewById(R.id.theme_indigo).setOnClickListener(new ThemeClickListener(activity, dialog, 4));
            customView.findViewById(R.id.theme_azul).setOnClickListener(new ThemeClickListener(activity, dialog, 5));
            customView.findViewById(R.id.theme_verde).setOnClickListener(new ThemeClickListener(activity, dialog, 6));
            customView.findViewById(R.id.theme_teal).setOnClickListener(new ThemeClickListener(activity, dialog, 7));
            customView.findViewById(R.id.theme_amarillo).setOnClickListener(new ThemeClickListener(activity, dialog, 8));
            customView.findViewById(R.id.theme_naranja).setOnClickListener(new ThemeClickListener(activity, dialog, 9));
            customView.findViewById(R.id.theme_gris).setOnClickListener(new ThemeClickListener(activity, dialog, 10));
            customView.findViewById(R.id.theme_cyan).setOnClickListener(new ThemeClickListener(activity, dialog, 0));
            customView.findViewById(R.id.theme_naranjadrack).setOnClickListener(new ThemeClickListener(activity, dialog, 1));
            customView.findViewById(R.id.theme_moradodrack).setOnClickListener(new ThemeClickListener(activity, dialog, 2));
            customView.findViewById(R.id.theme_morado).setOnClickListener(new ThemeClickListener(activity, dialog, 3));
            dialog.show();
        } catch (Exception ex) {
            ex.printStackTrace();

        }
        // Returning false reports the click as not handled, so the preference's default click
        // handling still runs.
        return false;
    }
}
