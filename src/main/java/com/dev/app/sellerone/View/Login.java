/*
 * Login screen that applies the saved theme, then either forwards straight to MainActivity or
 * waits for credentials. On create it reads the "User" preferences: a USR extra of "INACTIVO"
 * wipes them and closes the database helper, otherwise an enabled session with a saved code and
 * user skips ahead. The login button is wired to LoginClickListener, and submitLogin packs the
 * credentials, device identifiers, timestamp and printer details into a positional array for
 * SellerUtils.loginUser, then logs a check-in. Each resume runs a license check.
 */
package com.dev.app.sellerone.View;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.R;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Login extends AppCompatActivity {
    public EditText userField;
    public EditText passwordField;
    public DatabaseHelper controller;
    public SharedPreferences defaultPrefs;
    public boolean sessionActive;
    public String userType, userName = "";
    public Window window;
    public SharedPreferences stylePrefs;
    public SharedPreferences.Editor styleEditor;
    public int userCode;

    /**
     * From API 29 it returns Settings.Secure ANDROID_ID; on older releases it asks
     * TelephonyManager, which needs the phone-state permission there.
     */
    public static String getDeviceId(Context context) {
        String deviceId;
        if (Build.VERSION.SDK_INT >= 29) {
            deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } else {
            deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        }
        return deviceId;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The SellerUtils instance is created and the theme applied before super.onCreate and
        // setContentView; the constructed object is not kept.
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        getCodeCacheDir().setReadOnly();

        setContentView(R.layout.activity_login);
        userField = findViewById(R.id.user);
        passwordField = findViewById(R.id.pswd);
        TextView tvOk = findViewById(R.id.pswd_ok);
        // A missing USR extra becomes an empty string, so the equals check below cannot meet null.
        userName = getIntent().getStringExtra("USR") == null ? "" : getIntent().getStringExtra("USR");
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        controller = DatabaseHelper.getInstance(this);
        // A session flag that was never stored reads as true, so auto-login is on by default.
        sessionActive = defaultPrefs.getBoolean("sesion", true);
        @SuppressLint("CommitPrefEdits") final SharedPreferences sp = getSharedPreferences("User", MODE_PRIVATE);
        // userType is read before any clearing below, so after an INACTIVO wipe it can still hold
        // the previous value.
        userType = sp.getString("TIPO", "");

        // INACTIVO clears all stored user data synchronously and closes the database helper; no
        // auto-login is tried in that case.
        if (userName.equals("INACTIVO")) {
            sp.edit().clear().commit();
            controller.close();
        } else {
            if (sessionActive) {
                // Auto-login needs both CODIGO and USUARIO non-empty; missing keys read as empty
                // and keep the user on this screen.
                if (!(sp.getString("CODIGO", "").equals("") || sp.getString("USUARIO", "").equals(""))) {
                    startActivity(new Intent(Login.this, MainActivity.class).putExtra("PRI", ""));
                    // finish() keeps Login off the back stack, but the rest of onCreate still runs
                    // after it.
                    finish();
                }
            }
        }
        try {
            if (userType.equals("VentaDirecta")) {
                userField.setText(sp.getString("USUARIO", ""));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        TextInputLayout userError = findViewById(R.id.userError);
        TextInputLayout pswdError = findViewById(R.id.pswdError);
        findViewById(R.id.btnLogin).setOnClickListener(new LoginClickListener(Login.this, userError, pswdError));
        window = Login.this.getWindow();
        // Drawing system bar backgrounds while clearing translucent status lets the window paint
        // its own status bar.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        SellerUtils.requestPermissions(this);
    }

    @Override
    public void onResume() {
        try {
            // The license check runs before super.onResume; any exception is only printed, so the
            // screen still resumes.
            SellerUtils.checkLicense(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
        stylePrefs = getSharedPreferences("Style", MODE_PRIVATE);
        styleEditor = stylePrefs.edit();
        String theme = stylePrefs.getString("thema", "");
        // A stored indigo theme is applied here; an empty value is saved as indigo without being
        // applied in this call, and any other value is left alone.
        if (theme.equals("OverlayPrimaryColorIndigo")) {
            setTheme(R.style.OverlayPrimaryColorIndigo);
        } else {
            if (theme.equals("")) {
                styleEditor.putString("thema", "OverlayPrimaryColorIndigo");
                styleEditor.commit();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    public void submitLogin() {
        try {
            @SuppressLint("SimpleDateFormat") SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String SAVE_TIME = dateFormat.format(new Date());
            @SuppressLint("CommitPrefEdits") SharedPreferences printerPrefs = getSharedPreferences("MACPRINT", MODE_PRIVATE);
            // loginUser receives a positional array: 0 and 1 are the trimmed user and password, 2
            // the device id, 4 the SIM serial, 5 the timestamp, 6 the serial number, 7 and 8 the
            // printer serial and MAC from MACPRINT (empty if unset), 10 the device name and 11 the
            // app version, while 3, 9 and 12 are always "0".
            String[] loginParams = new String[13];
            loginParams[0] = userField.getText().toString().trim();
            loginParams[1] = passwordField.getText().toString().trim();
            loginParams[2] = getDeviceId(this);
            loginParams[3] = "0";
            loginParams[4] = SellerUtils.getSimSerial(this);
            loginParams[5] = SAVE_TIME;
            loginParams[6] = SellerUtils.getSerialNumber();
            loginParams[7] = printerPrefs.getString("SNPRINT", "");
            loginParams[8] = printerPrefs.getString("MACP", "");
            loginParams[9] = "0";
            loginParams[10] = SellerUtils.getDeviceName();
            loginParams[11] = SellerUtils.getAppVersion(this);
            loginParams[12] = "0";
            SellerUtils.loginUser(this, true, loginParams, true);
            // The check-in, keyed by userCode as text, runs only after loginUser returns without
            // throwing.
            SellerUtils.logCheckIn(controller, userCode + "");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure above is shown as a long toast with the exception message instead of
            // crashing the activity.
            Toast.makeText(this, "No se pudo iniciar sesión: " + e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
