/*
 * Runnable that shows one of three update errors on the given activity through SerUpdateApk: kind
 * 0 a response error, kind 1 a download failure, and any other value a write error.
 */
package com.dev.app.sellerone.Controller;

import android.app.Activity;

public final class UpdateApkRunnable implements Runnable {
    public final int kind;
    public final Activity activity;

    public UpdateApkRunnable(Activity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0: SerUpdateApk.showResponseError(activity); return;
            case 1: SerUpdateApk.showDownloadFailure(activity); return;
            default: SerUpdateApk.showWriteError(activity); return;
        }
    }
}
