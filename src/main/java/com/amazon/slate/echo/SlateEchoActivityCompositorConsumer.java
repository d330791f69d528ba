/*
 * Consumer used by the fallback case of SlateEchoActivityRunnable: given a present
 * CompositorViewHolder, it asks the holder to recompute browser-controls and web-contents sizing.
 */
package com.amazon.slate.echo;

import java.util.function.Consumer;

import org.chromium.chrome.browser.compositor.CompositorViewHolder;

public final class SlateEchoActivityCompositorConsumer implements Consumer {
    @Override
    public final void accept(Object t) {
        ((CompositorViewHolder) t).tryUpdateControlsAndWebContentsSizing();
    }
}
