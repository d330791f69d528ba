/*
 * Static facade that forwards trace events to a trace event manager obtained from the webkit
 * factory. initialize must run before setEnabled, because setEnabled reads the factory's
 * capabilities without a null check. setEnabled changes state only when the requested value
 * differs and the capabilities report trace event support, fetching the manager on first enable.
 * Every event method is a no-op while disabled, and since isEnabled only becomes true after the
 * manager is fetched, the manager is non-null whenever it is used.
 */
package com.amazon.cloud9.webkit;

/**
 * Class that can be used to manage trace events in blink
 * for off device profiling.
 */
public class TraceEvents {
  /**
   * Shared static state with no synchronization; all callers see one global on/off flag.
   */
  private static boolean isEnabled = false;
  private static AmazonWebKitFactory factory = null;
  private static AmazonTraceEventManager traceEventManager = null;

  /**
   * It initializes this class.
   * @param webKitFactory factory this class uses to interact with webview.
   */
  public static void initialize(final AmazonWebKitFactory webKitFactory) {
      factory = webKitFactory;
  }

  /**
   * Enables/disables trace events in webkit.
   * If webview doesn't support the operation - it does not
   * make a difference
   */
  @edu.umd.cs.findbugs.annotations.SuppressWarnings("DMI_UNSUPPORTED_METHOD")
  public static void setEnabled(final boolean enabled) {
    // For example, calling setEnabled(true) twice contacts the manager only once, and on a webview
    // without trace support the flag stays false.
    if (isEnabled != enabled && factory.getWebKitCapabilities().isTraceEventManagerSupported()) {
      isEnabled = enabled;
      // The manager is fetched once and reused; disabling keeps it, so re-enabling does not fetch
      // it again.
      if (traceEventManager == null) {
          traceEventManager = factory.getTraceEventManager();
      }
      traceEventManager.setEnabled(enabled);
    }
  }

  public static boolean enabled() {
    return isEnabled;
  }

  /**
   * Guarded by isEnabled so no manager call is made while tracing is off.
   */
  public static void instant(final String category) {
    if (isEnabled) {
      traceEventManager.instant(category);
    }
  }

  public static void instant(final String category, final String label) {
    if (isEnabled) {
      traceEventManager.instant(category, label);
    }
  }

  /**
   * The id ties this start to the finishAsync call carrying the same category and id.
   */
  public static void startAsync(final String category, final long id) {
    if (isEnabled) {
      traceEventManager.startAsync(category, id);
    }
  }

  public static void startAsync(final String category, final long id, final String label) {
    if (isEnabled) {
      traceEventManager.startAsync(category, id, label);
    }
  }

  public static void finishAsync(final String category, final long id) {
    if (isEnabled) {
      traceEventManager.finishAsync(category, id);
    }
  }

  public static void finishAsync(final String category, final long id, final String label) {
    if (isEnabled) {
      traceEventManager.finishAsync(category, id, label);
    }
  }

  /**
   * begin and end overloads are forwarded as separate calls; this class does not check that they
   * are paired.
   */
  public static void begin() {
    if (isEnabled) {
      traceEventManager.begin();
    }
  }

  public static void begin(final String category) {
    if (isEnabled) {
      traceEventManager.begin(category);
    }
  }

  public static void begin(final String category, final String label) {
    if (isEnabled) {
      traceEventManager.begin(category, label);
    }
  }

  public static void end() {
    if (isEnabled) {
      traceEventManager.end();
    }
  }

  public static void end(final String category) {
    if (isEnabled) {
      traceEventManager.end(category);
    }
  }

  public static void end(final String category, final String label) {
    if (isEnabled) {
      traceEventManager.end(category, label);
    }
  }
}
