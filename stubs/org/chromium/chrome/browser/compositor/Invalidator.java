// Stand-in for the older Chromium engine's org.chromium.chrome.browser.compositor.Invalidator: asks views that the
// compositor draws to redraw; nothing is composited here, so a view redraws by itself.
package org.chromium.chrome.browser.compositor;

public class Invalidator {
    /** Something the compositor draws. */
    public interface Client {
        void doInvalidate();
    }

    public void invalidate(Client client) {
        client.doInvalidate();
    }
}
