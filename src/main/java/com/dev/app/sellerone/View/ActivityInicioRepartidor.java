/*
 * Builds the home screen for the delivery role. onCreate paints the banner and the settlement
 * button in the theme colour from the "Style" preferences, reads the logged-in user's code and
 * name from USER, shows today's date, and wires four actions to HomeActionListener by index.
 * codUsuario, set in onCreate, is what onResume sends each time the screen returns, when it
 * requests that user's deliveries for today. registrarDispositivo gathers device and user data for
 * SellerUtils.loginUser, and an OK result for request 1 restarts the activity.
 */
package com.dev.app.sellerone.View;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dev.app.sellerone.Controller.ApiCallback;
import com.dev.app.sellerone.Controller.DatabaseHelper;
import com.dev.app.sellerone.Controller.SellerUtils;
import com.dev.app.sellerone.Controller.ThemeMap;
import com.dev.app.sellerone.R;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// ====================================================================================
// Home — Repartidor
//
// Muestra el nombre del usuario, la fecha y las acciones del repartidor;
// al volver a la pantalla pide las entregas del día.
// ====================================================================================

public class ActivityInicioRepartidor extends AppCompatActivity {

    // ── Mapeo de código de tema → color (banner y botón) ──────
    public static final ThemeMap coloresTema = new ThemeMap(9);

    /**
     * Maps camelCase field names to lower_case_with_underscores JSON keys, so codUser matches
     * cod_user, and accepts loosely formed JSON.
     */
    public final Gson gson = new GsonBuilder()
            .setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
            .setLenient()
            .create();

    public DatabaseHelper baseDatos;
    /**
     * Stays 0 when no logged-in user row is found, and the delivery request is then sent with "0".
     */
    public int codUsuario = 0;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        new SellerUtils(this);
        SellerUtils.applyThemeFromPrefs();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_repartidor);

        baseDatos = DatabaseHelper.getInstance(this);

        // ── Color del tema guardado en las preferencias "Style" ────────────────────────
        SharedPreferences styleInfo = getSharedPreferences("Style", MODE_PRIVATE);
        String themaStore = styleInfo.getString("thema", "");
        // The fixed colour is used when the stored theme code has no entry in coloresTema.
        int accent = (Integer) coloresTema.getOrDefault(themaStore,
                Color.parseColor("#128c7e"));
        // Density converts dp to pixels below: with density 2, 28dp becomes 56 px.
        float dens = getResources().getDisplayMetrics().density;

        // Banner degradado: de una versión más oscura del color del tema al color del tema
        float[] hsv = new float[3];
        Color.colorToHSV(accent, hsv);
        // Scaling the HSV value by 0.75 darkens the colour while keeping its hue; a value of 0.8
        // becomes 0.6.
        hsv[2] *= 0.75f;
        int accentDark = Color.HSVToColor(hsv);

        GradientDrawable bannerGrad = new GradientDrawable(
                GradientDrawable.Orientation.TL_BR, new int[]{accentDark, accent});
        // Radii come as x/y pairs per corner, clockwise from top-left; the four leading zeros keep
        // the top square and round the two bottom corners at 28dp.
        bannerGrad.setCornerRadii(new float[]{
                0, 0, 0, 0, 28*dens, 28*dens, 28*dens, 28*dens});
        findViewById(R.id.hero_banner).setBackground(bannerGrad);

        // Botón de liquidación con el color del tema
        GradientDrawable btnLiq = new GradientDrawable();
        btnLiq.setShape(GradientDrawable.RECTANGLE);
        // 12dp corners, scaled by density like the banner.
        btnLiq.setCornerRadius(12*dens);
        btnLiq.setColor(accent);
        findViewById(R.id.btn_liquidacion_dia).setBackground(btnLiq);

        // ── Nombre del usuario logueado (USER.NOMBRE) ──────────────
        String nombre = "";
        Cursor cursorUsuario = baseDatos.runCursorQuery(
                "SELECT CODUSER, NOMBRE FROM USER WHERE LOGIN = 'A'");
        // Without a logged-in user, the greeting stays empty and codUsuario keeps 0.
        if (cursorUsuario != null) {
            codUsuario = cursorUsuario.getInt(cursorUsuario.getColumnIndexOrThrow("CODUSER"));
            nombre     = cursorUsuario.getString(cursorUsuario.getColumnIndexOrThrow("NOMBRE"));
            cursorUsuario.close();
        }
        ((TextView) findViewById(R.id.hero_greeting)).setText(nombre);

        Locale esHN = new Locale("es", "HN");
        // The es-HN locale gives full Spanish weekday and month names in lower case, so the first
        // letter is upper-cased before the role prefix is added.
        String fechaTxt = new SimpleDateFormat("EEEE, d 'de' MMMM", esHN).format(new Date());
        ((TextView) findViewById(R.id.hero_rol_date)).setText(
                "Repartidor · " + (fechaTxt == null || fechaTxt.isEmpty()
                    ? fechaTxt : Character.toUpperCase(fechaTxt.charAt(0)) + fechaTxt.substring(1)));

        // ── Click handlers ────────────────
        findViewById(R.id.btn_liquidacion_dia)
            .setOnClickListener(new HomeActionListener(this, 0));
        // All four entries share HomeActionListener; the index passed decides which action it
        // runs.
        findViewById(R.id.menu_sync)
            .setOnClickListener(new HomeActionListener(this, 1));
        findViewById(R.id.menu_log)
            .setOnClickListener(new HomeActionListener(this, 2));
        findViewById(R.id.menu_version)
            .setOnClickListener(new HomeActionListener(this, 3));
    }

    @Override
    public final void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        // When request 1 returns OK, recreate this activity
        if (reqCode == 1 && resultCode == RESULT_OK) {
            // Finishing and then starting its own intent again reruns onCreate, so the theme and
            // the user are read afresh.
            Intent intent = getIntent();
            finish();
            startActivity(intent);
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Deliveries are requested every time the screen comes to the front, not only when it is
        // created.
        cargarEntregas();
    }

    // ── Entregas: pull desde el backend ─────────────────────────────────────
    // Pide las entregas del usuario logueado para la fecha de hoy.
    public final void cargarEntregas() {
        // Locale.US keeps the date digits and pattern fixed for the API whatever the device
        // locale.
        String hoy = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        // The Retrofit call is enqueued and answered through ApiCallback in mode 3, so this method
        // returns before the data arrives.
        SellerUtils.createApiService().getMisEntregas("MIS_ENTREGAS", String.valueOf(codUsuario), hoy).enqueue(new ApiCallback(3, this ) );

    }

    /**
     * Packs 13 values from the logged-in USER row, the MACPRINT preferences and the device into a
     * fixed-order array for SellerUtils.loginUser. It returns without action when there is no
     * logged-in user, and exceptions are only logged.
     */
    public final void registrarDispositivo() {
        try {
            Cursor cursorUsuario = baseDatos.runCursorQuery("SELECT RUTA,USERN, UPDAPK, FECHASYNC, PHNUMBER, PHSERIE, PHIMEI, PASSW, CODUPD, CTRL1 FROM USER WHERE LOGIN = 'A'; ");
            if (cursorUsuario == null) return;
            SharedPreferences misDatosPrint = getSharedPreferences("MACPRINT", MODE_PRIVATE);

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            String[] data = new String[13];

            data[0] = cursorUsuario.getString(cursorUsuario.getColumnIndexOrThrow("USERN"));
            data[1] = "123";
            data[2] = cursorUsuario.getString(cursorUsuario.getColumnIndexOrThrow("PHIMEI"));
            data[3] = cursorUsuario.getString(cursorUsuario.getColumnIndexOrThrow("PHNUMBER"));
            data[4] = cursorUsuario.getString(cursorUsuario.getColumnIndexOrThrow("PHSERIE"));
            data[5] = dateFormat.format(new Date());
            data[6] = SellerUtils.getSerialNumber();
            data[7] = misDatosPrint.getString("SNPRINT", "");
            data[8] = misDatosPrint.getString("MACP", "");
            data[9] = cursorUsuario.getString(cursorUsuario.getColumnIndexOrThrow("CODUPD"));
            // Device name and Android SDK level joined by '+'.
            data[10] = SellerUtils.getDeviceName() + "+" + Build.VERSION.SDK_INT;
            data[11] = SellerUtils.getAppVersion(this);
            data[12] = cursorUsuario.getInt(cursorUsuario.getColumnIndexOrThrow("CTRL1")) + "";


            SellerUtils.loginUser(this, false, data, false);

            cursorUsuario.close();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
    }

}
