/*
 * Returns the text of an edit field with leading and trailing whitespace removed.
 */
package com.amazon.components.collections.utils;

import android.widget.EditText;

public abstract class TrimmedTextHelper {
    public static String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }
}
