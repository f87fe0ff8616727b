/*
 * Handles clicks for the chat screen by reading and changing ChatActivity's fields directly. A
 * send tap builds a Message from the trimmed input and adds it to the on-screen list. It then
 * stores the message in the local database, refreshes the adapter and clears the input before
 * handing it to syncMessage, so the message is saved locally before any sync is tried.
 */
package com.dev.app.sellerone.View;

import android.content.Intent;
import android.view.View;

import com.dev.app.sellerone.Model.Message;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Mode 0 (toolbar back) closes the chat, mode 1 (message tap) does nothing, mode 2 sends the typed
 * message, and modes above 2 open a file picker.
 */
public final class ChatClickListener implements View.OnClickListener {
    public final int mode;
    public final ChatActivity chatActivity;

    public ChatClickListener(ChatActivity chatActivity, int mode) {
        this.mode = mode;
        this.chatActivity = chatActivity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                chatActivity.finish();
                return;
            case 1:
                return;
            case 2:
                // Input that is empty or only whitespace is ignored, so blank messages are never
                // stored or sent.
                if (!chatActivity.messageInput.getText().toString().trim().equals("")) {
                    Message message = new Message();
                    // The id comes from the database's next chat id, the same counter ChatPollTask
                    // reads when it asks for newer messages.
                    message.setId(chatActivity.database.getNextChatId());
                    message.setUscod(chatActivity.userCode);
                    message.setMessage(chatActivity.messageInput.getText().toString().trim());
                    message.setCreatedAt(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    message.setSync("N");
                    chatActivity.messages.add(message);
                    chatActivity.database.insertMessage(message);
                    chatActivity.messageAdapter.notifyDataSetChanged();
                    chatActivity.messageInput.setText("");
                    // Scrolls to the last row only when there is more than one message; with a
                    // single message there is nowhere to scroll.
                    if (chatActivity.messageAdapter.messages.size() > 1) {
                        chatActivity.messagesView.smoothScrollToPosition(chatActivity.messageAdapter.messages.size() - 1);
                    }
                    chatActivity.syncMessage(message);
                    return;
                }
                return;
            default:
                // The picker accepts any MIME type but only openable content, and its result
                // returns to ChatActivity under request code 1.
                chatActivity.startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("*/*").addCategory(Intent.CATEGORY_OPENABLE), 1);
                return;
        }
    }
}
