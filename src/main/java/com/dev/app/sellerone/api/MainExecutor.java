package com.dev.app.sellerone.api;

import android.os.Looper;

import com.google.android.gms.common.api.internal.ApiExceptionMapper;
import com.google.android.gms.common.api.internal.StatusExceptionMapper;

public final class MainExecutor {

    public static final MainExecutor DEFAULT;
    public final StatusExceptionMapper executor;

    static {
        StatusExceptionMapper dispatcher = new ApiExceptionMapper();
        Looper mainLooper = Looper.getMainLooper();
        DEFAULT = new MainExecutor(dispatcher, mainLooper);
    }

    public MainExecutor(StatusExceptionMapper executor, Looper looper) {
        this.executor = executor;
    }
}
