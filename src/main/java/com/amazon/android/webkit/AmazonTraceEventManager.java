/*
 * Abstract set of tracing calls with no behavior of its own: an on/off switch, begin and end calls
 * taking an optional category and name, startAsync and finishAsync keyed by a category and a long
 * id, and instant calls.
 */
package com.amazon.android.webkit;

@SuppressWarnings("unused")
public abstract class AmazonTraceEventManager {
    public abstract boolean enabled();
    public abstract void setEnabled(boolean enabled);
    public abstract void begin();
    public abstract void end();
    public abstract void begin(String category);
    public abstract void end(String category);
    public abstract void begin(String category, String name);
    public abstract void end(String category, String name);
    public abstract void startAsync(String category, long id);
    public abstract void finishAsync(String category, long id);
    public abstract void startAsync(String category, long id, String name);
    public abstract void finishAsync(String category, long id, String name);
    public abstract void instant(String category);
    public abstract void instant(String category, String name);
}
