/*
 * Stores the chosen theme name under "thema" through the activity's styleEditor, commits it,
 * applies the matching style to the activity, cancels the color dialog and then calls
 * SettingsActivity.showThemeUpdated. Each case runs these five steps in the same order and differs
 * only in the name and style id. ThemePreferenceClickListener creates one instance per swatch, all
 * sharing one dialog, so a click on any swatch closes the whole dialog.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dev.app.sellerone.R;

/**
 * One listener per color swatch, with kind selecting the theme. The saved "thema" name and the
 * style id passed to setTheme must stay paired in each case.
 */
public final class ThemeClickListener implements View.OnClickListener {
    /**
     * Values 0 to 9 each select one theme, while the gris swatch is built with 10, which is
     * handled by the default branch.
     */
    public final int kind;
    public final SettingsActivity activity;
    public final AlertDialog dialog;

    /**
     * Arguments come in the order activity, dialog, kind, while the fields list kind first, so
     * callers must pass kind last.
     */
    public ThemeClickListener(SettingsActivity activity, AlertDialog dialog, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                activity.styleEditor.putString("thema", "OverlayPrimaryColorCyan");
                // The name is committed before setTheme, so the choice is already saved even if a
                // later step throws.
                activity.styleEditor.commit();
                // setTheme applies only to views created after it. Views already on screen keep
                // their colors.
                activity.setTheme(R.style.OverlayPrimaryColorCyan);
                // Calling cancel also fires any cancel listener set on the dialog, which dismiss
                // alone would not.
                dialog.cancel();
                SettingsActivity.showThemeUpdated(activity);
                return;
            }
            // Kind 1 comes from the theme_naranjadrack swatch, and the kind of each swatch is set
            // where the dialog is built, not here.
            case 1: {
                activity.styleEditor.putString("thema", "OverlayPrimaryColorNaranjaDrack");
                activity.styleEditor.commit();
                activity.setTheme(R.style.OverlayPrimaryColorNaranjaDrack);
                dialog.cancel();
                SettingsActivity.showThemeUpdated(activity);
                return;
            }
            case 2: {
                activity.styleEditor.putString("thema", "OverlayPrimaryColorMoradoDrack");
                activity.styleEditor.commit();
                activity.setTheme(R.style.OverlayPrimaryColorMoradoDrack);
                dialog.cancel();
                SettingsActivity.showThemeUpdated(activity);
                return;
            }
            case 3: {
                activity.styleEditor.putString("thema", "OverlayPrimaryColorMorado");
                activity.styleEditor.commit();
                activity.setTheme(R.style.OverlayPrimaryColorMorado);
                dialog.cancel();
                SettingsActivity.showThemeUpdated(activity);
                return;
            }
            // Kind 4 comes from theme_indigo, the first swatch the dialog setup wires, even though
            // its case follows those for 0 to 3.
            case 4: {
                activity.styleEditor.putString("thema", "OverlayPrimaryColorIndigo");
                activity.styleEditor.commit();
                activity.setTheme(R.style.OverlayPrimaryColorIndigo);
                dialog.cancel();
                SettingsActivity.showThemeUpdated(activity);
                return;
            }
            case 5: {
                activity.styleEditor.putString("thema", "OverlayPrimaryColorAzul");
                activity.styleEditor.commit();
                activity.setTheme(R.style.OverlayPrimaryColorAzul);
                dialog.cancel();
                SettingsActivity.showThemeUpdated(activity);
                return;
            }
            case 6: {
                activity.styleEditor.putString("thema", "OverlayPrimaryColorVerde");
                activity.styleEditor.commit();
                activity.setTheme(R.style.OverlayPrimaryColorVerde);
                dialog.cancel();
                SettingsActivity.showThemeUpdated(activity);
                return;
            }
            case 7: {
                activity.styleEditor.putString("thema", "OverlayPrimaryColorTeal");
                activity.styleEditor.commit();
                activity.setTheme(R.style.OverlayPrimaryColorTeal);
                dialog.cancel();
                SettingsActivity.showThemeUpdated(activity);
                return;
            }
            case 8: {
                activity.styleEditor.putString("thema", "OverlayPrimaryColorAmarillo");
                activity.styleEditor.commit();
                activity.setTheme(R.style.OverlayPrimaryColorAmarillo);
                dialog.cancel();
                SettingsActivity.showThemeUpdated(activity);
                return;
            }
            case 9: {
                activity.styleEditor.putString("thema", "OverlayPrimaryColorNaranja");
                activity.styleEditor.commit();
                activity.setTheme(R.style.OverlayPrimaryColorNaranja);
                dialog.cancel();
                SettingsActivity.showThemeUpdated(activity);
                return;
            }
            // Covers kind 10 and any value outside 0 to 9, all mapped to Gris.
            default: {
                // Any unexpected kind therefore saves and applies Gris rather than leaving the
                // theme unchanged.
                activity.styleEditor.putString("thema", "OverlayPrimaryColorGris");
                activity.styleEditor.commit();
                activity.setTheme(R.style.OverlayPrimaryColorGris);
                dialog.cancel();
                SettingsActivity.showThemeUpdated(activity);
                return;
            }
        }
    }
}
