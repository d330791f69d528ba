// Stand-in for the Chromium engine's org.chromium.chrome.browser.ui.messages.snackbar.Snackbar: a short message
// at the bottom of the window, with an optional action.
package org.chromium.chrome.browser.ui.messages.snackbar;

public class Snackbar {
    public static final int TYPE_ACTION = 0;
    public static final int TYPE_NOTIFICATION = 1;
    public static final int TYPE_PERSISTENT = 2;

    public final CharSequence mText;
    public final SnackbarManager$SnackbarController mController;
    public final int mType;
    public final int mIdentifier;
    public String mActionText;
    public Object mActionData;
    public int mDurationMs = 3000;
    public boolean mSingleLine;

    /**
     * This stub's constructor is public, while the engine's Snackbar is built only through make.
     */
    public Snackbar(CharSequence text, SnackbarManager$SnackbarController controller, int type, int identifier) {
        mText = text;
        mController = controller;
        mType = type;
        mIdentifier = identifier;
    }

    public static Snackbar make(CharSequence text, SnackbarManager$SnackbarController controller, int type,
            int identifier) {
        return new Snackbar(text, controller, type, identifier);
    }

    public Snackbar setAction(String actionText, Object actionData) {
        mActionText = actionText;
        mActionData = actionData;
        return this;
    }

    public Snackbar setDuration(int durationMs) {
        mDurationMs = durationMs;
        return this;
    }

    public Snackbar setSingleLine(boolean singleLine) {
        mSingleLine = singleLine;
        return this;
    }

    public CharSequence getText() {
        return mText;
    }

    public boolean isTypePersistent() {
        return mType == TYPE_PERSISTENT;
    }
}
