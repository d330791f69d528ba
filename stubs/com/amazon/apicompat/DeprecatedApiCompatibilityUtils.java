// Stand-in for the device maker's com.amazon.apicompat.DeprecatedApiCompatibilityUtils: platform calls that
// older Android versions named differently; here the current platform's call.
package com.amazon.apicompat;

import android.view.View;

public class DeprecatedApiCompatibilityUtils {
    /** Has the accessibility services speak the text, from the given view. */
    public static void announceForAccessibility(View view, CharSequence text) {
        view.announceForAccessibility(text);
    }
}
