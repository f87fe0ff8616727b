package com.dev.app.sellerone.api;

import client.Accessor;

import java.util.Set;

public interface ApiClient {
    void checkAccess(Accessor accessor, Set set);

    void disconnect();

    int getMinVersion();

    Set getScopes();

    boolean isConnected();

    void setAccountName(String str);
}
