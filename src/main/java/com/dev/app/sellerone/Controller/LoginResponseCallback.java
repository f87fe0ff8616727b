/*
 * Handles the reply to the login request. A successful reply with users replaces the stored users
 * and company data and starts an asynchronous logo download. It also saves the first user's code,
 * name and type, and may then clear catalog tables or open the main screen. Other replies and
 * failures close the progress dialog and show a message, and some connection failures also rewrite
 * the server URL in USER. The parsed reply is kept in the static SellerUtils.dataModel, which is
 * shared with other callers.
 */
package com.dev.app.sellerone.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import com.dev.app.sellerone.Model.DataModel;
import com.dev.app.sellerone.View.MainActivity;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class LoginResponseCallback implements Callback {

    public final DatabaseHelper db;
    public final Activity activity;
    /**
     * Stored configuration values. Index 12 holds the control value that is compared with the one
     * in the reply, so the array needs at least 13 entries.
     */
    public final String[] settings;
    /**
     * When true, a successful login finishes the calling activity and opens MainActivity; when
     * false the stored data is refreshed and the screen stays.
     */
    public final Boolean goToMain;
    public final Boolean syncAll;

    public LoginResponseCallback(DatabaseHelper db, Activity activity, String[] settings, Boolean goToMain) {
        this.db = db;
        this.activity = activity;
        this.settings = settings;
        this.goToMain = goToMain;
        this.syncAll = false;
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        Log.e("error usuario", t.getMessage());
        // Matches on the exception message. An unresolved host, a failed connection to one fixed
        // address or a socket timeout each reset the stored server URL; any other failure leaves
        // it unchanged.
        if (t.getMessage().contains("Unable to resolve host")) {
            db.execSql("UPDATE USER SET URL = 'https://app.example/' ");
        } else if (t.getMessage().startsWith("failed to connect to /203.0.113.10")) {
            db.execSql("UPDATE USER SET URL = 'https://app.example/' ");
        } else if (t.getMessage().startsWith("java.net.SocketTimeoutException")) {
            db.execSql("UPDATE USER SET URL = 'https://app.example/' ");
        }

        // Messages are shown only when a progress dialog was opened for this request.
        if (SellerUtils.showProgress) {
            SellerUtils.progressDialog.dismiss();
            Toast.makeText(activity, t.toString(), Toast.LENGTH_LONG).show();
            Toast.makeText(activity, "Error intente nuevamente o contacte con el administrador.", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        try {
            SellerUtils.dataModel = (DataModel) response.body();
            // Any status other than 1 only closes the dialog with a generic error.
            if (SellerUtils.dataModel.getStatus() == 1) {
                if (SellerUtils.dataModel.getListUsrs() != null && SellerUtils.dataModel.getListUsrs().size() != 0) {
                    // EMPRE is emptied before insertEmpresa, so company rows from an earlier login
                    // do not remain.
                    db.execSql("delete from EMPRE;");
                    db.insertUsuarios(SellerUtils.dataModel.getListUsrs());
                    db.insertEmpresa(SellerUtils.dataModel.getListUsrs());

                    try {
                        File logoFile = new File(activity.getApplicationContext().getFilesDir(), "logo_empresa");
                        String url = SellerUtils.server() + "api/tenant/EmpresaLogo.php";
                        Call req = SellerUtils.createApiService().download(url);
                        // Uses mode 2 with the target file. enqueue runs the download in the
                        // background, so the login does not wait for the logo.
                        req.enqueue(new ApiCallback(2, logoFile));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Only the first user in the list supplies the session values. CTRL1 is turned
                    // into text so it can be compared with the stored setting.
                    String CODUSER = "" + SellerUtils.dataModel.getListUsrs().get(0).getCODUSER();
                    String USERN = SellerUtils.dataModel.getListUsrs().get(0).getUSERN();
                    String TIPO = SellerUtils.dataModel.getListUsrs().get(0).getTIPO();
                    String CTRL = "" + SellerUtils.dataModel.getListUsrs().get(0).getCTRL1();
                    if (SellerUtils.showProgress) {
                        SellerUtils.progressDialog.dismiss();
                    }

                    // commit writes the user values synchronously, before any screen change below.
                    SharedPreferences.Editor editor = activity.getSharedPreferences("User", Context.MODE_PRIVATE).edit();
                    editor.putString("CODIGO", CODUSER);
                    editor.putString("USUARIO", USERN);
                    editor.putString("TIPO", TIPO);
                    editor.commit();
                    // A changed control value wipes EMPRE, CLIE, ARTI, LSTPR and REGLA unless
                    // going straight to main. EMPRE is then refilled from this reply.
                    if (!CTRL.equals("") && !CTRL.equals(this.settings[12]) && !this.goToMain) {
                        this.db.execSql("delete from EMPRE;");
                        this.db.insertEmpresa(SellerUtils.dataModel.getListUsrs());
                        this.db.execSql("delete from CLIE;");
                        this.db.execSql("delete from ARTI;");
                        this.db.execSql("delete from LSTPR;");
                        this.db.execSql("delete from REGLA;");
                    }
                    if (this.syncAll) SellerUtils.syncSystemData(true, "ALL", true);
                    if (this.goToMain) {
                        activity.finish();
                        // The PRI extra SYNCA is handed to MainActivity. The session flag goes to
                        // the default preferences, not to the User file.
                        activity.startActivity((new Intent(activity, MainActivity.class)).putExtra("PRI", "SYNCA"));
                        Toast.makeText(activity, "Bienvenido " + USERN, Toast.LENGTH_LONG).show();
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activity);
                        SharedPreferences.Editor sessionEditor = preferences.edit();
                        sessionEditor.putBoolean("sesion", true);
                        sessionEditor.commit();
                    }
                    // Runs for every successful login, whether or not the screen changed.
                    SellerUtils.getSimSerial(activity);
                } else {

                    // An empty user list whose first message has phimei 0 and msg 404 is reported
                    // as an unregistered device or user. An empty message list throws here and is
                    // caught below.
                    if (SellerUtils.dataModel.getListMsg().get(0).getPhimei().equals("0") &&
                            SellerUtils.dataModel.getListMsg().get(0).getMsg().equals("404")) {
                        SellerUtils.showInfoDialog(activity, "Equipo o´ Usuario no registrado.");
                    }
                    if (SellerUtils.showProgress) {
                        SellerUtils.progressDialog.dismiss();
                        Toast.makeText(activity, "Error Usuario.", Toast.LENGTH_LONG).show();
                    }
                }

            } else if (SellerUtils.showProgress) {
                SellerUtils.progressDialog.dismiss();
                Toast.makeText(activity, "Error intente nuevamente o contacte con el administrador.", Toast.LENGTH_LONG).show();
            }
        } catch (Exception e) {
            // Any exception, such as a null body, still closes the progress dialog but shows no
            // message.
            e.printStackTrace();
            if (SellerUtils.showProgress) {
                SellerUtils.progressDialog.dismiss();
            }
        }
    }
}
