/*
 * Shows a one-time product-improvement disclaimer over a Slate activity and decides whether it was
 * dismissed too recently to be shown again. showDisclaimer inflates the layout from a ViewStub,
 * wires a help link and the agree, settings and close buttons, and records a sample in the
 * "DataSharing.Disclaimer.Action" histogram for the display and for each action. The close button
 * writes the current time to the key-value store under the same key that
 * isLastDismissTimeWithinRemindDelay reads back, so a close followed by a check within the delay
 * returns true. The agree button instead changes the data sharing setting and writes no dismiss
 * time.
 */
package com.amazon.slate.tablet.data_sharing;

import amazon.fluid.widget.AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.startpage.HistoryPresenter$SettingsActivityStarter;
import com.amazon.slate.settings.privacy.DataSharingSettings;
import com.amazon.slate.tablet_settings.TabletSettingsConfigManager;
import com.google.android.material.button.MaterialButton;

import gen.base_module.R;

import java.util.concurrent.TimeUnit;

import org.chromium.base.CommandLine;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tabmodel.TabCreator;
import org.chromium.ui.text.ChromeClickableSpan;
import org.chromium.ui.text.SpanApplier;
import org.chromium.ui.text.SpanApplier$SpanInfo;

/** Manages data sharing state. */
public final class DataSharingManager {
    /**
     * Two days, which is 172,800,000 ms; used whenever the tablet setting is absent or cannot be
     * parsed.
     */
    public static final long DEFAULT_REMIND_DELAY_MILLIS = TimeUnit.DAYS.toMillis(2);

    /**
     * Returns true when the close button was last pressed less than the remind delay ago. If no
     * dismissal was ever stored, the read falls back to 0, so the difference equals the current
     * epoch time and the result is false.
     */
    public static boolean isLastDismissTimeWithinRemindDelay() {
        // Despite its name, this holds the time elapsed since the stored dismissal, not the
        // dismissal time itself.
        long lastDismissTime =
                System.currentTimeMillis()
                        - KeyValueStoreManager$LazyHolder.INSTANCE
                                .readLong(
                                        0L,
                                        "data_sharing_manager.last_temporary_dismiss_time_millis");
        long remindDelayMillis = DEFAULT_REMIND_DELAY_MILLIS;
        // An empty default marks the key as absent, so the two-day default stays in force.
        String delayConfigValue =
                TabletSettingsConfigManager.getInstance()
                        .getSetting("dataSharingDisclaimerRemindDelayMillis", "");
        if (!TextUtils.isEmpty(delayConfigValue)) {
            try {
                // For example, a configured value of "3600000" makes the delay one hour.
                remindDelayMillis = Long.parseLong(delayConfigValue);
            } catch (NumberFormatException e) {
                // A non-numeric value is reported but not rethrown; remindDelayMillis keeps the
                // two-day default.
                Log.wtf(
                        "cr_DataSharingManager",
                        "Error converting to Long the value of the tablet settings key "
                                + "dataSharingDisclaimerRemindDelayMillis: "
                                + delayConfigValue,
                        e);
            }
        }

        // Example: a dismissal one day ago gives 86,400,000 ms elapsed, which is below the default
        // 172,800,000, so this returns true.
        return lastDismissTime < remindDelayMillis;
    }

    /**
     * Does nothing when the stub is not found; a ViewStub removes itself from its parent once
     * inflated, so a later lookup by the stub id no longer finds it.
     */
    public static void showDisclaimer(SlateActivity activity) {
        ViewStub disclaimerStub = activity.findViewById(R.id.data_sharing_disclaimer_stub);
        if (disclaimerStub != null) {
            // Takes the regular, non-incognito tab creator, which the help link uses to open its
            // page.
            TabCreator tabCreator = ((ChromeActivity) activity).getTabCreator(false);
            DataSharingDisclaimer disclaimer =
                    new DataSharingDisclaimer(disclaimerStub, tabCreator);
            if (disclaimer.mDisclaimerView != null
                    && disclaimer.mDisclaimerView.getVisibility() == View.VISIBLE) {
                return;
            }
            // The command-line switch suppresses the disclaimer before anything is inflated, so no
            // display sample is recorded either.
            if (CommandLine.sInstance.hasSwitch("disable-tutorials")) {
                return;
            }
            if (disclaimer.mDisclaimerView == null) {
                View disclaimerView = disclaimerStub.inflate();
                // Consume touches so they don't reach the views underneath.
                disclaimerView.setOnTouchListener((v, event) -> true);

                disclaimer.mDescriptionTextView =
                        disclaimerView.findViewById(
                                R.id.data_sharing_disclaimer_description_text);
                Context context = disclaimerView.getContext();
                if (disclaimer.mDescriptionTextView != null) {
                    // SpanApplier removes the <link> and </link> markers from the string and makes
                    // the text between them clickable.
                    disclaimer.mDescriptionTextView.setText(
                            SpanApplier.applySpans(
                                    context.getString(
                                            R.string.data_sharing_disclaimer_description),
                                    new SpanApplier$SpanInfo(
                                            new ChromeClickableSpan(
                                                    context,
                                                    view -> {
                                                        // Opens the help page in a new tab launched from
                                                        // browser UI, then records the link-click sample.
                                                        disclaimer.mTabCreator.launchUrl(
                                                                TabLaunchType.FROM_CHROME_UI,
                                                                "https://www.help.example/gp/help/customer/display.html?nodeId=200775270");
                                                        RecordHistogram
                                                                .recordExactLinearHistogram(
                                                                        AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility
                                                                                .ordinal(4),
                                                                        5,
                                                                        "DataSharing.Disclaimer.Action");
                                                    }) {
                                                // Draws the link in the theme color with slight
                                                // letter spacing and no underline, after the default
                                                // clickable-span styling is applied.
                                                @Override
                                                public void updateDrawState(TextPaint ds) {
                                                    super.updateDrawState(ds);
                                                    ds.setColor(
                                                            context.getColor(
                                                                    R.color
                                                                            .silk_primary_fixed));
                                                    ds.setLetterSpacing(0.01f);
                                                    ds.setUnderlineText(false);
                                                }
                                            },
                                            "<link>",
                                            "</link>")));

                    // Without LinkMovementMethod, taps on the TextView would never reach the
                    // clickable span.
                    disclaimer.mDescriptionTextView.setMovementMethod(
                            LinkMovementMethod.getInstance());
                }

                MaterialButton agreeButton =
                        disclaimerView.findViewById(R.id.data_sharing_disclaimer_agree_button);
                // Agreeing hides the view, updates the product improvement setting and records a
                // sample; it does not store a dismiss time.
                if (agreeButton != null) {
                    agreeButton.setOnClickListener(
                            v -> {
                                if (disclaimer.mDisclaimerView != null) {
                                    disclaimer.mDisclaimerView.setVisibility(View.GONE);
                                }
                                DataSharingSettings.setProductImprovementEnabledState(4);
                                RecordHistogram.recordExactLinearHistogram(
                                        AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility
                                                .ordinal(2),
                                        5,
                                        "DataSharing.Disclaimer.Action");
                            });
                }
                MaterialButton settingsButton =
                        disclaimerView.findViewById(
                                R.id.data_sharing_disclaimer_settings_button);
                if (settingsButton != null) {
                    settingsButton.setOnClickListener(
                            v -> {
                                // Opens the DataSharingSettings screen from the button's context.
                                HistoryPresenter$SettingsActivityStarter.startSettingsActivity(
                                        DataSharingSettings.class,
                                        v.getContext(),
                                        null,
                                        v.getContext(),
                                        null);
                                // The view's context may be a ContextWrapper around the Activity,
                                // so the loop unwraps base contexts until it reaches an Activity
                                // or a context that is not a wrapper.
                                Context currentContext = v.getContext();
                                while (currentContext instanceof ContextWrapper
                                        && !(currentContext instanceof Activity)) {
                                    currentContext =
                                            ((ContextWrapper) currentContext).getBaseContext();
                                }

                                // The fade transition is applied only when an Activity was found;
                                // otherwise the settings screen opens with its default animation.
                                if (currentContext instanceof Activity) {
                                    ((Activity) currentContext)
                                            .overridePendingTransition(
                                                    android.R.anim.fade_in,
                                                    android.R.anim.fade_out);
                                }
                                RecordHistogram.recordExactLinearHistogram(
                                        AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility
                                                .ordinal(3),
                                        5,
                                        "DataSharing.Disclaimer.Action");
                            });
                }
                disclaimer.mCloseButton =
                        disclaimerView.findViewById(R.id.data_sharing_disclaimer_close_button);
                if (disclaimer.mCloseButton != null) {
                    disclaimer.mCloseButton.setOnClickListener(
                            v -> {
                                if (disclaimer.mDisclaimerView != null) {
                                    disclaimer.mDisclaimerView.setVisibility(View.GONE);
                                }
                                // This timestamp is what isLastDismissTimeWithinRemindDelay
                                // subtracts from the current time to decide whether the reminder
                                // delay has passed.
                                KeyValueStoreManager$LazyHolder.INSTANCE.writeLong(
                                        System.currentTimeMillis(),
                                        "data_sharing_manager.last_temporary_dismiss_time_millis");
                                RecordHistogram.recordExactLinearHistogram(
                                        AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility
                                                .ordinal(5),
                                        5,
                                        "DataSharing.Disclaimer.Action");
                            });
                }
                // Assigned only after all listeners are wired; the listeners read mDisclaimerView
                // when clicked, so their null checks use this value rather than the one present at
                // wiring time.
                disclaimer.mDisclaimerView = disclaimerView;
            }

            // Reached both after a fresh inflation and when a view was already present, so the
            // disclaimer is made visible in either case.
            disclaimer.mDisclaimerView.setVisibility(View.VISIBLE);

            // A display sample is recorded on every call that reaches this point, including repeat
            // displays.
            RecordHistogram.recordExactLinearHistogram(
                    AnchorLayout$LayoutParams$Horizontal$EnumUnboxingSharedUtility.ordinal(1),
                    5,
                    "DataSharing.Disclaimer.Action");
        }
    }
}
