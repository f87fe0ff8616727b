/*
 * Dispatches dialog button and list choices to one of several actions picked by caseId. value and
 * target carry the data each case needs, and each case casts them to its own types. The actions
 * cover installing a downloaded update, closing the app, picking a route day, setting a search
 * text or visit reason, logging out, moving a client's map position, and saving a log entry from
 * the article preview. The listener keeps no state of its own: each case reads or writes fields on
 * its target screen, the local database or shared preferences. If value or target has the wrong
 * type for the chosen case, the cast throws a ClassCastException.
 */
package com.dev.app.sellerone.Controller;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.dev.app.sellerone.Model.Bitacora;
import com.dev.app.sellerone.View.ArticuloListFragment;
import com.dev.app.sellerone.View.ClientDetailFragment;
import com.dev.app.sellerone.View.Clientes;
import com.dev.app.sellerone.View.Login;
import com.dev.app.sellerone.View.MainActivity;
import com.dev.app.sellerone.View.MapClientes;
import com.dev.app.sellerone.View.PreviewArt;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 to 6 each have their own action, and any other value falls
     * to the preview log entry.
     */
    public final int caseId;
    public final Object value;
    public final Object target;

    /**
     * Both constructors store the same three fields; only the parameter order differs, so callers
     * can pass value or target first.
     */
    public ActionClickListener(Object value, int caseId, Object target) {
        this.caseId = caseId;
        this.value = value;
        this.target = target;
    }

    public ActionClickListener(Object target, Object value, int caseId) {
        this.caseId = caseId;
        this.target = target;
        this.value = value;
    }


    @Override
    public final void onClick(DialogInterface dialogInterface, final int which) {
        switch (caseId) {
            case 0: {
                Intent mInstallApk = new Intent(Intent.ACTION_VIEW);
                mInstallApk.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // target is the directory that holds the update package; the file name is fixed.
                File fileLocation = new File(((String) target) + "/" + "app-release.apk");
                // value must be a Context. The authority string has to match a FileProvider
                // declared for the app, or getUriForFile throws.
                Uri path = FileProvider.getUriForFile(((Context) value).getApplicationContext(), "com.dev.app.sellerone", fileLocation);
                mInstallApk.setDataAndType(path, "application/vnd.android.package-archive");
                // Without the read grant the package installer could not open the content URI.
                mInstallApk.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Starts through the static MainActivity.instance rather than through value, so
                // that field must be set.
                MainActivity.instance.startActivity(mInstallApk);
                return;
            }
            case 1: {
                // value must be a non-null Boolean, because unboxing null throws.
                if ((Boolean) value) {
                    ((Activity) target).finishAffinity();
                }
                return;
            }
            case 2: {
                final String[] listDays = (String[]) value;
                // An empty entry skips loading clients but still becomes the selected day and is
                // shown in the toast.
                if (!listDays[which].equals("")) {
                    ((Clientes) target).cargarClientesDia(listDays[which]);
                }
                ((Clientes) target).diaSeleccionado = (short) which;
                dialogInterface.dismiss();
                Toast toastMensaje =
                        Toast.makeText(((Clientes) target).getApplicationContext(),
                                listDays[which], Toast.LENGTH_LONG);
                toastMensaje.setGravity(Gravity.CENTER, 0, 0);
                toastMensaje.show();
                return;
            }
            case 3: {
                ((ArticuloListFragment) target).searchText = ((String[]) value)[which];
                return;
            }
            case 4: {
                ((ClientDetailFragment) target).visitReason = ((String[]) value)[which];
                return;
            }
            case 5: {
                // Each teardown step is caught on its own, so a failure in stopping the service or
                // updating the database does not stop the logout.
                try {
                    ((MainActivity) target).stopService(new Intent
                            ((MainActivity) target, SerLocation.class));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    DatabaseHelper db = DatabaseHelper.getInstance(((MainActivity) target));
                    // Marks every active user ('A') as inactive ('I'), so no USER row stays marked
                    // active.
                    String sql = "UPDATE USER SET LOGIN = 'I' WHERE LOGIN = 'A';";
                    db.execSql(sql);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                ((MainActivity) target).startActivity(new Intent((MainActivity) target, Login.class));
                // value must be an editor for the preferences that hold the session flag. commit
                // writes synchronously before the activity finishes.
                SharedPreferences.Editor editor = (SharedPreferences.Editor) (value);
                editor.putBoolean("sesion", false);
                editor.commit();
                ((MainActivity) target).finish();
                return;
            }
            case 6: {
                MapClientes tgt = ((MapClientes) target);
                LatLng point = (LatLng) value;
                String markerText = tgt.shareText;
                try {
                    SharedPreferences lgt = tgt.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);
                    // Needs a stored latitude greater than zero. A missing, empty or non-positive
                    // LAT returns without saving (for example -0.5), and a non-numeric one throws
                    // and is caught below.
                    if (lgt.getString("LAT", "").equals("")
                            || !(Double.parseDouble(lgt.getString("LAT", "")) > 0.0))
                        return;

                    tgt.database = DatabaseHelper.getInstance(tgt);
                    DatabaseHelper db = tgt.database;
                    // SYNC = 'N' flags the client row for upload; the new longitude and latitude
                    // come from the point passed in value.
                    String sql = "UPDATE CLIE SET CLNG = "
                            + point.longitude + ", CLAT = " + point.latitude + ", SYNC = 'N' WHERE CODCLIE = '" + tgt.codCliente + "' ";
                    db.execSql(sql);
                    // Remove the previous marker through its map delegate
                    if (tgt.clientMarker != null) {
                        tgt.clientMarker.remove();
                    }
                    tgt.latitude = point.latitude;
                    tgt.longitude = point.longitude;

                    // shareText must look like title/snippet. Text without a slash makes index 1
                    // throw, and the catch below swallows it after the database update has already
                    // run.
                    if (!markerText.equals("")) {
                        MarkerOptions markerOptions = new MarkerOptions();
                        markerOptions.position(point);
                        markerOptions.title(markerText.split("/")[0]);
                        markerOptions.snippet(markerText.split("/")[1]);
                        markerOptions.draggable(true);
                        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_BLUE));
                        tgt.clientMarker = tgt.map.addMarker(markerOptions);
                        tgt.clientMarker.showInfoWindow();
                    }

                    tgt.saveLocationLog(tgt.codCliente);
                    new SellerUtils(tgt);
                    // codCliente must be numeric. Otherwise Integer.parseInt throws after the
                    // update, the marker and the log are already done, and the catch hides the
                    // error.
                    SellerUtils.sendClientLocation(Integer.parseInt(tgt.codCliente));

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            default: {
                PreviewArt tgt = (PreviewArt) target;
                String info[] = ((String[]) value);
                // which indexes the reason list. An empty reason only shows a prompt and keeps the
                // screen open.
                String reason = info[which];
                Bitacora bitacora = new Bitacora();
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                String dateString = dateFormat.format(new Date());
                if (!reason.isEmpty()) {
                    DatabaseHelper db = DatabaseHelper.getInstance(tgt);
                    // Reads the active user (LOGIN = 'A'). CODUSER is taken from the cursor as
                    // runCursorQuery returns it, without moving it.
                    String sql = "SELECT CODUSER,USERN,NOMBRE,PASSW,PHIMEI FROM USER WHERE LOGIN = 'A';";
                    Cursor cursor;
                    cursor = db.runCursorQuery(sql);
                    if (cursor != null) {
                        SharedPreferences lgt = tgt.getSharedPreferences("LNGLAT", Context.MODE_PRIVATE);
                        // The GPS time prefers the stored FCH preference and falls back to the
                        // current time when FCH is empty; the entry date is always the current
                        // time.
                        String time = dateString;
                        if (!lgt.getString("FCH", "").equals("") && lgt.getString("FCH", "") != null) {
                            time = lgt.getString("FCH", "");
                        }
                        bitacora.setCODUSER(cursor.getInt(cursor.getColumnIndexOrThrow("CODUSER")));
                        bitacora.setCODCLIE(tgt.clientData[0]);
                        bitacora.setArtcod(tgt.codeView.getText().toString().trim());
                        bitacora.setBtaccion("VP");
                        bitacora.setBtfecha(dateString);
                        bitacora.setBtrazon(reason);
                        bitacora.setBtnota(tgt.noteView.getText().toString().trim());
                        bitacora.setBtDirecc(lgt.getString("DRC", ""));
                        bitacora.setBtlatitud(lgt.getString("LAT", ""));
                        bitacora.setBtlongitud(lgt.getString("LNG", ""));
                        bitacora.setFechagps(time);
                        bitacora.setSync("N");
                        // If the cursor is null nothing is saved and the screen stays open. The
                        // screen is only finished after insertBitacora returns, since an exception
                        // would leave the method first.
                        cursor.close();
                        db.insertBitacora(bitacora);
                        Toast.makeText(tgt, "Información Guardada.", Toast.LENGTH_SHORT).show();

                        tgt.finish();
                    }
                } else {
                    Toast.makeText(tgt, "Seleccione una opcion.", Toast.LENGTH_SHORT).show();
                }

                return;
            }
        }
    }
}
