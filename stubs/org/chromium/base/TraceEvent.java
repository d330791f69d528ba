// Stand-in for the Chromium engine's org.chromium.base.TraceEvent: trace events go to the engine's
// tracing, which is not rebuilt, so only the on/off switch is kept and begin and end mark nothing.
package org.chromium.base;

public class TraceEvent implements AutoCloseable {
    private static volatile boolean sEnabled = false;

    public final String mName;

    public TraceEvent(String name) {
        mName = name;
    }

    public static void setEnabled(boolean enabled) {
        sEnabled = enabled;
    }

    public static boolean enabled() {
        return sEnabled;
    }

    public static void instant(String name) {}

    public static void instant(String name, String arg) {}

    public static void startAsync(String name, long id) {}

    public static void startAsync(String name, long id, String arg) {}

    public static void finishAsync(String name, long id) {}

    public static void finishAsync(String name, long id, String arg) {}

    public static void begin() {}

    public static void begin(String name) {}

    public static void begin(String name, String arg) {}

    public static void end() {}

    public static void end(String name) {}

    public static void end(String name, String arg) {}

    public static TraceEvent scoped(String name, String arg) {
        return new TraceEvent(name);
    }

    @Override
    public void close() {}
}
