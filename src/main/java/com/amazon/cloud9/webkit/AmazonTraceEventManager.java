package com.amazon.cloud9.webkit;

/**
 * <h1>Trace Event Manager</h1>
 * <p>
 * This class is used for tracing specific occurrences in the application.  These traces can tell the user how long it
 * takes to accomplish certain operations.
 * </p>
 */
public abstract class AmazonTraceEventManager {

    /**
     * Returns true if the {@link AmazonTraceEventManager} is enabled.
     * @return true if the {@link AmazonTraceEventManager} is enabled
     */
    public abstract boolean enabled();

    /**
     * Enables or disables the {@link AmazonTraceEventManager}
     * @param enabled set true to enable
     */
    public abstract void setEnabled(boolean enabled);

    /**
     * Start trace.
     */
    public abstract void begin();

    /**
     * Start trace.
     * @param name String data to record
     */
    public abstract void begin(String name);

    /**
     * Start trace.
     * @param name String data to record
     * @param args String representation of JSON data
     */
    public abstract void begin(String name, String args);

    /**
     * End trace.
     */
    public abstract void end();

    /**
     * End trace event
     * @param name String data to record
     */
    public abstract void end(String name);

    /**
     * End trace event
     * @param name String data to record
     * @param args String representation of JSON data
     */
    public abstract void end(String name, String args);

    /**
     * Start in process asynchronous trace
     * @param name String data to record
     * @param id Identifier of the asynchronous event
     */
    public abstract void startAsync(String name, long id);

    /**
     * Start in process asynchronous trace
     * @param name String data to record
     * @param id Identifier of the asynchronous event
     * @param args String representation of JSON data
     */
    public abstract void startAsync(String name, long id, String args);

    /**
     * End in process asynchronous trace
     * @param name String data to record
     * @param id Identifier of the asynchronous event
     */
    public abstract void finishAsync(String name, long id);

    /**
     * End in process asynchronous trace
     * @param name String data to record
     * @param id Identifier of the asynchronous event
     * @param args String representation of JSON data
     */
    public abstract void finishAsync(String name, long id, String args);

    /**
     * Used for singular entities in time, not spanning across two events for a completed picture.
     * @param name String data to record
     */
    public abstract void instant(String name);

    /**
     * Used for singular entities in time, not spanning across two events for a completed picture.
     * @param name String data to record
     * @param args String representation of JSON data
     */
    public abstract void instant(String name, String args);

}
