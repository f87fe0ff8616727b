/*
 * Unchecked exception naming an absent Google Play services Feature; the message is rebuilt from
 * the feature on each call.
 */
package com.dev.app.sellerone.api;

import com.google.android.gms.common.Feature;

public final class MissingFeatureException extends UnsupportedOperationException {
    public final Feature feature;

    public MissingFeatureException(Feature feature) {
        this.feature = feature;
    }

    @Override
    public final String getMessage() {
        return "Missing ".concat(String.valueOf(this.feature));
    }
}
