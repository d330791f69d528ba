// Stand-in for the Chromium engine's org.chromium.chrome.browser.read_later.ReadLaterIphController$$ExternalSyntheticLambda0:
// the bubble's show (2) and dismiss (1) callbacks.
package org.chromium.chrome.browser.read_later;

public final class ReadLaterIphController$$ExternalSyntheticLambda0 implements Runnable {
    public final ReadLaterIphController f$0;
    public final int f$1;

    public ReadLaterIphController$$ExternalSyntheticLambda0(ReadLaterIphController controller, int which) {
        f$0 = controller;
        f$1 = which;
    }

    @Override
    public void run() {
        f$0.mShowing = f$1 == 2;
    }
}
