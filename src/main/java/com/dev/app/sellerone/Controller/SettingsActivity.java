/*
 * Preference screen for theme, printer and display settings. The theme preference is handled by
 * ThemePreferenceClickListener, which receives this activity and its styleEditor on the Style
 * file. The printer fields SNPRINT and MACP are read from and written to the MACPRINT file instead
 * of the default preferences. The result is set to RESULT_OK up front, so the caller receives it
 * however the screen is closed.
 */
package com.dev.app.sellerone.Controller;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import com.dev.app.sellerone.R;

/**
 * Ajustes: estilo (preferencias "Style"), artinve, miniaturas y listMapTypet (preferencias por
 * defecto) e impresora SNPRINT/MACP (preferencias "MACPRINT"). Devuelve RESULT_OK para que la
 * pantalla que la abrió se reinicie con los cambios.
 */
public class SettingsActivity extends PreferenceActivity implements Preference.OnPreferenceChangeListener {
    public SharedPreferences.Editor styleEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened once per onCreate and kept on the activity for the theme listener to use.
        styleEditor = getSharedPreferences("Style", MODE_PRIVATE).edit();
        addPreferencesFromResource(R.xml.preferencias);
        findPreference("estilo").setOnPreferenceClickListener(new ThemePreferenceClickListener(this));
        SharedPreferences print = getSharedPreferences("MACPRINT", MODE_PRIVATE);
        // Each printer field is seeded from MACPRINT, showing empty when nothing is stored there,
        // and routes its changes to onPreferenceChange.
        for (String key : new String[]{"SNPRINT", "MACP"}) {
            EditTextPreference pref = (EditTextPreference) findPreference(key);
            pref.setText(print.getString(key, ""));
            pref.setOnPreferenceChangeListener(this);
        }
        setResult(RESULT_OK);
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // commit writes synchronously before returning. Returning true lets the preference accept
        // and show the new value.
        getSharedPreferences("MACPRINT", MODE_PRIVATE).edit().putString(preference.getKey(), (String) newValue).commit();
        return true;
    }

    /**
     * Static helper that takes the activity, so code holding the activity can show the
     * confirmation.
     */
    public static void showThemeUpdated(SettingsActivity activity) {
        Toast.makeText(activity, "Estilo actualizado.", Toast.LENGTH_SHORT).show();
    }
}
