package com.amazon.cloud9.proxy.cache;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The index of the proxy's file cache: one entry per request URI, in the order the entries were
 * added, so trimming drops the oldest first. The index lives as long as the process; FileCache
 * empties its directory when it finds the index empty.
 */
public class CacheDatabase {

    private static final CacheDatabase INSTANCE = new CacheDatabase();

    private final LinkedHashMap<String, CacheResult> entries = new LinkedHashMap<String, CacheResult>();

    public static CacheDatabase getInstance() {
        return INSTANCE;
    }

    private CacheDatabase() {}

    public synchronized boolean hasCache() {
        return !entries.isEmpty();
    }

    public synchronized void clearCache() {
        entries.clear();
    }

    /**
     * A copy of the stored entry, without an open file or channel.
     */
    public synchronized CacheResult getCache(String key) {
        final CacheResult stored = entries.get(key);
        if (stored == null) {
            return null;
        }
        final CacheResult copy = new CacheResult();
        copy.setRequestUri(stored.getRequestUri());
        copy.setHttpStatusCode(stored.getHttpStatusCode());
        copy.setLocation(stored.getLocation());
        copy.setExpires(stored.getExpires());
        copy.setExpiresString(stored.getExpiresString());
        copy.setContentDisposition(stored.getContentDisposition());
        copy.setCrossDomain(stored.getCrossDomain());
        copy.setMustRevalidate(stored.getMustRevalidate());
        copy.setLastModified(stored.getLastModified());
        copy.setEtag(stored.getEtag());
        copy.setContentLength(stored.getContentLength());
        copy.setLocalPath(stored.getLocalPath());
        return copy;
    }

    public synchronized void addCache(String key, CacheResult result) {
        entries.remove(key);
        entries.put(key, result);
    }

    public synchronized void removeCache(String key) {
        entries.remove(key);
    }

    public synchronized long getCacheTotalSize() {
        long size = 0;
        for (CacheResult result : entries.values()) {
            size += result.getContentLength();
        }
        return size;
    }

    /**
     * Removes the oldest entries until at least the given number of bytes is freed.
     */
    public synchronized void trimCache(long amount) {
        long freed = 0;
        final Iterator<CacheResult> iterator = entries.values().iterator();
        while (freed < amount && iterator.hasNext()) {
            freed += iterator.next().getContentLength();
            iterator.remove();
        }
    }

    public synchronized List<String> getAllCacheFileNames() {
        final List<String> names = new ArrayList<String>();
        for (CacheResult result : entries.values()) {
            names.add(result.getLocalPath());
        }
        return names;
    }
}
