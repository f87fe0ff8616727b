/*
 * Marker interface that adds nothing to GoogleApiClient.OnConnectionFailedListener except its own
 * name.
 */
package com.dev.app.sellerone.api;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FailureListener extends GoogleApiClient.OnConnectionFailedListener {}
