package com.amazon.android.chromium.content_extension;

import android.content.Context;

import org.chromium.base.CalledByNative;
import org.chromium.base.JNINamespace;
import org.chromium.ui.autofill.AmazonAutofillSuggestion;
import org.chromium.ui.base.ViewAndroidDelegate;

/**
 * The Java side of the engine's autofill popup. The engine creates one bridge per popup and drives
 * it; the listener set here shows the popup and answers through the bridge.
 */
@JNINamespace("iron")
public class AutofillPopupBridge {
    /** Shows the popups that the engine asks for. */
    public interface AutofillPopupBridgeListener {
        void createAutofillPopup(Context context, ViewAndroidDelegate viewAndroidDelegate);

        void openAutofillPopup(AmazonAutofillSuggestion[] suggestions);

        void closeAutofillPopup();

        void setAutofillAnchorRect(float x, float y, float width, float height);

        void setAutofillPopupBridge(AutofillPopupBridge bridge);
    }

    private static AutofillPopupBridgeListener sListener;

    private final long mNativeAutofillPopup;

    private AutofillPopupBridge(long nativeAutofillPopupViewAndroid) {
        mNativeAutofillPopup = nativeAutofillPopupViewAndroid;
    }

    /** The last listener set is the one the next popup goes to. */
    public static void setAutofillPopupBridgeListener(AutofillPopupBridgeListener listener) {
        sListener = listener;
    }

    @CalledByNative
    private static AutofillPopupBridge create(long nativeAutofillPopupViewAndroid, Context context,
            ViewAndroidDelegate viewAndroidDelegate) {
        AutofillPopupBridge bridge = new AutofillPopupBridge(nativeAutofillPopupViewAndroid);
        if (sListener != null) {
            sListener.setAutofillPopupBridge(bridge);
            sListener.createAutofillPopup(context, viewAndroidDelegate);
        }
        return bridge;
    }

    @CalledByNative
    private void show(AmazonAutofillSuggestion[] suggestions) {
        if (sListener != null) {
            sListener.openAutofillPopup(suggestions);
        }
    }

    @CalledByNative
    private void hide() {
        if (sListener != null) {
            sListener.closeAutofillPopup();
        }
    }

    @CalledByNative
    private void setAnchorRect(float x, float y, float width, float height) {
        if (sListener != null) {
            sListener.setAutofillAnchorRect(x, y, width, height);
        }
    }

    /** Asks the engine to close the popup. */
    public void requestHide() {
        nativeRequestHide(mNativeAutofillPopup);
    }

    /** Tells the engine which suggestion the user chose. */
    public void suggestionSelected(int listIndex) {
        nativeSuggestionSelected(mNativeAutofillPopup, listIndex);
    }

    private native void nativeRequestHide(long nativeAutofillPopupViewAndroid);

    private native void nativeSuggestionSelected(long nativeAutofillPopupViewAndroid, int listIndex);
}
