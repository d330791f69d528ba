/*
 * Shows long toasts for collections, keeping one shared instance that holds the application
 * context. The string-resource methods resolve and format their text, drop it if it is empty, and
 * pass it to showText(CharSequence). That method cancels the last toast it showed, if it can still
 * be reached, before showing the new one, so successive messages replace one another rather than
 * queue.
 */
package com.amazon.components.collections.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.Optional;

import org.chromium.ui.widget.Toast;

public final class ToastManager {
    public static volatile Optional sInstance = Optional.empty();
    public final Context mAppContext;
    /**
     * A weak reference, so a finished toast can be collected; once it has been, the next showText
     * finds nothing to cancel.
     */
    public WeakReference mLastToastRef;

    public ToastManager(Context context) {
        mAppContext = context.getApplicationContext();
        mLastToastRef = null;
    }

    /**
     * Only the first call creates the instance; later calls return it and ignore their context
     * argument.
     */
    public static ToastManager getInstance(Context context) {
        if (!sInstance.isPresent()) {
            sInstance = Optional.of(new ToastManager(context));
        }

        return (ToastManager) sInstance.get();
    }


    /**
     * The arguments are formatted into the string first and the result is then parsed as HTML, so
     * markup in the resource is rendered in the toast.
     */
    public void showHtmlTextWithArgs(int stringId, Object... args) {
        if (mAppContext == null) {
            Log.w("cr_ToastManager", "showHtmlTextWithArgs is called when ApplicationContext is null");
            return;
        }

        String text = mAppContext.getString(stringId, args);
        if (!TextUtils.isEmpty(text)) {
            showText(Html.fromHtml(text));
        }
    }

    public void showText(int stringId) {
        if (mAppContext == null) {
            Log.w("cr_ToastManager", "showText is called when ApplicationContext is null");
            return;
        }

        CharSequence text = mAppContext.getText(stringId);
        if (!TextUtils.isEmpty(text)) {
            showText(text);
        }
    }

    /**
     * The collection name fills the string's format argument; for example, a resource with one
     * placeholder and the name "Recipes" yields a message naming "Recipes".
     */
    public void showTextForCollection(int stringId, String collection) {
        if (mAppContext == null) {
            Log.w("cr_ToastManager", "showTextForCollection is called when ApplicationContext is null");
            return;
        }

        String formattedText = mAppContext.getString(stringId, collection);
        if (!TextUtils.isEmpty(formattedText)) {
            showText(formattedText);
        }
    }

    // Cancels the previously shown toast, if still alive, before showing the new one.
    public void showText(CharSequence text) {
        // Nothing is shown, and the last-toast reference is left as it was, when there is no
        // application context.
        Toast toast = null;
        if (mAppContext != null) {
            toast = Toast.makeText(mAppContext, text, Toast.LENGTH_LONG);
        }

        if (toast == null) {
            return;
        }

        Toast lastToast = null;

        WeakReference ref = mLastToastRef;
        if (ref != null) {
            lastToast = (Toast) ref.get();
        }

        // The earlier toast is cancelled before the new one shows, so they do not stack.
        if (lastToast != null) {
            lastToast.cancel();
        }

        toast.show();
        // The reference is set only after show, so it always points to the most recent toast
        // shown.
        mLastToastRef = new WeakReference(toast);
    }
}
