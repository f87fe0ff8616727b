package com.dev.app.sellerone.View;

import android.os.Handler;

import java.util.TimerTask;

public final class ChatPollTask extends TimerTask {
    public final ChatActivity activity;
    public final Handler handler;

    public ChatPollTask(ChatActivity activity, Handler handler) {
        super();
        this.activity = activity;
        this.handler = handler;
    }

    @Override
    public final void run() {
        // Each timer tick posts work to the handler, so it runs off the timer thread.
        // ChatIntenService asks for the messages after the newest stored id; ReceptorChat gets its answer.
        handler.post(() -> activity.startService(activity.serviceIntent
                .putExtra("idmsg", String.valueOf(activity.database.getNextChatId() - 1))));
    }
}
