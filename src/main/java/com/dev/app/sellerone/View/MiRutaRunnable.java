/*
 * Runnable for ActivityMiRuta picked by action: 0 and any value above 1 call refreshRoute on the
 * calling thread, while 1 posts a new instance with action 2 through runOnUiThread.
 */
package com.dev.app.sellerone.View;

public final class MiRutaRunnable implements Runnable {
    public final int action;
    public final ActivityMiRuta activity;

    public MiRutaRunnable(ActivityMiRuta activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void run() {
        int action = this.action;
        ActivityMiRuta activity = this.activity;
        switch (action) {
            case 0:
                activity.refreshRoute();
                return;
            case 1:
                // This hop lets a background thread have refreshRoute run on the main thread; if
                // already on the main thread, runOnUiThread runs it at once.
                activity.runOnUiThread(new MiRutaRunnable(activity, 2));
                return;
            default:
                activity.refreshRoute();
                return;
        }
    }
}
