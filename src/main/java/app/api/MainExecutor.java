package com.dev.app.sellerone.api;

import android.os.Looper;

import dispatch.Dispatcher;

public final class MainExecutor {

    public static final MainExecutor DEFAULT;
    public final Dispatcher executor;

    static {
        Dispatcher dispatcher = new Dispatcher(24, 0);
        Looper mainLooper = Looper.getMainLooper();
        DEFAULT = new MainExecutor(dispatcher, mainLooper);
    }

    public MainExecutor(Dispatcher executor, Looper looper) {
        this.executor = executor;
    }
}
