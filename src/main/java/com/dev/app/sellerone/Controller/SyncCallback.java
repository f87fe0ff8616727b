/*
 * Retrofit callback for sync uploads that writes the server's acknowledgements back into the local
 * database through SellerUtils.dbHelper. In mode 0 the reply is an array of arrays, and the first
 * object of each inner array carries one kind of acknowledgement by key: a client recode (E with
 * H), an end marker (F), a BITC entry (C with D) or a client location (G). Any other mode marks
 * orders listed under key A as synced. When the end marker arrives and showDialog is true, local
 * tables are reset and the route-finished dialog opens.
 */
package com.dev.app.sellerone.Controller;

import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import com.dev.app.sellerone.View.MainActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SyncCallback implements Callback {

    public final int mode;

    /**
     * When true, every completion path dismisses the captured dialog, and only then can mode 0 run
     * the end-of-sync reset.
     */
    public final Boolean showDialog;

    // The dialog shown for this request: a later send replaces SellerUtils.progressDialog.
    public final ProgressDialog dialog = SellerUtils.progressDialog;

    public SyncCallback(Boolean showDialog, int mode) {
        this.mode = mode;
        this.showDialog = showDialog;
    }

    /**
     * Turns a value into an SQL string literal by doubling embedded single quotes, e.g. a'b
     * becomes 'a''b'; every server value spliced into the statements below goes through it, and a
     * null value throws, which the surrounding catch logs.
     */
    private static String sqlLiteral(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /**
     * Mode 0 only delegates; other modes also dismiss the captured dialog when showDialog is true,
     * logging any exception from the dismiss.
     */
    @Override
    public final void finalize() throws Throwable {
        switch (this.mode) {
            case 0:
                super.finalize();
                break;
            default:
                super.finalize();
                try {
                    if (this.showDialog.booleanValue()) {
                        dialog.dismiss();
                        break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
                break;
        }
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        // Both branches dismiss the dialog only when showDialog is true; the non-zero mode also
        // shows an error toast on MainActivity.instance.
        switch (this.mode) {
            case 0:
                try {
                    if (this.showDialog.booleanValue()) {
                        dialog.dismiss();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    if (this.showDialog.booleanValue()) {
                        dialog.dismiss();
                        Toast.makeText(MainActivity.instance, "ERROR! Al enviar la información.", Toast.LENGTH_LONG).show();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (this.mode) {
            case 0:
                try {
                    // An unsuccessful status or an empty array skips every update, but control
                    // still reaches the dismiss after the catch.
                    if (response.isSuccessful() && ((JsonArray) response.body()).size() > 0) {
                        // Stays empty unless some entry carries F; only a non-empty value triggers
                        // the reset below.
                        String finishFlag = "";
                        for (int j = 0; j < ((JsonArray) response.body()).size(); j++) {
                            // Each entry is itself an array and only its first object is read;
                            // entries with none of the handled keys are skipped.
                            JsonArray array = (JsonArray) ((JsonArray) response.body()).get(j);
                            if (array.get(0).getAsJsonObject().get("E") != null) {
                                // the server assigned a new code to a client created offline
                                String newCode = array.get(0).getAsJsonObject().get("E").getAsString();
                                String oldCode = array.get(0).getAsJsonObject().get("H").getAsString();
                                Log.i("CLIENTE", newCode);
                                // The client row whose CODANTE equals H takes E as its code and is
                                // marked synced, e.g. E 1500 and H T1 set CODCLIE to '1500' on the
                                // row whose CODANTE is 'T1'.
                                String clientSql = "UPDATE CLIE SET SYNC = 'Y', CODCLIE = " + sqlLiteral(newCode) + "  WHERE CODANTE = "
                                        + sqlLiteral(oldCode) + " ";
                                SellerUtils.dbHelper.execSql(clientSql);
                                // Orders still filed under the old code move to the new one, so
                                // they stay attached to the recoded client.
                                String orderSql = "UPDATE PEDENC SET CODCLIE = " + sqlLiteral(newCode) + " WHERE  CODCLIE = " + sqlLiteral(oldCode)
                                        + " ";
                                SellerUtils.dbHelper.execSql(orderSql);
                            } else if (array.get(0).getAsJsonObject().get("F") != null) {
                                finishFlag = array.get(0).getAsJsonObject().get("F").getAsString();
                            } else if (array.get(0).getAsJsonObject().get("C") != null) {
                                // C and D pick the BITC row by user code and BTFECHA.
                                String sql = "update BITC set sync = 'Y' where CODUSER = "
                                        + sqlLiteral(array.get(0).getAsJsonObject().get("C").getAsString()) + " and BTFECHA = "
                                        + sqlLiteral(array.get(0).getAsJsonObject().get("D").getAsString()) + " ;  ";
                                SellerUtils.dbHelper.execSql(sql);
                            } else if (array.get(0).getAsJsonObject().get("G") != null) {
                                String clientCode = array.get(0).getAsJsonObject().get("G").getAsString();
                                // Only rows still marked N change; a G of "0" updates silently,
                                // and any other code also shows a toast on
                                // SellerUtils.currentActivity.
                                String sql = "UPDATE CLIE SET SYNC = 'Y' WHERE  SYNC = 'N' and CODCLIE = " + sqlLiteral(clientCode)
                                        + " ";
                                SellerUtils.dbHelper.execSql(sql);
                                if (!clientCode.equals("0")) {
                                    Toast.makeText(SellerUtils.currentActivity,
                                            "La ubicación del cliente " + clientCode
                                            + " fue actualizada, por favor revisar si es la correcta.", Toast.LENGTH_LONG).show();
                                }
                            }
                        }
                        // the server signalled the end of the sync: reset local data
                        if (this.showDialog && !finishFlag.equals("")) {
                            dialog.dismiss();
                            SellerUtils.markPedidosSynced();
                            // Each statement group has its own try, so a failure in one still lets
                            // the later deletes and the route-finished dialog run.
                            try {
                                SellerUtils.dbHelper.execSql("UPDATE ARTI SET codupd = 0; ");
                                SellerUtils.dbHelper.execSql("UPDATE REGLA SET codupd = 0; ");
                                SellerUtils.dbHelper.execSql("UPDATE CLIE SET CODUPD = 0; ");
                                SellerUtils.dbHelper.execSql("UPDATE LSTPR SET codupd = 0; ");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                SellerUtils.dbHelper.execSql("DELETE FROM BITC ");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                SellerUtils.dbHelper.execSql("DELETE FROM MOTIVOS ");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                SellerUtils.dbHelper.execSql("DELETE FROM REGLA ");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                SellerUtils.dbHelper.execSql("DELETE FROM CAR ");
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            SellerUtils.showRouteFinishedDialog();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success, an empty reply or a caught exception, so the dialog is
                // dismissed whenever showDialog is true; after the reset branch, dismiss runs a
                // second time.
                if (this.showDialog) {
                    dialog.dismiss();
                }
                return;
            default:
                try {
                    if (response.isSuccessful() && ((JsonArray) response.body()).size() > 0) {
                        for (int i = 0; i < ((JsonArray) response.body()).size(); i++) {
                            JsonElement element = ((JsonArray) response.body()).get(i);
                            // Entries without A are ignored; B is read too, so an entry with A but
                            // no B throws, ending the loop there and leaving later orders
                            // unmarked.
                            if (element.getAsJsonObject().get("A") != null) {
                                String orderNumber = element.getAsJsonObject().get("A").getAsString();
                                element.getAsJsonObject().get("B").getAsString();
                                String sql = "update PEDENC set sync = 'Y' where nped = " + sqlLiteral(orderNumber) + " ; ";
                                SellerUtils.dbHelper.execSql(sql);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (this.showDialog) {
                    dialog.dismiss();
                }
                return;
        }
    }
}
