/*
 * A clickable text span that draws its text in a fixed color. When tapped, it records a boolean
 * histogram and then hands the tapped view to an info-page callback.
 */
package com.amazon.slate.tutorial;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import org.chromium.base.metrics.RecordHistogram;

public final class TutorialHelperPolicyLinkSpan extends ClickableSpan {
    private final int color;
    private final TutorialHelperInfoPageCallback onClickCallback;

    public TutorialHelperPolicyLinkSpan(TutorialHelperInfoPageCallback onClickCallback, int color) {
        this.onClickCallback = onClickCallback;
        this.color = color;
    }

    @Override
    public final void onClick(View view) {
        RecordHistogram.recordBooleanHistogram(
                "Echo.PrivacyOptOut.PolicyLink.Clicked", true);
        this.onClickCallback.onResult(view);
    }

    @Override
    public final void updateDrawState(TextPaint textPaint) {
        // The superclass call applies the default link styling first, so the color set next
        // replaces the default link color.
        super.updateDrawState(textPaint);
        textPaint.setColor(color);
    }
}
