/*
 * Turns each Glide Key into the hex SHA-256 of its disk-cache bytes and keeps up to 1000 results
 * in an LRU cache. Reads and writes lock on the cache, but hashing runs outside the lock, so two
 * threads missing one key may both hash it and store equal strings.
 */
package com.dev.app.sellerone.handlers;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CacheKeyGenerator {
    public final LruCache<Key, String> cache;

    public CacheKeyGenerator() {
        cache = new LruCache<>(1000);
    }

    public final String getCacheKey(Key key) {
        String safeKey;
        synchronized (cache) {
            safeKey = cache.get(key);
        }

        if (safeKey == null) {
            try {
                MessageDigest instance = MessageDigest.getInstance("SHA-256");
                // The key writes its identifying bytes into the digest.
                key.updateDiskCacheKey(instance);
                safeKey = Util.sha256BytesToHex(instance.digest());
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }

            synchronized (cache) {
                cache.put(key, safeKey);
            }
        }

        return safeKey;
    }
}
