package com.amazon.slate;

import android.view.KeyEvent;

/**
 * Base class for keyboard shortcuts for Slate. A subclass can be instantiated by the
 * {@link KeyboardEventHandler} when it determines what shortcuts a particular key/modifier
 * combination maps to.
 */
public abstract class KeyboardEventHandler$ShortcutAction {
    /**
     * Per-instance state: an action registered under several codes shares these across all of
     * them.
     */
    public KeyboardEventHandler.HandledResult mConsumedForLastKeyDown =
            KeyboardEventHandler.HandledResult.UNKNOWN_PASS_THROUGH;
    public boolean mHaveSeenDownEvent;

    public abstract KeyboardEventHandler.HandledResult run(KeyEvent event, boolean isDown);
}
