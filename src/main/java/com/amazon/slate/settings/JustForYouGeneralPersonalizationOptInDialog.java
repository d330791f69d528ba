/*
 * Shows a non-cancelable dialog asking the user to turn on general personalization, in one of two
 * layouts chosen by a boolean flag. The flag is kept in the fragment arguments and read back in
 * onCreateDialog. That method also picks the metric prefix ("DisclaimerV2" or "Disclaimer") and
 * records a Seen event. Both layouts build a message whose last occurrence of a link string
 * becomes a clickable span; the span opens a help page in a new tab and dismisses the dialog.
 * Accepting writes three true flags to the key-value store and hides the enable-personalization
 * card and the personalize button, while closing writes one flag and hides only the card.
 */
package com.amazon.slate.settings;

import android.app.Dialog;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tabmodel.TabCreator;

/**
 * General Personalization Optin Dialog for Just for You.
 */
public class JustForYouGeneralPersonalizationOptInDialog extends DialogFragment {
    /**
     * Every event from this class goes through emitMetric, which always reports a value of 1.
     */
    public final MetricReporter mMetricReporter;
    /**
     * Set by the constructor but overwritten in onCreateDialog from the arguments, which is the
     * copy that survives re-creation through the no-argument constructor.
     */
    public boolean mIsJustForYouOptInV2ExperimentEnabled;
    public final KeyValueStoreManager mKeyValueStoreManager;
    /**
     * Starts every event name, for example "DisclaimerV2" plus ".Seen" gives "DisclaimerV2.Seen".
     */
    public String mMetricPrefix;

    /**
     * The fragment manager re-creates a shown dialog through this constructor when the activity is
     * re-created; onCreateDialog takes the layout flag back from the arguments.
     */
    public JustForYouGeneralPersonalizationOptInDialog() {
        // Defaults the flag to false; for a re-created dialog, the real flag comes back from the
        // arguments bundle in onCreateDialog.
        this(false, MetricReporter.withPrefixes("JustForYou"), KeyValueStoreManager$LazyHolder.INSTANCE);
    }

    public JustForYouGeneralPersonalizationOptInDialog(boolean isJustForYouOptInV2ExperimentEnabled,
            MetricReporter metricReporter, KeyValueStoreManager keyValueStoreManager) {
        mIsJustForYouOptInV2ExperimentEnabled = isJustForYouOptInV2ExperimentEnabled;
        mMetricReporter = metricReporter;
        mKeyValueStoreManager = keyValueStoreManager;
        mMetricPrefix = isJustForYouOptInV2ExperimentEnabled ? "DisclaimerV2" : "Disclaimer";
        // Putting the flag into the arguments lets the framework restore it after re-creation,
        // because plain fields are not kept.
        Bundle arguments = new Bundle();
        arguments.putBoolean("isJustForYouOptInV2ExperimentEnabled", isJustForYouOptInV2ExperimentEnabled);
        setArguments(arguments);
    }

    /**
     * Collapses the enable-personalization card in the given activity, if it is on screen.
     */
    public static void removeJustForYouEnablePersonalizationCardIfPresent(FragmentActivity activity) {
        DCheck.isNotNull(activity);
        RelativeLayout rl =
                activity.findViewById(R.id.just_for_you_enable_personalization_card);
        // A missing card is a normal case, for example when it was already collapsed, so the
        // method simply returns.
        if (rl == null) return;

        rl.setVisibility(View.GONE);

        // Besides hiding the card, its size and top margin are zeroed so the grid item is laid out
        // with no space or gap; the cast assumes the card sits in a GridLayoutManager list.
        GridLayoutManager.LayoutParams layoutParams =
                (GridLayoutManager.LayoutParams) rl.getLayoutParams();
        layoutParams.width = 0;
        layoutParams.height = 0;
        layoutParams.topMargin = 0;

        rl.setLayoutParams(layoutParams);
    }

    public static void show(FragmentActivity activity, boolean isJustForYouOptInV2ExperimentEnabled,
            MetricReporter metricReporter, KeyValueStoreManager keyValueStoreManager) {
        DialogFragment dialog = new JustForYouGeneralPersonalizationOptInDialog(
                isJustForYouOptInV2ExperimentEnabled, metricReporter, keyValueStoreManager);
        // With cancelable off, back presses and outside touches do not close it; only its buttons
        // or the help link do.
        dialog.setCancelable(false);
        dialog.show(activity.getSupportFragmentManager(), "JustForYouGeneralPersonalizationOptInDialog");
    }

    public final void emitMetric(String string) {
        mMetricReporter.emitMetric(1, string);
    }

    public void emitMetricForDisclaimerSeen() {
        emitMetric(mMetricPrefix + ".Seen");
    }

    /**
     * The span casts the host activity to ChromeActivity; when the activity or its tab creator is
     * null, a click does nothing beyond the DCheck report.
     */
    public ClickableSpan getClickableSpan() {
        return new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                ChromeActivity activity = (ChromeActivity) getActivity();
                String context = "Chrome activity null in General Personalization Optin Dialog";

                DCheck.isNotNull(activity, context);
                if (activity != null) {
                    TabCreator tabCreator = activity.getCurrentTabCreator();
                    DCheck.isNotNull(tabCreator);
                    if (tabCreator != null) {
                        // Opens the help page in a new tab marked as launched from browser UI,
                        // then records FaqClicked and dismisses, which writes no store keys
                        // because neither button handler runs.
                        tabCreator.launchUrl(
                                TabLaunchType.FROM_CHROME_UI,
                                "https://www.help.example/gp/help/customer/display.html?nodeId=200775270");
                        emitMetric(mMetricPrefix + ".FaqClicked");
                        dismiss();
                    }
                }
            }
        };
    }

    /**
     * Example: for the text "A FAQ. B FAQ" and link text "FAQ", lastIndexOf returns 9, so the span
     * covers characters 9 to 12, the second "FAQ".
     */
    public final SpannableString getDialogMessage() {
        String dialogText = getContext().getString(R.string.left_panel_disclaimer_dialog_text);
        DCheck.isNotNull(dialogText);
        // Falls back to an empty message rather than failing.
        if (dialogText == null) {
            return new SpannableString("");
        }

        SpannableString spannableString = new SpannableString(dialogText);
        String dialogLinkText = getContext().getString(R.string.left_panel_disclaimer_dialog_link_text);
        DCheck.isNotNull(dialogLinkText);
        if (dialogLinkText == null) {
            // Implies dialog text cannot be linkified.
            return spannableString;
        }

        // Linkify the last occurrence of link text.
        int i = dialogText.lastIndexOf(dialogLinkText);
        // When the link text does not occur in the dialog text, the error is logged and the text
        // is returned without a link.
        if (i < 0) {
            DCheck.logException(
                    "Cannot find dialogLinkText in dialogText for JustForYouGeneralPersonalizationOptInDialog");
        } else {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge out of the link.
            spannableString.setSpan(
                    getClickableSpan(), i, i + dialogLinkText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return spannableString;
    }

    public void setPositiveButton() {
        emitMetric(mMetricPrefix + ".Accepted");
        // Both accept and close write this key; only accept also writes the two opt-in keys below.
        mKeyValueStoreManager.writeBoolean("just_for_you_enable_personalization", true);

        FragmentActivity activity = getActivity();
        // The helper checks the activity itself and returns early when no card is found.
        removeJustForYouEnablePersonalizationCardIfPresent(activity);

        DCheck.isNotNull(activity);
        Button personalizeButton =
                activity.findViewById(R.id.just_for_you_personalize_feed_button);
        // The personalize button may not be on screen, so it is only hidden when found.
        if (personalizeButton != null) {
            personalizeButton.setVisibility(View.GONE);
        }

        mKeyValueStoreManager.writeBoolean(
                "GeneralPersonalizationOptIn", true);
        mKeyValueStoreManager.writeBoolean(
                "showPersonalizedRecommendationsPref", true);
    }

    /**
     * Close handler: records Closed, writes the same card key as accept and hides the card, but
     * leaves the opt-in keys untouched.
     */
    public void setNegativeButton() {
        emitMetric(mMetricPrefix + ".Closed");
        mKeyValueStoreManager.writeBoolean("just_for_you_enable_personalization", true);
        removeJustForYouEnablePersonalizationCardIfPresent(getActivity());
    }

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reads the flag from the arguments rather than the field, so a re-created dialog keeps
        // its layout; both constructors set the arguments, so requireArguments finds them.
        mIsJustForYouOptInV2ExperimentEnabled =
                requireArguments().getBoolean("isJustForYouOptInV2ExperimentEnabled");
        mMetricPrefix = mIsJustForYouOptInV2ExperimentEnabled ? "DisclaimerV2" : "Disclaimer";
        // Seen is recorded each time onCreateDialog runs, including after the activity is
        // re-created.
        emitMetricForDisclaimerSeen();
        if (mIsJustForYouOptInV2ExperimentEnabled) {
            // Inflated without a parent because the AlertDialog hosts the view through setView.
            View dialogView = requireActivity().getLayoutInflater().inflate(R.layout.just_for_you_legal_disclaimer_dialog, null);
            DCheck.isNotNull(dialogView, "DialogView should not be null");
            if (dialogView == null) {
                return null;
            }

            TextView title = dialogView.findViewById(R.id.just_for_you_legal_dialog_title);
            DCheck.isNotNull(title, "JustForYou legal dialog title should not be null");

            TextView description = dialogView.findViewById(R.id.just_for_you_legal_dialog_message);
            DCheck.isNotNull(description, "JustForYou legal dialog message should not be null");

            AppCompatButton positiveButton = dialogView.findViewById(R.id.just_for_you_legal_accept_button);
            DCheck.isNotNull(positiveButton, "JustForYou legal dialog positiveButton should not be null");

            AppCompatButton negativeButton = dialogView.findViewById(R.id.just_for_you_legal_cancel_button);
            DCheck.isNotNull(negativeButton, "JustForYou legal dialog negativeButton should not be null");

            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_BrowserUI_AlertDialog);
            builder.setView(dialogView);

            // Created before the button listeners so their lambdas can capture it and close it.
            AlertDialog dialog = builder.create();

            String dialogTitle =
                    getContext().getString(R.string.just_for_you_legal_dialog_title);
            DCheck.isNotNull(dialogTitle);
            title.setText(dialogTitle != null ? dialogTitle : "");
            description.setText(getDialogMessage());

            // These custom buttons do not close the dialog on their own, so each handler calls
            // cancel after its writes.
            positiveButton.setOnClickListener(
                    v -> {
                        setPositiveButton();
                        dialog.cancel();
                    });
            negativeButton.setOnClickListener(
                    v -> {
                        setNegativeButton();
                        dialog.cancel();
                    });
            // The custom message view needs its own movement method, since the lookup in onStart
            // targets the standard message view.
            description.setMovementMethod(LinkMovementMethod.getInstance());
            return dialog;
        } else {
            // Older layout: the standard AlertDialog buttons close the dialog after their handlers
            // run.
            AlertDialog.Builder builder =
                    new AlertDialog.Builder(getActivity(), R.style.ThemeOverlay_BrowserUI_AlertDialog);
            builder.setTitle(R.string.left_panel_disclaimer_dialog_header);

            builder.setPositiveButton(
                    R.string.left_panel_disclaimer_dialog_enable, (di, i) -> setPositiveButton());
            builder.setNegativeButton(
                    R.string.left_panel_disclaimer_dialog_close, (di, i) -> setNegativeButton());
            builder.setMessage(getDialogMessage());

            return builder.create();
        }
    }

    /**
     * By onStart the dialog's views exist, so the standard message view can be found.
     */
    @Override
    public final void onStart() {
        super.onStart();

        // Necessary to make link on the dialog clickable.
        Dialog dialog = getDialog();
        DCheck.isNotNull(dialog);
        if (dialog == null) return;
        TextView dialogText = dialog.findViewById(android.R.id.message);
        DCheck.isNotNull(dialogText);
        // The custom layout may have no standard message view, in which case nothing is done here.
        if (dialogText == null) return;
        dialogText.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
