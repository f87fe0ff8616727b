/*
 * Checked exception that carries a Google Play services Status; the exception message is built
 * from that status's code and message.
 */
package com.dev.app.sellerone.api;

import com.google.android.gms.common.api.Status;

public class ApiException extends Exception {
    public final Status status;

    public ApiException(Status status) {
        // message is "<code>: <text>", with an empty text when none is set
        super(status.getStatusCode() + ": " + (status.getStatusMessage() == null ? "" : status.getStatusMessage()));
        this.status = status;
    }
}
