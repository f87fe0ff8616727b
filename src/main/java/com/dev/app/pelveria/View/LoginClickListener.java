package com.dev.app.sellerone.View;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.dev.app.sellerone.Controller.AppHelper;
import com.dev.app.sellerone.Controller.DatabaseHelper;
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
        if (!login.userInput.getText().toString().trim().equals("") && !login.passwordInput.getText().toString().trim().equals("")) {
            try {
                String user = login.userInput.getText().toString().trim();
                String password = login.passwordInput.getText().toString().trim();
                String escapedUser = user.replace("'", "''");
                login.db = DatabaseHelper.getInstance(login);
                String sql = "SELECT CODUSER,USERN,NOMBRE,PASSW,ifnull(PHIMEI,0) as PHIMEI,ESTATUS,LOGIN FROM USER WHERE USERN = '"
                        + escapedUser + "' ";
                Cursor cursor = login.db.runCursorQuery(sql);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(login).edit();
                if (cursor == null || login.status.equals("INACTIVO")) {
                    if (cursor != null && !login.status.equals("INACTIVO")) {
                        return;
                    }
                    // Unknown user: try to synchronize the users first
                    new w0.h_2(login.getApplicationContext(), login);
                    if (w0.h_2.y()) {
                        login.synchronize();
                        return;
                    }
                    AppHelper.showError(login,
                            "ERROR! Revisa la conexi\u00f3n de Datos/WIFI para sincronizar.");
                    return;
                }
                cursor.moveToFirst();
                if (!cursor.getString(cursor.getColumnIndexOrThrow("PHIMEI")).equals(Login.getDeviceId(login))) {
                    AppHelper.showError(login, "ERROR! Usuario no registrado en este equipo.");
                    new w0.h_2(login.getApplicationContext(), login);
                    if (w0.h_2.y()) {
                        login.synchronize();
                        return;
                    }
                    AppHelper.showError(login,
                            "ERROR! Revisa la conexi\u00f3n de Datos/WIFI para sincronizar.");
                    return;
                }
                if (!cursor.getString(cursor.getColumnIndexOrThrow("USERN")).equals(user)
                        || !cursor.getString(cursor.getColumnIndexOrThrow("PASSW")).equals(password)
                        || !cursor.getString(cursor.getColumnIndexOrThrow("ESTATUS")).equals("ACTIVO")) {
                    if (cursor.getString(cursor.getColumnIndexOrThrow("ESTATUS")).equals("I")) {
                        AppHelper.showError(login, "ERROR! Usuario inactivo.");
                        return;
                    }
                    // No password stored locally yet: synchronize to get it
                    if (cursor.getString(cursor.getColumnIndexOrThrow("PASSW")).equals("")) {
                        new w0.h_2(login.getApplicationContext(), login);
                        if (w0.h_2.y()) {
                            login.synchronize();
                            return;
                        }
                        AppHelper.showError(login,
                                "ERROR! Revisa la conexi\u00f3n de Datos/WIFI para sincronizar.");
                        return;
                    }
                    AppHelper.showError(login, "ERROR! Usuario \u00f3 Contrase\u00f1a.");
                    return;
                }
                login.userCode = cursor.getInt(cursor.getColumnIndexOrThrow("CODUSER"));
                AppHelper.registerLogin(login.db, "" + login.userCode);
                editor.putBoolean("sesion", true);
                editor.commit();
                SharedPreferences.Editor userEditor = login.getSharedPreferences("User", Context.MODE_PRIVATE).edit();
                userEditor.putString("USUARIO", user);
                userEditor.commit();
                login.db.execSql("update user set login = 'I';");
                login.db.execSql("update user set login = 'A' WHERE USERN = '" + escapedUser + "';");
                Toast.makeText(login, "Bienvenido.", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            login.finish();
            login.startActivity(new Intent(login, MainActivity.class).putExtra("PRI", ""));
        } else {
            boolean userEmpty = login.userInput.getText().toString().trim().equals("");
            TextInputLayout userLayout = this.userLayout;
            if (userEmpty) {
                userLayout.setErrorEnabled(true);
                userLayout.setError("Ingrese un usuario valido!");
            } else {
                userLayout.setErrorEnabled(false);
                userLayout.setError("");
            }
            boolean passwordEmpty = login.passwordInput.getText().toString().trim().equals("");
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
