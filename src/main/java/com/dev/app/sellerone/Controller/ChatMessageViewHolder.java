/*
 * Gives one chat message row public slots for its message text, sender and image views, which code
 * outside the constructor must assign before use.
 */
package com.dev.app.sellerone.Controller;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder for one chat message row. Fields start null; the constructor only passes the view on.
 */
public final class ChatMessageViewHolder extends RecyclerView.ViewHolder {
    public ChatMessageViewHolder(View view) {
        super(view);
    }

    public TextView messageView;
    public TextView senderView;
    public ImageView imageView;
}
