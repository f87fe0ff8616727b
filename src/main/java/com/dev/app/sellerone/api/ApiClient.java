/*
 * Declares what a connectable API client exposes: connection state, disconnect, account name,
 * scopes, minimum version and an access check.
 */
package com.dev.app.sellerone.api;

import com.google.android.gms.common.internal.IAccountAccessor;

import java.util.Set;

public interface ApiClient {
    void checkAccess(IAccountAccessor accessor, Set scopes);

    void disconnect();

    int getMinVersion();

    Set getScopes();

    boolean isConnected();

    void setAccountName(String accountName);
}
