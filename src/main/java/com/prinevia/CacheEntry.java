/*
 * Subclasses supply the key under which an LRU cache stores them.
 */
package com.prinevia;

/**
 * An entry of an LruCache, found by its key.
 */
public abstract class CacheEntry {
    public abstract String getKey();
}
