/*
 * Runnable that reports an update-check result: kind 0 calls onNoUpdate directly, and any other
 * kind passes the listener to SerUpdateApk.notifyUnknownError.
 */
package com.dev.app.sellerone.Controller;

public final class UpdateCheckRunnable implements Runnable {
    public final int kind;
    public final SerUpdateApk.UpdateCheckListener listener;

    public UpdateCheckRunnable(SerUpdateApk.UpdateCheckListener listener, int kind) {
        this.kind = kind;
        this.listener = listener;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: listener.onNoUpdate(); return;
            default: SerUpdateApk.notifyUnknownError(listener); return;
        }
    }
}
