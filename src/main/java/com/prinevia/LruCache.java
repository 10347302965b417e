/*
 * Caches CacheEntry objects under their own getKey() and evicts the least recently accessed one
 * once the count passes maxSize. Every method locks the instance, so threads see one access order.
 */
package com.prinevia;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Holds at most maxSize entries by key; putting one more drops the least recently used.
 */
public class LruCache {
    public final LinkedHashMap<String, CacheEntry> entries;

    public LruCache(final int maxSize) {
        // The third argument puts the map in access order, so get also refreshes an entry.
        // removeEldestEntry runs after each put: with maxSize 2, putting a third key drops the key
        // touched longest ago.
        entries = new LinkedHashMap<String, CacheEntry>(16, 0.75f, true) {
            @Override
            protected boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {
                return size() > maxSize;
            }
        };
    }

    public synchronized boolean containsKey(String key) {
        return entries.containsKey(key);
    }

    /**
     * Compares only by key, so a different entry with the same key also counts as contained.
     */
    public synchronized boolean contains(CacheEntry entry) {
        return entries.containsKey(entry.getKey());
    }

    public synchronized CacheEntry get(String key) {
        return entries.get(key);
    }

    public synchronized void put(CacheEntry entry) {
        entries.put(entry.getKey(), entry);
    }

    public synchronized CacheEntry remove(String key) {
        return entries.remove(key);
    }
}
