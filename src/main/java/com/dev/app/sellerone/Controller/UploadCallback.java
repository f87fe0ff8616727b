/*
 * Retrofit callback for uploads whose mode picks how a reply is handled: 0 logs the raw response
 * or error body, 1 marks the chat rows the server confirmed as synced in CHATS, and any other mode
 * only checks success. Failures are logged in every mode except 1, where they are ignored.
 */
package com.dev.app.sellerone.Controller;

import android.util.Log;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class UploadCallback implements Callback {

    public final int mode;

    public UploadCallback(int mode) {
        this.mode = mode;
    }

    /**
     * Every mode simply delegates to Object.finalize.
     */
    @Override
    public final void finalize() throws Throwable {
        switch (this.mode) {
            case 1:
                super.finalize();
                break;
            case 2:
                super.finalize();
                break;
            default:
                super.finalize();
                break;
        }
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        switch (this.mode) {
            case 0:
                Log.e("Upload", "Fail: " + th.getMessage());
                break;
            case 1:
                // Mode 1 failures are dropped, so the chat rows keep their current sync flag.
                break;
            default:
                try {
                    th.printStackTrace();
                    break;
                } catch (Exception e) {
                    e.printStackTrace();
                    break;
                }
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        switch (this.mode) {
            case 0:
                if (response.isSuccessful()) {
                    try {
                        // ResponseBody.string() reads and consumes the whole body; an IOException
                        // while reading is only printed.
                        Log.d("Upload", "Resp: " + ((ResponseBody) response.body()).string());
                        return;
                    } catch (IOException e) {
                        e.printStackTrace();
                        return;
                    }
                }
                try {
                    Log.e("Upload", "Error: " + response.errorBody().string());
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    return;
                }
            case 1:
                try {
                    // An unsuccessful status or an empty array changes nothing; a body that is not
                    // a JsonArray throws and is caught below.
                    if (response.isSuccessful() && ((JsonArray) response.body()).size() > 0) {
                        // mark each confirmed chat message as synced
                        for (int i = 0; i < ((JsonArray) response.body()).size(); i++) {
                            JsonElement jsonElement = ((JsonArray) response.body()).get(i);
                            if (jsonElement.getAsJsonObject().get("H") != null) {
                                StringBuilder sb = new StringBuilder("update CHATS set sync = 'Y' where _ID = ");
                                // Entries without H are skipped; H is read as an int and matched
                                // against _ID unquoted, e.g. H 7 gives update CHATS set sync = 'Y'
                                // where _ID = 7.
                                sb.append(jsonElement.getAsJsonObject().get("H").getAsInt());
                                sb.append("  ; ");
                                SellerUtils.dbHelper.execSql(sb.toString());
                            }
                        }
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            default:
                try {
                    if (response.isSuccessful()) {
                        response.body();
                        return;
                    }
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
        }
    }
}
