/*
 * Stand-in for the device image cache service (SICS): a working in-process replacement that keeps
 * decoded images of files, scaled to the cache's size, while they are wanted.
 */
package com.amazon.sics;

public interface ISicsCache {
    boolean isReady();

    boolean isShutdown();

    ISicsImage get(IFileIdentifier file) throws SicsException;

    void startTransaction(String name) throws SicsException;

    void commitTransaction() throws SicsException;

    void registerObserver(ISicsObserver observer);

    void deregisterObserver(ISicsObserver observer);

    void trimMemory() throws SicsNotReadyException;

    void shutdown() throws SicsNotReadyException;
}
