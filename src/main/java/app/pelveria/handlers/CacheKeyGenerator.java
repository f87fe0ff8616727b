package com.dev.app.sellerone.handlers;

import f0.q_2;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.LinkedHashMap;

/**
 * Caches the digest string of each key so SHA-256 runs once per key while it stays cached.
 */
public final class CacheKeyGenerator {
    public final q_2 cache;

    public CacheKeyGenerator() {
        cache = new q_2(1000);
    }
    /**
     * The argument is not used.
     */
    public CacheKeyGenerator(int i) {
        cache = new CacheKeyLruCache(this);
    }

    public final String getCacheKey(s0.c_2 key) {
        String safeKey;
        // Lookup and insert lock separately, so two threads missing together both hash and store
        // the same value.
        synchronized (cache) {
            safeKey = (String)((LinkedHashMap)cache.d).get(key);
        }

        // If hashing fails, null is stored and returned.
        if (safeKey == null) {
            try {
                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                key.a(instance);
                safeKey = O0.h_2.f(instance.digest());
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            synchronized (cache) {
                cache.f(key, safeKey);
            }
        }

        return safeKey;
    }
}
