/*
 * Turns the add-to-homescreen dialog into a pin shortcut dialog with its own layout. It fills the
 * title from the page title, shows the visible URL, always uses app type 2, and records metrics
 * under the "PinShortcut" prefix. The constructor wires screen reader traversal, the clear button
 * and dialog properties. The positive button (index 0) adds the shortcut with the typed title and
 * dismisses with cause 1. Any other button dismisses with cause 2.
 */
package com.amazon.slate;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import org.chromium.components.webapps.AddToHomescreenDialogView;
import org.chromium.components.webapps.AddToHomescreenMediator;
import org.chromium.content_public.browser.WebContents;
import org.chromium.ui.modaldialog.ModalDialogManager;
import org.chromium.ui.modaldialog.ModalDialogProperties;
import org.chromium.ui.modelutil.PropertyModel;

public final class SlatePinShortcutDialogView extends AddToHomescreenDialogView {
    public final MetricReporter mMetricReporter = MetricReporter.withPrefixes("PinShortcut");
    public final WebContents mWebContents;
    public final TextView mShortcutUrl;

    public SlatePinShortcutDialogView(Context context, ModalDialogManager modalDialogManager, AddToHomescreenMediator addToHomescreenMediator, WebContents webContents) {
        super(context, modalDialogManager, addToHomescreenMediator);
        this.mWebContents = webContents;
        // The lookup depends on the layout returned by getLayoutID containing this id.
        this.mShortcutUrl = (TextView) this.mParentView.findViewById(R.id.shortcut_url);
        View positiveButton = (AppCompatButton) this.mParentView.getRootView().findViewById(R.id.positive_button);
        View negativeButton = (AppCompatButton) this.mParentView.getRootView().findViewById(R.id.negative_button);
        // Traversal links are set only when both buttons are found under the root view; otherwise
        // they are skipped.
        if (positiveButton != null && negativeButton != null) {
            positiveButton.setContentDescription(context.getString(R.string.pin_add_shortcut_positive_button));
            positiveButton.setAccessibilityTraversalBefore(R.id.negative_button);
            positiveButton.setAccessibilityTraversalAfter(R.id.shortcut_dialog_clear_button);
            negativeButton.setAccessibilityTraversalBefore(R.id.shortcut_name);
            negativeButton.setAccessibilityTraversalAfter(R.id.positive_button);
        }
        // Tapping outside does not close the dialog, so only the buttons dismiss it.
        this.mDialogModel.set(ModalDialogProperties.CANCEL_ON_TOUCH_OUTSIDE, false);
        this.mDialogModel.set(ModalDialogProperties.TITLE, context.getString(R.string.pin_shortcut_shortcut));
        ((FrameLayout) this.mParentView.findViewById(R.id.clear_button_container)).setOnClickListener(new SlatePinShortcutDialogView$1(this));
        ImageButton imageButton = (ImageButton) this.mParentView.findViewById(R.id.shortcut_dialog_clear_button);
        imageButton.setAccessibilityTraversalBefore(R.id.positive_button);
        imageButton.setAccessibilityTraversalAfter(R.id.shortcut_name);
        // "DialogSeen" is emitted once for each view built, which happens before the user acts.
        this.mMetricReporter.emitMetric(1, "DialogSeen");
    }

    @Override
    public final int getLayoutID() {
        return R.layout.pin_shortcut_dialog;
    }

    @Override
    public final void onClick(int i, PropertyModel propertyModel) {
        int dismissalCause;
        // Index 0 is the positive button. Every other index, including cancel paths, counts as
        // negative.
        if (i == 0) {
            String title = this.mShortcutTitleInput.getText().toString();
            // The shortcut is added before metrics and dismissal, using whatever text is in the
            // field, including an empty string.
            this.mDelegate.onAddToHomescreen(this.mAppType, title);
            dismissalCause = 1;
        } else {
            dismissalCause = 2;
        }
        // The host is read on both paths, but only the positive path records it.
        String host = this.mWebContents.getVisibleUrl().getHost();
        NativeMetrics metrics = Metrics.newInstance("PinShortcut");
        MetricReporter metricReporter = this.mMetricReporter;
        // The positive path sends a native metric with the domain and a count of 1.0, closes it,
        // then emits "PositiveButtonClick".
        if (dismissalCause == 1) {
            metrics.addProperty("DomainName", host);
            metrics.addCount("PinShortcutPositiveButtonClick", 1.0d, Unit.NONE);
            metrics.close();
            metricReporter.emitMetric(1, "PositiveButtonClick");
        } else {
            metricReporter.emitMetric(1, "NegativeButtonClick");
        }
        // The same cause value, 1 or 2, drives both the metric branch and the dismissal.
        this.mModalDialogManager.dismissDialog(dismissalCause, this.mDialogModel);
    }

    @Override
    public final void setIcon(Bitmap bitmap, boolean z) {
        ImageView imageView = this.mIconView;
        imageView.setImageBitmap(bitmap);
        this.mProgressBarView.setVisibility(View.GONE);
        imageView.setVisibility(View.VISIBLE);
        this.mParentView.findViewById(R.id.silk_logo).setVisibility(View.VISIBLE);
    }

    @Override
    public final void setTitle(String title) {
        this.mShortcutTitleInput.setText(this.mWebContents.getTitle());
        this.mShortcutTitleInput.setSelection(this.mShortcutTitleInput.getText().length());
        this.mShortcutUrl.setText(this.mWebContents.getVisibleUrl().getSpec());
    }

    @Override
    public final void setType(int i) {
        this.mAppType = 2;
        this.mShortcutTitleInput.setVisibility(View.VISIBLE);
        this.mDialogModel.set(ModalDialogProperties.POSITIVE_BUTTON_TEXT, this.mAddButtonText);
    }
}
