// Stand-in for the old Chromium engine's org.chromium.content.browser.SslErrorHandler: the engine's
// pending decision on a certificate error.
package org.chromium.content.browser;

public interface SslErrorHandler {
    void proceed();

    void cancel();
}
