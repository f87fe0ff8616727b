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
            String stringExtra = intent.getStringExtra("tipo");
            int parseInt = Integer.parseInt(intent.getStringExtra("uscod"));
            int parseInt2 = Integer.parseInt(intent.getStringExtra("idmsg"));
            new SellerUtils();
            RestData restData = SellerUtils.createApiService();
            this.restData = restData;
            restData.getDataChat(parseInt, stringExtra, parseInt2).enqueue(new ApiCallback(0, this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
