/*
 * Checks for a browser block once at construction and again on every broadcast it receives. Each
 * time a present strategy reports a block, it runs mOnRestricted. Only the constructor check also
 * shows the blocked dialog; later broadcasts only run the callback. An empty Optional makes both
 * checks do nothing.
 */
package com.amazon.fireos.parentalcontrols;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.amazon.slate.SlateActivityRunnable;

import java.util.Optional;
import java.util.function.Consumer;

public final class ParentalControlsReceiver extends BroadcastReceiver {
    public final SlateActivityRunnable mOnRestricted;
    /**
     * A raw Optional holding a ParentalControlsStrategy; each consumer casts the value before
     * using it.
     */
    public final Optional mParentalControlsStrategy;

    public ParentalControlsReceiver(Optional parentalControlsStrategy, SlateActivityRunnable onRestricted) {
        this.mParentalControlsStrategy = parentalControlsStrategy;
        this.mOnRestricted = onRestricted;
        parentalControlsStrategy.ifPresent(new Consumer() {
            public final void accept(Object obj) {
                ParentalControlsStrategy strategy = (ParentalControlsStrategy) obj;
                if (strategy.isBrowserBlocked()) {
                    // The dialog is requested before the restriction callback runs.
                    strategy.showBrowserBlockedDialog();
                    ParentalControlsReceiver.this.mOnRestricted.run();
                }
            }
        });
    }

    public final void onReceive(Context context, Intent intent) {
        this.mParentalControlsStrategy.ifPresent(new Consumer() {
            public final void accept(Object strategy) {
                if (((ParentalControlsStrategy) strategy).isBrowserBlocked()) {
                    ParentalControlsReceiver.this.mOnRestricted.run();
                }
            }
        });
    }
}
