/*
 * Checks the login form against the local USER table and either starts a session or falls back to
 * synchronizing users. Empty user or password fields only set errors on the two TextInputLayouts.
 * Otherwise the typed user name is looked up, and the stored device id, then user name, password
 * and status are checked in that order. Success records a check-in, sets the sesion preference,
 * stores the user name and marks one row as logged in before MainActivity opens. Failures that
 * fresh data could cure call submitLogin when ActionDispatcher reports a network.
 */
package com.dev.app.sellerone.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.handlers.ActionDispatcher;
import com.google.android.material.textfield.TextInputLayout;

public final class LoginClickListener implements View.OnClickListener {
    public final Login login;
    public final TextInputLayout userLayout;
    public final TextInputLayout passwordLayout;

    public LoginClickListener(Login login, TextInputLayout userLayout, TextInputLayout passwordLayout) {
        this.login = login;
        this.userLayout = userLayout;
        this.passwordLayout = passwordLayout;
    }

    @Override
    public final void onClick(View view) {
        Login login = this.login;
        // Both fields must be non-blank after trimming before any lookup; the else branch only
        // reports which ones are empty.
        if (!login.userField.getText().toString().trim().equals("") && !login.passwordField.getText().toString().trim().equals("")) {
            try {
                String user = login.userField.getText().toString().trim();
                String password = login.passwordField.getText().toString().trim();
                // Quotes are doubled only for the SQL literal, e.g. ana'b becomes ana''b; the
                // unescaped user is what gets compared with USERN below.
                String escapedUser = user.replace("'", "''");
                login.controller = DatabaseHelper.getInstance(login);
                // ifnull turns a missing PHIMEI into 0, so the device check reads the text 0
                // rather than null.
                String sql = "SELECT CODUSER,USERN,NOMBRE,PASSW,ifnull(PHIMEI,0) as PHIMEI,ESTATUS,LOGIN FROM USER WHERE USERN = '"
                        + escapedUser + "' ";
                Cursor cursor = login.controller.runCursorQuery(sql);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(login).edit();
                // Entered when the query returned no cursor or login.userName is INACTIVO; both go
                // to the sync-or-warn path.
                if (cursor == null || login.userName.equals("INACTIVO")) {
                    if (cursor != null && !login.userName.equals("INACTIVO")) {
                        return;
                    }
                    // Unknown user: try to synchronize the users first
                    new ActionDispatcher(login.getApplicationContext(), login);
                    // isNetworkAvailable is called on the class after the dispatcher is built with
                    // the application context and the activity; with a network, control passes to
                    // submitLogin instead of opening the main screen.
                    if (ActionDispatcher.isNetworkAvailable()) {
                        login.submitLogin();
                        return;
                    }
                    Toast.makeText(login, "ERROR! Revisa la conexi\u00f3n de Datos/WIFI para sincronizar.", Toast.LENGTH_LONG).show();
                    return;
                }
                // Only the first matching row is checked.
                cursor.moveToFirst();
                // The stored PHIMEI must equal Login.getDeviceId for this device; a mismatch shows
                // an error and then takes the same sync-or-warn path as an unknown user.
                if (!cursor.getString(cursor.getColumnIndexOrThrow("PHIMEI")).equals(Login.getDeviceId(login))) {
                    Toast.makeText(login, "ERROR! Usuario no registrado en este equipo.", Toast.LENGTH_LONG).show();
                    new ActionDispatcher(login.getApplicationContext(), login);
                    if (ActionDispatcher.isNetworkAvailable()) {
                        login.submitLogin();
                        return;
                    }
                    Toast.makeText(login, "ERROR! Revisa la conexi\u00f3n de Datos/WIFI para sincronizar.", Toast.LENGTH_LONG).show();
                    return;
                }
                // The attempt fails if the stored user name differs from the typed one in text or
                // case, the password differs, or the status is not exactly ACTIVO.
                if (!cursor.getString(cursor.getColumnIndexOrThrow("USERN")).equals(user)
                        || !cursor.getString(cursor.getColumnIndexOrThrow("PASSW")).equals(password)
                        || !cursor.getString(cursor.getColumnIndexOrThrow("ESTATUS")).equals("ACTIVO")) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("ESTATUS")).equals("I")) {
                        Toast.makeText(login, "ERROR! Usuario inactivo.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // No password stored locally yet: synchronize to get it
                    if (cursor.getString(cursor.getColumnIndexOrThrow("PASSW")).equals("")) {
                        new ActionDispatcher(login.getApplicationContext(), login);
                        if (ActionDispatcher.isNetworkAvailable()) {
                            login.submitLogin();
                            return;
                        }
                        Toast.makeText(login, "ERROR! Revisa la conexi\u00f3n de Datos/WIFI para sincronizar.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // Every other mismatch ends with a generic user-or-password error.
                    Toast.makeText(login, "ERROR! Usuario \u00f3 Contrase\u00f1a.", Toast.LENGTH_LONG).show();
                    return;
                }
                // CODUSER is read as an int and passed to SellerUtils.logCheckIn as text.
                login.userCode = cursor.getInt(cursor.getColumnIndexOrThrow("CODUSER"));
                SellerUtils.logCheckIn(login.controller, "" + login.userCode);
                editor.putBoolean("sesion", true);
                // commit writes synchronously, so the session flag is stored before the main
                // screen starts.
                editor.commit();
                SharedPreferences.Editor userEditor = login.getSharedPreferences("User", Context.MODE_PRIVATE).edit();
                userEditor.putString("USUARIO", user);
                userEditor.commit();
                login.controller.execSql("update user set login = 'I';");
                login.controller.execSql("update user set login = 'A' WHERE USERN = '" + escapedUser + "';");
                Toast.makeText(login, "Bienvenido.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // Any exception skips finish and the MainActivity start, so the login screen stays
                // open.
                e.printStackTrace();
                return;
            }
            login.finish();
            // PRI is always sent as an empty string from this path.
            login.startActivity(new Intent(login, MainActivity.class).putExtra("PRI", ""));
        } else {
            // Each field is checked on its own, so both errors can show at once, and a field that
            // is now filled has its earlier error cleared.
            boolean userEmpty = login.userField.getText().toString().trim().equals("");
            TextInputLayout userLayout = this.userLayout;
            if (userEmpty) {
                userLayout.setErrorEnabled(true);
                userLayout.setError("Ingrese un usuario valido!");
            } else {
                userLayout.setErrorEnabled(false);
                userLayout.setError("");
            }
            boolean passwordEmpty = login.passwordField.getText().toString().trim().equals("");
            TextInputLayout passwordLayout = this.passwordLayout;
            if (passwordEmpty) {
                passwordLayout.setErrorEnabled(true);
                passwordLayout.setError("Ingrese una contrase\u00f1a valida!");
            } else {
                passwordLayout.setErrorEnabled(false);
                passwordLayout.setError("");
            }
        }
    }
}
