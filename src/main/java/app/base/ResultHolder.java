package com.dev.app.sellerone.base;

import accessibility.NodeInfo;
import accessibility.ProviderBridge;

import android.os.Bundle;

import client.BaseClient;
import client.ProgressCallback;

import connection.BindResult;

import support.ResultListener;

import view.NodeProvider;

public class ResultHolder implements ProgressCallback, NodeProvider {
    public final Object target;

    public ResultHolder(Object obj) {
        this.target = obj;
    }

    public ResultHolder() {
        this.target = new ProviderBridge(this);
    }

    @Override
    public void onResult(BindResult result) {
        // code 0 means success: continue with the client's scopes
        if (result.code == 0) {
            BaseClient client = (BaseClient) this.target;
            client.checkAccess(null, client.scopes);
            return;
        }

        ResultHolder holder = ((BaseClient) this.target).failureHolder;
        if (holder != null) {
            ((ResultListener) holder.target).onResult(result);
        }
    }

    public NodeInfo getSavedState(int i) {
        return null;
    }

    public NodeInfo getInitialState(int i) {
        return null;
    }

    public boolean handleCommand(int i, int i2, Bundle bundle) {
        return false;
    }
}
