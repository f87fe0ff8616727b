/*
 * Receiver that copies the broadcast's "estatus" extra into the chat toolbar subtitle and rebuilds
 * the message list of the ChatActivity it was built with.
 */
package com.dev.app.sellerone.View;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Aviso de ChatIntenService tras cada consulta del chat: muestra el estado ("en linea" o
 * "Desconectado") y vuelve a leer los mensajes.
 */
public final class ReceptorChat extends BroadcastReceiver {
    public final ChatActivity activity;

    public ReceptorChat(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        activity.toolbar.setSubtitle(intent.getStringExtra("estatus"));
        // The list is emptied first so loadMessages refills it instead of adding to the earlier
        // entries.
        activity.messages.clear();
        activity.loadMessages();
    }
}
