/*
 * A RadioButton that keeps all four standard view constructors unchanged and always reports a line
 * count of two, whatever its text.
 */
package com.amazon.slate.readermode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

public class ReadingViewRadioButton extends RadioButton {
    public ReadingViewRadioButton(Context context) {
        super(context);
    }

    public ReadingViewRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ReadingViewRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ReadingViewRadioButton(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public int getLineCount() {
        // Any caller that sizes or positions by getLineCount sees 2, even for single-line text.
        return 2;
    }
}
