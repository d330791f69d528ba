package com.amazon.android.webkit;

public class TraceEvents {

    /**
     * Process-wide static state with no synchronization. Change it from one thread.
     */
    private static boolean isEnabled = false;
    private static AmazonWebKitFactory factory = null;
    private static AmazonTraceEventManager traceEventManager = null;

    /**
     * Must run before the first setEnabled call that changes the state. Otherwise factory is null
     * and setEnabled throws NullPointerException.
     */
    public static void initialize(final AmazonWebKitFactory factory) {
        TraceEvents.factory = factory;
    }

    @edu.umd.cs.findbugs.annotations.SuppressWarnings("DMI_UNSUPPORTED_METHOD")
    public static void setEnabled(final boolean enabled) {
        // Acts only on a change of state. Repeating the current value never touches the factory.
        if (TraceEvents.isEnabled != enabled) {
            final AmazonWebKitCapabilities webKitCapabilities = factory.getWebKitCapabilities();
            // When unsupported, isEnabled keeps its old value, so the trace calls below stay
            // no-ops.
            if (webKitCapabilities.isTraceEventManagerSupported()) {
                TraceEvents.isEnabled = enabled;
                // Fetched lazily on the first supported change and kept afterwards, including
                // while disabled.
                if (traceEventManager == null) {
                    traceEventManager = factory.getTraceEventManager();
                }
                traceEventManager.setEnabled(enabled);
            }
        }
    }

    public static boolean enabled() {
        return isEnabled;
    }

    /**
     * Trace an Instant event.
     *
     * @param name The name of trace event
     */
    public static void instant(final String name) {
        // Every trace method checks the flag first, so calls made while tracing is off, or before
        // initialize, skip the manager entirely.
        if (isEnabled) {
            traceEventManager.instant(name);
        }
    }

    /**
     * Trace an Instant event.
     *
     * @param name The name of trace event
     * @param str  String argument to trace
     */
    public static void instant(final String name, final String str) {
        if (isEnabled) {
            traceEventManager.instant(name, str);
        }
    }

    /**
     * Start Asynchronous trace event.
     *
     * @param name The name of trace event
     * @param id   The trace ID
     */
    public static void startAsync(final String name, final long id) {
        if (isEnabled) {
            traceEventManager.startAsync(name, id);
        }
    }

    /**
     * Start Asynchronous trace event.
     *
     * @param name The name of trace event
     * @param id   The trace ID
     * @param str  String argument to trace
     */
    public static void startAsync(final String name, final long id, final String str) {
        if (isEnabled) {
            traceEventManager.startAsync(name, id, str);
        }
    }

    /**
     * Finish Asynchronous trace event.
     *
     * @param name The name of trace event
     * @param id   The trace ID
     */
    public static void finishAsync(final String name, final long id) {
        if (isEnabled) {
            traceEventManager.finishAsync(name, id);
        }
    }

    /**
     * Finish Asynchronous trace event.
     *
     * @param name The name of trace event
     * @param id   The trace ID
     * @param str  String argument to trace
     */
    public static void finishAsync(final String name, final long id, final String str) {
        if (isEnabled) {
            traceEventManager.finishAsync(name, id, str);
        }
    }

    /**
     * Begin trace event.
     */
    public static void begin() {
        if (isEnabled) {
            traceEventManager.begin();
        }
    }

    /**
     * Begin trace event.
     *
     * @param name The name of trace event
     */
    public static void begin(final String name) {
        if (isEnabled) {
            traceEventManager.begin(name);
        }
    }

    /**
     * Begin trace event.
     *
     * @param name The name of trace event
     * @param str  String argument to trace
     */
    public static void begin(final String name, final String str) {
        if (isEnabled) {
            traceEventManager.begin(name, str);
        }
    }

    /**
     * Finish trace event.
     */
    public static void end() {
        if (isEnabled) {
            traceEventManager.end();
        }
    }

    /**
     * Finish trace event.
     *
     * @param name The name of trace event
     */
    public static void end(final String name) {
        if (isEnabled) {
            traceEventManager.end(name);
        }
    }

    /**
     * Finish trace event.
     *
     * @param name The name of trace event
     * @param str  String argument to trace
     */
    public static void end(final String name, final String str) {
        if (isEnabled) {
            traceEventManager.end(name, str);
        }
    }

}
