package com.dev.app.sellerone.View;

import android.os.Handler;

import androidx.activity.i_2;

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
        handler.post(new i_2(14, this));
    }
}
