/*
 * Connects the native autofill client to an EmbeddedContentViewDelegate. Popup creation, opening
 * and closing, and save-form prompts from the engine are forwarded to the delegate. Hide and
 * selection requests from the embedder go back through the AutofillPopupBridge. The constructor
 * registers this object as the bridge's static listener. The anchor rectangle from
 * setAutofillAnchorRect is cached for openAutofillPopup, which passes null until an anchor has
 * been set. requestHide and suggestionSelected need setAutofillPopupBridge to have been called
 * first.
 */
package com.amazon.android.webkit.embedded;

import android.content.Context;
import android.graphics.Rect;

import com.amazon.android.chromium.content_extension.AutofillPopupBridge;
import com.amazon.android.chromium.content_extension.IronAutofillClient;
import com.amazon.android.webkit.AmazonSaveFormDataCallback;

import org.chromium.ui.autofill.AmazonAutofillSuggestion;
import org.chromium.ui.base.ViewAndroidDelegate;

public class EmbeddedAutofillDelegate extends IronAutofillClient implements
        AutofillPopupBridge.AutofillPopupBridgeListener {
    private final EmbeddedContentViewDelegate mDelegate;
    private Rect mAnchorRect;
    private AutofillPopupBridge mAutofillPopupBridge;

    public EmbeddedAutofillDelegate(EmbeddedContentViewDelegate delegate, long nativeWebContents) {
        super(nativeWebContents);
        mDelegate = delegate;
        resetAutofillPopupBridgeListener();
    }

    /**
     * The listener is set through a static setter, so the instance that calls this last is the one
     * the bridge reports to; calling it again claims the role back.
     */
    public void resetAutofillPopupBridgeListener() {
        AutofillPopupBridge.setAutofillPopupBridgeListener(this);
    }

    @Override
    public void createAutofillPopup(Context context, ViewAndroidDelegate viewAndroidDelegate) {
        mDelegate.createAutofillPopup(context, viewAndroidDelegate);
    }

    @Override
    public void openAutofillPopup(AmazonAutofillSuggestion[] suggestions) {
        mDelegate.openAutofillPopup(mAnchorRect, suggestions);
    }

    @Override
    public void closeAutofillPopup() {
        mDelegate.closeAutofillPopup();
    }

    @Override
    public void setAutofillAnchorRect(float l, float t, float w, float h) {
        // Float left/top/width/height become integer edges by truncation, with right and bottom
        // cast from the float sums: l=10.7, t=5.2, w=20.5, h=8.9 gives Rect(10, 5, 31, 14).
        mAnchorRect = new Rect((int) l, (int) t, (int) (l + w), (int) (t + h));
        mDelegate.setAnchorRect(l, t, w, h);
    }

    @Override
    public void setAutofillPopupBridge(AutofillPopupBridge bridge) {
        mAutofillPopupBridge = bridge;
    }

    public void requestHide() {
        mAutofillPopupBridge.requestHide();
    }

    public void suggestionSelected(int index) {
        mAutofillPopupBridge.suggestionSelected(index);
    }

    @Override
    public void showSaveFormDialog(int id) {
        // Each answer given in the dialog goes back to the native side with the same form id the
        // dialog was shown for.
        mDelegate.onSaveFormData(new AmazonSaveFormDataCallback() {
            @Override
            public void notNow() {
                EmbeddedAutofillDelegate.this.saveFormDataNotNow(id);
            }

            @Override
            public void remember() {
                EmbeddedAutofillDelegate.this.saveFormDataRemember(id);
            }
        });
    }
}
