/*
 * Packages one upload outcome as a Runnable, so the toast choice in PhotoUploadNotifier can be
 * queued and shown later.
 */
package com.dev.app.sellerone.Controller;

import com.dev.app.sellerone.callbacks.ActivityRef;

/**
 * Carries one upload result so showUploadResult can run later from run(). The values are fixed at
 * construction.
 */
public final class UploadResultRunnable implements Runnable {
    /**
     * showUploadResult casts target.target to PreviewArt, so it must hold that activity.
     */
    public final ActivityRef target;

    public final int sentCount;
    public final int rejectedCount;
    public final int queuedCount;
    public final String message;
    public final int flag;

    public UploadResultRunnable(
            ActivityRef target,
            int sentCount,
            int rejectedCount,
            int queuedCount,
            String message,
            int flag
    ) {
        this.flag = flag;
        this.target = target;
        this.sentCount = sentCount;
        this.rejectedCount = rejectedCount;
        this.queuedCount = queuedCount;
        this.message = message;
    }

    @Override
    public final void run() {
        // Only one toast is shown, with sent checked before rejected and rejected before queued.
        // Counts (1, 2, 0) show only the sent message.
        PhotoUploadNotifier.showUploadResult(
                this.target,
                this.sentCount,
                this.rejectedCount,
                this.queuedCount,
                this.message
        );
    }
}
