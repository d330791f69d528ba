/*
 * Lets the user step the immersion font size index up or down between 1 and 11 and stores each
 * change in WebViewSettings. The index is cached in a field on sync. Each click adjusts and clamps
 * it and writes it back. setFontSizeSelected then enables or disables the buttons at the bounds
 * and, when touch exploration is on, announces the new index.
 */
package com.amazon.cloud9.immersion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.amazon.cloud9.R;
import com.amazon.cloud9.WebViewSettings;

public class ImmersionFontSizePicker extends LinearLayout implements ImmersionStylesRow {

    private ImageButton fontSizeLargerButton;
    private ImageButton fontSizeSmallerButton;
    private int fontSizeIndex;
    private final Context context;

    public ImmersionFontSizePicker(final Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // fontSizeLargerButton holds the view with id font_size_smaller_button and its click calls
        // onMinusClicked. fontSizeSmallerButton holds font_size_larger_button and calls
        // onPlusClicked. The enabling logic below relies on this pairing.
        fontSizeLargerButton = (ImageButton) this.findViewById(R.id.font_size_smaller_button);
        fontSizeSmallerButton = (ImageButton) this.findViewById(R.id.font_size_larger_button);

        fontSizeLargerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onMinusClicked();
            }
        });

        fontSizeSmallerButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onPlusClicked();
            }
        });

        syncSelectedOptions();
    }

    @Override
    public void syncSelectedOptions() {
        fontSizeIndex = WebViewSettings.getInstance().getImmersionFontSizeIndex();
        setFontSizeSelected(fontSizeIndex);
    }

    private void setFontSizeSelected(int newFontSizeIndex) {
        // check for boundaries, set state of buttons as necessary
        if (newFontSizeIndex >= 11) {
            fontSizeSmallerButton.setEnabled(false);
            fontSizeLargerButton.setEnabled(true);
        } else if (newFontSizeIndex <= 1) {
            fontSizeLargerButton.setEnabled(false);
            fontSizeSmallerButton.setEnabled(true);
        } else {
            fontSizeLargerButton.setEnabled(true);
            fontSizeSmallerButton.setEnabled(true);
        }

        AccessibilityManager accessibilityManager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
        // The announcement is sent only while touch exploration is enabled, with the new index
        // formatted into the announcement string.
        if (accessibilityManager.isTouchExplorationEnabled()) {
            AccessibilityEvent ae = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
            ae.setSource(this);
            ae.getText().add(context.getString(R.string.immersion_styles_font_size_set, newFontSizeIndex));
            sendAccessibilityEventUnchecked(ae);
        }
    }

    protected void onPlusClicked() {
        // Clamped after incrementing, so a click at 11 keeps 11 yet still rewrites the setting and
        // sends the announcement again.
        fontSizeIndex++;
        fontSizeIndex = Math.min(11, fontSizeIndex);

        WebViewSettings.getInstance().setImmersionFontSizeIndex(fontSizeIndex);
        setFontSizeSelected(fontSizeIndex);
    }

    protected void onMinusClicked() {
        fontSizeIndex--;
        // Likewise, a click at 1 stays at 1 and still stores and announces the value.
        fontSizeIndex = Math.max(1, fontSizeIndex);

        WebViewSettings.getInstance().setImmersionFontSizeIndex(fontSizeIndex);
        setFontSizeSelected(fontSizeIndex);
    }
}
