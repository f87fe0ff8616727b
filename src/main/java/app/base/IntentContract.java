package com.dev.app.sellerone.base;

import android.content.Intent;

import androidx.activity.m_2;

import contract.ResultContract;

import kit.Helpers;

public final class IntentContract extends ResultContract {
    @Override
    public final Intent createIntent(m_2 context, Object obj) {
        Intent intent = (Intent)obj;
        Helpers.checkParam("context", context);
        return intent;
    }

    @Override
    public final Object parseResult(Intent intent, int i) {
        return new androidx.activity.result.a_2(intent, i);
    }
}
