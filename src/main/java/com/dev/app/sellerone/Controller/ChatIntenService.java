/*
 * Fetches chat data in the background: extras from the starting intent are parsed and passed to a
 * REST call whose reply ApiCallback handles with mode 0.
 */
package com.dev.app.sellerone.Controller;

import android.app.IntentService;
import android.content.Intent;

public class ChatIntenService extends IntentService {
    public RestData restData;

    public ChatIntenService() {
        super("ChatIntenService");
    }

    @Override
    public final void onHandleIntent(Intent intent) {
        try {
            String tipo = intent.getStringExtra("tipo");
            // Both ids arrive as string extras; a missing or non-numeric one throws here, and the
            // catch below logs it and sends no request.
            int uscod = Integer.parseInt(intent.getStringExtra("uscod"));
            int idmsg = Integer.parseInt(intent.getStringExtra("idmsg"));
            new SellerUtils();
            restData = SellerUtils.createApiService();
            restData.getDataChat(uscod, tipo, idmsg).enqueue(new ApiCallback(0, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
