/*
 * Pairs a StatusExceptionMapper with a Looper; a shared DEFAULT is built once at class load from
 * an ApiExceptionMapper and the main looper.
 */
package com.dev.app.sellerone.api;

import android.os.Looper;

import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;

public final class MainExecutor {

    /**
     * Created in the static block, so every user shares this one instance.
     */
    public static final MainExecutor DEFAULT;
    public final StatusExceptionMapper exceptionMapper;

    static {
        StatusExceptionMapper exceptionMapper = new ApiExceptionMapper();
        Looper mainLooper = Looper.getMainLooper();
        DEFAULT = new MainExecutor(exceptionMapper, mainLooper);
    }

    public MainExecutor(StatusExceptionMapper exceptionMapper, Looper looper) {
        this.exceptionMapper = exceptionMapper;
    }
}
