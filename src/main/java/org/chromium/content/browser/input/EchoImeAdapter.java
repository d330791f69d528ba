/*
 * IME adapter that changes editor-action handling. Go and Search reset and hide the keyboard and
 * then still reach the base implementation. Next and Previous only reset and hide it, and report
 * the action as handled.
 */
package org.chromium.content.browser.input;

import android.view.inputmethod.EditorInfo;

import org.chromium.content.browser.webcontents.WebContentsImpl;

public final class EchoImeAdapter extends ImeAdapterImpl {
    public EchoImeAdapter(WebContentsImpl webContents) {
        super(webContents);
    }

    @Override
    public boolean performEditorAction(int editorAction) {
        switch (editorAction) {
            case EditorInfo.IME_ACTION_GO:
            case EditorInfo.IME_ACTION_SEARCH:
                resetAndHideKeyboard();
                // Breaks to the superclass call below, so the action is still forwarded.
                break;
            case EditorInfo.IME_ACTION_NEXT:
            case EditorInfo.IME_ACTION_PREVIOUS:
                // Next/previous only hide the keyboard and are not forwarded.
                resetAndHideKeyboard();
                return true;
        }
        return super.performEditorAction(editorAction);
    }
}
