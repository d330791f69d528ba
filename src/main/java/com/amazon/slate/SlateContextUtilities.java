package com.amazon.slate;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/** Finds the activity behind a view's (possibly wrapped) context. */
public final class SlateContextUtilities {
    private SlateContextUtilities() {}

    /** The activity the context is or wraps, or null. */
    public static Activity unwrapActivityFromContext(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /** The SlateActivity the context is or wraps, or null for any other context. */
    public static SlateActivity unwrapSlateActivityFromContext(Context context) {
        Activity activity = unwrapActivityFromContext(context);
        return activity instanceof SlateActivity ? (SlateActivity) activity : null;
    }
}
