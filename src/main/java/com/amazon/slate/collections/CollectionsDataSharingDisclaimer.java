/*
 * Shows a dialog asking the user to agree to data sharing for collections, with two text variants
 * chosen by mIsInDeprecatedPrivacyOptOutExperiment. onCreateDialog inflates the layout, fills the
 * title, subheading and description for that variant, and wires the help link, the not-now button
 * and the agree button. Each of the three dismisses the dialog and records an action code through
 * recordActionHistogram. Agreeing also writes the matching privacy setting and, when a listener
 * was supplied, restarts batch categorization on that listener's presenter and shows its gallery
 * view. Callers set the flag and listener before showing, and only the flag survives re-creation,
 * through onSaveInstanceState.
 */
package com.amazon.slate.collections;

import amazon.fluid.widget.EnumOrdinalUtility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.policy.CollectionsPolicy$LazyHolder;
import com.amazon.slate.settings.SlatePrefServiceBridge;
import com.amazon.slate.settings.privacy.DataSharingSettings;
import com.amazon.slate.settings.privacy.SlatePrivacyOptOutSettings;
import com.google.android.material.button.MaterialButton;

import gen.base_module.R;

import java.util.Optional;
import java.util.function.Consumer;

import J.N;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.ui.text.SpanApplier;
import org.chromium.ui.text.SpanApplier$SpanInfo;

/**
 * Public fields are assigned by callers before the dialog is shown; onCreateDialog replaces
 * mActivity with the fragment's host activity.
 */
public final class CollectionsDataSharingDisclaimer extends DialogFragment {
    public SlateActivity mActivity;
    /**
     * True selects the deprecated text, the opt-out branch of the agree handler and the deprecated
     * histogram name; it is false until a caller or the saved state sets it.
     */
    public boolean mIsInDeprecatedPrivacyOptOutExperiment;
    /**
     * Empty by default. When present, the agree click casts the held value to
     * SlateCollectionsGalleryPresenter$DisclaimerAgreeListener, so any other type fails with
     * ClassCastException.
     */
    public Optional mOnAgreeClickedListener;

    /**
     * The fragment manager re-creates a shown dialog through this constructor when the activity is
     * re-created; onCreateDialog takes the activity from the host and the flag from the saved state.
     */
    public CollectionsDataSharingDisclaimer() {
        this(null);
    }

    /**
     * The activity passed here is only a starting value, because onCreateDialog overwrites it from
     * requireActivity.
     */
    public CollectionsDataSharingDisclaimer(SlateActivity activity) {
        mActivity = activity;
        // Starts empty, and a re-created fragment keeps it empty because onSaveInstanceState
        // stores only the flag, so agreeing after re-creation skips all presenter work.
        mOnAgreeClickedListener = Optional.empty();
    }

    /**
     * Must run while the fragment is attached, since requireActivity throws otherwise; the cast
     * throws ClassCastException unless the host is a SlateActivity.
     */
    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflates with the fragment's host: the activity given to the constructor, or the
        // re-created one.
        mActivity = (SlateActivity) requireActivity();
        // A null bundle means a first creation, so the flag keeps the value the caller assigned;
        // after re-creation the saved value is used instead.
        if (savedInstanceState != null) {
            mIsInDeprecatedPrivacyOptOutExperiment =
                    savedInstanceState.getBoolean("isInDeprecatedPrivacyOptOutExperiment");
        }
        Activity activity = mActivity;
        // Inflated without a parent because AlertDialog.Builder.setView attaches the view later;
        // layout parameters on the root element are therefore not applied.
        View view = activity.getLayoutInflater()
                .inflate(R.layout.collections_data_sharing_disclaimer, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        // Strings and colours below come from the inflated view's context, which the link span
        // also captures for its drawing.
        final Context context = view.getContext();
        TextView titleView =
                (TextView)
                        view.findViewById(R.id.collections_data_sharing_disclaimer_title);
        // Every view lookup is null-checked, so a layout without one of these ids simply skips
        // that text or button.
        if (titleView != null) {
            if (mIsInDeprecatedPrivacyOptOutExperiment) {
                // Html.fromHtml lets the title and subheading resources carry markup, while the
                // deprecated description further down is set as plain text.
                titleView.setText(
                        Html.fromHtml(
                                context.getString(
                                        R.string
                                                .tablet_collections_deprecated_data_sharing_disclaimer_title)));
            } else {
                titleView.setText(
                        Html.fromHtml(
                                context.getString(
                                        R.string.tablet_collections_data_sharing_disclaimer_title)));
            }
        }
        TextView subheadingView =
                (TextView)
                        view.findViewById(
                                R.id.collections_data_sharing_disclaimer_subheading);
        if (subheadingView != null) {
            if (mIsInDeprecatedPrivacyOptOutExperiment) {
                subheadingView.setText(
                        Html.fromHtml(
                                context.getString(
                                        R.string
                                                .tablet_collections_deprecated_data_sharing_disclaimer_subheading)));
            } else {
                subheadingView.setText(
                        Html.fromHtml(
                                context.getString(
                                        R.string
                                                .tablet_collections_data_sharing_disclaimer_description)));
            }
        }
        TextView descriptionView =
                (TextView)
                        view.findViewById(
                                R.id.collections_data_sharing_disclaimer_description_text);
        if (descriptionView != null) {
            if (mIsInDeprecatedPrivacyOptOutExperiment) {
                descriptionView.setText(
                        context.getString(
                                R.string
                                        .tablet_collections_deprecated_data_sharing_disclaimer_description));
            } else {
                // SpanApplier removes the <link> and </link> markers from the resource text and
                // makes the text between them clickable; a newline is appended after the resource.
                descriptionView.setText(
                        SpanApplier.applySpans(
                                context.getString(
                                                R.string.data_sharing_disclaimer_description)
                                        + "\n",
                                new SpanApplier$SpanInfo(
                                        new ClickableSpan() {
                                            @Override
                                            public final void onClick(View widget) {
                                                // Dismisses first, then opens the help page in a new
                                                // tab with the FROM_CHROME_UI launch type and
                                                // records action 4.
                                                dismiss();
                                                mActivity.openNewTab(
                                                        TabLaunchType.FROM_CHROME_UI,
                                                        "https://www.vendor.example/gp/help/customer/display.html?nodeId=200775270");
                                                recordActionHistogram(4);
                                            }

                                            @Override
                                            public final void updateDrawState(TextPaint textPaint) {
                                                // Keeps the default link drawing, then recolours the
                                                // text with silk_primary_fixed, adds 0.01 em letter
                                                // spacing and turns the underline off.
                                                super.updateDrawState(textPaint);
                                                textPaint.setColor(
                                                        context.getColor(
                                                                R.color.silk_primary_fixed));
                                                textPaint.setLetterSpacing(0.01f);
                                                textPaint.setUnderlineText(false);
                                            }
                                        },
                                        "<link>",
                                        "</link>")));
                // Without LinkMovementMethod the TextView would not pass taps to the
                // ClickableSpan.
                descriptionView.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
        MaterialButton notNowButton =
                (MaterialButton) view.findViewById(R.id.not_now_button_text);
        if (notNowButton != null) {
            notNowButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            // Declining changes no setting and never calls the agree listener; it
                            // only records action 5.
                            dismiss();
                            recordActionHistogram(5);
                        }
                    });
        }
        MaterialButton agreeButton =
                (MaterialButton)
                        view.findViewById(R.id.collections_data_sharing_disclaimer_agree_button);
        if (agreeButton != null) {
            agreeButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View v) {
                            dismiss();
                            // In the deprecated variant the bridge instance is passed with false
                            // to N.MM4dD4fW, PrivacyOptOut is stored as true in the key-value
                            // store and the opt-out settings are synced, in that order; otherwise
                            // the product-improvement state is set to 4.
                            if (mIsInDeprecatedPrivacyOptOutExperiment) {
                                final SlatePrefServiceBridge instance =
                                        SlatePrefServiceBridge.getInstance();
                                // getClass() throws NullPointerException here if getInstance
                                // returned null, so the call below never gets a null bridge.
                                instance.getClass();
                                N.MM4dD4fW(instance, false);
                                KeyValueStoreManager$LazyHolder.INSTANCE.writeBoolean(
                                        "PrivacyOptOut", true);
                                SlatePrivacyOptOutSettings.sync();
                            } else {
                                DataSharingSettings.setProductImprovementEnabledState(4);
                            }
                            // Action 2 is recorded after the setting is written, whichever branch
                            // ran.
                            recordActionHistogram(2);
                            // Runs only when a caller supplied a listener. The two first-run
                            // categorization keys are removed from the policy's key-value store,
                            // then a new CollectionsBatchTabsCategorizer built from the
                            // presenter's activity, collections manager and event bus is triggered
                            // with reason DataSharingAgreed, and the gallery view is shown last.
                            mOnAgreeClickedListener.ifPresent(
                                    new Consumer() {
                                        @Override
                                        public final void accept(Object obj) {
                                            SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter =
                                                    ((SlateCollectionsGalleryPresenter$DisclaimerAgreeListener)
                                                                    obj)
                                                            .mPresenter;
                                            KeyValueStoreManager keyValueStoreManager =
                                                    CollectionsPolicy$LazyHolder.INSTANCE
                                                            .mKeyValueStoreManager;
                                            keyValueStoreManager.remove(
                                                    "collectionsFirstRunBatchCategorizationCompleted");
                                            keyValueStoreManager.remove(
                                                    "collectionsFirstRunBatchCategorizationNumRetryAttempts");
                                            new CollectionsBatchTabsCategorizer(
                                                            slateCollectionsGalleryPresenter
                                                                    .mActivity,
                                                            slateCollectionsGalleryPresenter
                                                                    .mCollectionsManager,
                                                            slateCollectionsGalleryPresenter
                                                                    .mEventBus)
                                                    .triggerBatchCategorization(
                                                            "DataSharingAgreed",
                                                            new SlateCollectionsGalleryPresenter$BatchCategorizedListener(
                                                                    slateCollectionsGalleryPresenter));
                                            slateCollectionsGalleryPresenter.showGalleryView();
                                        }
                                    });
                        }
                    });
        }
        AlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the key onCreateDialog reads back; the activity and the agree listener are
        // not saved.
        outState.putBoolean("isInDeprecatedPrivacyOptOutExperiment", mIsInDeprecatedPrivacyOptOutExperiment);
    }

    /**
     * Records action code i (this class passes 2 for agree, 4 for the help link and 5 for not now)
     * through EnumOrdinalUtility.ordinal into an exact linear histogram with bound 5. The
     * histogram name depends on the flag, so the two variants are counted separately.
     */
    public final void recordActionHistogram(int i) {
        if (mIsInDeprecatedPrivacyOptOutExperiment) {
            RecordHistogram.recordExactLinearHistogram(
                    EnumOrdinalUtility.ordinal(i), 5, "CollectionsDataSharing.DeprecatedDisclaimer.Action");
        } else {
            RecordHistogram.recordExactLinearHistogram(
                    EnumOrdinalUtility.ordinal(i), 5, "CollectionsDataSharing.Disclaimer.Action");
        }
    }
}
