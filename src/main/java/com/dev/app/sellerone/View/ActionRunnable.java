package com.dev.app.sellerone.View;

/**
 * Action 0 does background sync. Any other value reloads the article list and must run on the UI
 * thread.
 */
public final class ActionRunnable implements Runnable {
    public final int action;
    public final ArticuloListFragment target;

    public ActionRunnable(ArticuloListFragment target, int action) {
        this.action = action;
        this.target = target;
    }

    @Override
    public final void run() {
        // Action 0 syncs data, then reloads the list on the UI thread
        switch (action) {
            case 0: {
                // Blocking work, so action 0 must not run on the UI thread.
                com.dev.app.sellerone.Controller.SellerUtils.syncSystemData(false,"SYNC",false);
                com.dev.app.sellerone.Controller.SellerUtils.sendPendingInvoices(false);
                // getActivity is null after the fragment is detached. Then the reload is skipped.
                // It is read once, so a detach between the check and the call cannot intervene.
                android.app.Activity activity = target.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new ActionRunnable(target, 1));
                }
                break;
            }
            default: {
                try {
                    // Skipped during a search so the filtered results are not replaced.
                    if (!target.searching) {
                        target.loadAllArticles();
                    }
                    if (target.recyclerView != null) {
                        target.recyclerView.setLayoutAnimation(target.layoutAnimation);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                break;
            }
        }
    }
}
