// Stand-in for the Chromium engine's org.chromium.ui.widget.Toast (not in this tree): the engine's
// toast, here a plain wrapper that shows the platform's toast with the given text or string resource.
package org.chromium.ui.widget;

import android.content.Context;

public class Toast {
    public static final int LENGTH_LONG = android.widget.Toast.LENGTH_LONG;
    public static final int LENGTH_SHORT = android.widget.Toast.LENGTH_SHORT;

    private final android.widget.Toast mToast;

    private Toast(android.widget.Toast toast) {
        mToast = toast;
    }

    public static org.chromium.ui.widget.Toast makeText(java.lang.Object a0, java.lang.Object a1, java.lang.Object a2) {
        Context context = (Context) a0;
        CharSequence text = a1 instanceof Integer ? context.getText((Integer) a1) : (CharSequence) a1;
        int duration = a2 instanceof Integer ? (Integer) a2 : LENGTH_SHORT;
        return new Toast(android.widget.Toast.makeText(context, text, duration));
    }

    public void cancel() {
        mToast.cancel();
    }

    public void show() {
        mToast.show();
    }
}
