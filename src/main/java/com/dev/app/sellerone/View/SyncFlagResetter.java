/*
 * When run, performs one system data sync with fixed arguments.
 */
package com.dev.app.sellerone.View;

import com.dev.app.sellerone.Controller.SellerUtils;

public final class SyncFlagResetter implements Runnable {
    @Override
    public final void run() {
        SellerUtils.syncSystemData(false,"SYNC",false);
    }
}
