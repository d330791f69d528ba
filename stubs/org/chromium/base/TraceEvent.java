// Stand-in for the Chromium engine's org.chromium.base.TraceEvent: trace events go to the engine's tracing,
// which is not rebuilt, so begin and end mark nothing.
package org.chromium.base;

public class TraceEvent implements AutoCloseable {
    public final String mName;

    public TraceEvent(String name) {
        mName = name;
    }

    public static void begin(String name, String arg) {}

    public static void end(String name, String arg) {}

    public static TraceEvent scoped(String name, String arg) {
        return new TraceEvent(name);
    }

    @Override
    public void close() {}
}
