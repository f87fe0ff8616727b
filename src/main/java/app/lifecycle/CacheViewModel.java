package com.dev.app.sellerone.lifecycle;

import base.Cleanup;

import factory.ModelFactory;

import androidx.lifecycle.M_2;

import collection.IntMap;

public final class CacheViewModel extends M_2 {

    public static final ModelFactory FACTORY = new ModelFactory(1);

    public final IntMap store = new IntMap();

    @Override
    public final void a() {
        IntMap map = this.store;
        int size = map.size;
        if (size > 0) {
            Cleanup.release(map.values[0]);
            throw null;
        }
        Object[] values = map.values;
        for (int i = 0; i < size; i++) {
            values[i] = null;
        }
        map.size = 0;
    }
}
