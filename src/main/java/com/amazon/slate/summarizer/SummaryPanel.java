/*
 * Shows a summarizer bottom sheet that displays one content state at a time: a first-run prompt, a
 * progress bar, a rendered summary or an error card. onViewCreated configures the sheet, caches
 * its child views, attaches the button listeners and then renders the state passed in the fragment
 * arguments. Later, showProgressBar, showSummary and showError switch the state by calling
 * hideAllViews first and then revealing only their own views. Summary requests from the buttons go
 * to the SummaryManager of the hosting context, but only when that context implements
 * SummaryManagerProvider. The two nanoTime timestamps set by the show methods are read in
 * onDismiss to record how long the user waited and how long they read.
 */
package com.amazon.slate.summarizer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.BulletSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.actions.FeedbackAction;
import com.amazon.slate.actions.SlateActionSource;
import com.amazon.slate.metrics.MetricReporter;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import gen.base_module.R;

import org.chromium.base.ContextUtils;
import org.chromium.base.metrics.RecordHistogram;
import org.chromium.ui.widget.ChromeBulletSpan;

public class SummaryPanel extends BottomSheetDialogFragment {
    /**
     * These view references are filled from the bottom sheet in onViewCreated. They stay null
     * before that, or when an id is not found, so every use checks for null first.
     */
    public View mBottomSpacer;
    public ImageView mCloseButton;
    public View mErrorCard;
    public View mErrorCardRetryButton;
    public View mFirstRunCard;
    public View mHeader;
    public TextView mHeaderTitle;
    public View mProgressBar;
    public View mSummaryCard;
    /** Records time in nanoseconds from {@link java.lang.System#nanoTime()} (used to measure
     * duration because it is monotonic time) */
    public long mSummaryDisplayTimestampNanos;
    /** Records time in nanoseconds from {@link java.lang.System#nanoTime()} (used to measure
     * duration because it is monotonic time) */
    public long mSummaryRequestTimestampNanos;

    /**
     * Returns the container that BottomSheetDialog places the inflated layout in, or null while no
     * dialog exists. The show methods treat null as nothing to update and return at once.
     */
    public final View getBottomSheetView() {
        Dialog dialog = getDialog();
        return dialog == null ? null : dialog.findViewById(R.id.design_bottom_sheet);
    }

    /**
     * Hides the six section views but leaves the retry button and the header text alone, because
     * each caller sets those itself. Callers run this first so that only the views they turn on
     * afterwards stay visible.
     */
    public final void hideAllViews() {
        if (mHeader != null) mHeader.setVisibility(View.GONE);
        if (mProgressBar != null) mProgressBar.setVisibility(View.GONE);
        if (mFirstRunCard != null) mFirstRunCard.setVisibility(View.GONE);
        if (mSummaryCard != null) mSummaryCard.setVisibility(View.GONE);
        if (mErrorCard != null) mErrorCard.setVisibility(View.GONE);
        if (mBottomSpacer != null) mBottomSpacer.setVisibility(View.GONE);
    }

    @Override
    public final View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the dialog fragment attaches the returned view itself.
        return inflater.inflate(R.layout.summary_panel, container, false);
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        SummaryManager summaryManager = null;
        Context activityContext = getContext();
        // The manager comes from the hosting context. When the context does not implement
        // SummaryManagerProvider, the wtf log is written and everything below is skipped, metrics
        // included.
        if (activityContext instanceof SummaryManagerProvider) {
            summaryManager = ((SummaryManagerProvider) activityContext).getSummaryManager();
        } else {
            Log.wtf(
                    "cr_SummaryPanel",
                    "Context in which SummaryPanel is running is not instanceof"
                            + " SummaryPanelPresenter");
        }

        if (summaryManager != null) {
            // The returned id is discarded; the call is made only for its effect on the manager.
            summaryManager.getNextRequestId();
            RecordHistogram.recordBooleanHistogram("Summarizer.Panel.DismissCount", true);
            long summaryDismissTimestampNanos = System.nanoTime();
            // A visible progress bar means the panel closed while it was still waiting. The zero
            // check skips a request time that was never set, since the field starts at 0. Example:
            // a request at 1_000_000_000 ns and a dismiss at 3_500_000_000 ns give 2_500_000_000 /
            // 1_000_000 = 2500 ms.
            if (mProgressBar != null
                    && mProgressBar.getVisibility() == View.VISIBLE
                    && mSummaryRequestTimestampNanos != 0L) {
                RecordHistogram.recordTimesHistogram(
                        (summaryDismissTimestampNanos - mSummaryRequestTimestampNanos) / 1_000_000,
                        "Summarizer.TimeToRequestAbandonment");
            }
            // The same rule applies to a visible summary card. The time since showSummary stamped
            // its display is reported in milliseconds, and 0 means showSummary never reached that
            // point.
            if (mSummaryCard != null
                    && mSummaryCard.getVisibility() == View.VISIBLE
                    && mSummaryDisplayTimestampNanos != 0L) {
                RecordHistogram.recordTimesHistogram(
                        (summaryDismissTimestampNanos - mSummaryDisplayTimestampNanos) / 1_000_000,
                        "Summarizer.Panel.SummaryEngagementTime");
            }
        }
    }

    @Override
    public final void onStop() {
        // Dismisses with state loss allowed because stop can come after the fragment manager has
        // saved its state, when a plain dismiss would throw. A panel that is not visible is left
        // alone.
        if (isVisible()) {
            this.dismissAllowingStateLoss();
        }
        super.onStop();
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // All sheet configuration needs the container view, so the whole block is skipped when
        // there is no dialog.
        View bottomSheetRoot = getBottomSheetView();
        if (bottomSheetRoot != null) {
            BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetRoot);
            // Sizes are given in dp and converted with the system display metrics, then truncated
            // by the int cast. At density 2.0, 640.5 dp becomes 1281 px, and the 72.5 dp offset
            // below becomes 145 px.
            bottomSheetBehavior.setMaxWidth(
                    (int)
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    640.5f,
                                    Resources.getSystem().getDisplayMetrics()));
            bottomSheetBehavior.setExpandedOffset(
                    (int)
                            TypedValue.applyDimension(
                                    TypedValue.COMPLEX_UNIT_DIP,
                                    72.5f,
                                    Resources.getSystem().getDisplayMetrics()));
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            // With collapsed skipped, a downward drag that would settle at the collapsed height
            // hides the sheet instead.
            bottomSheetBehavior.setSkipCollapsed(true);
            // 1000 * 1000 * 1000 = 1,000,000,000 still fits in an int. A threshold this high means
            // practically no release speed exceeds it.
            bottomSheetBehavior.setSignificantVelocityThreshold(1000 * 1000 * 1000);
            // Each time the sheet settles half-expanded or expanded, one sample is added to that
            // state's count histogram. Other states are not recorded.
            bottomSheetBehavior.addBottomSheetCallback(
                    new BottomSheetBehavior.BottomSheetCallback() {
                        @Override
                        public void onStateChanged(@NonNull View bottomSheet, int newState) {
                            if (newState == BottomSheetBehavior.STATE_HALF_EXPANDED) {
                                RecordHistogram.recordCount100Histogram(
                                        1, "Summarizer.Panel.HalfExpandedStateCount");
                            } else if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                                RecordHistogram.recordCount100Histogram(
                                        1, "Summarizer.Panel.ExpandedStateCount");
                            }
                        }

                        @Override
                        public void onSlide(@NonNull View bottomSheet, float slideOffset) {}
                    });
        }

        // Lookups are limited to the sheet container, and a missing id leaves its field null.
        View bottomSheetView = getBottomSheetView();
        if (bottomSheetView != null) {
            mHeader = bottomSheetView.findViewById(R.id.summary_panel_header);
            mHeaderTitle = bottomSheetView.findViewById(R.id.summary_panel_header_title);
            mCloseButton = bottomSheetView.findViewById(R.id.close_button);
            mProgressBar = bottomSheetView.findViewById(R.id.progress_bar);
            mFirstRunCard = bottomSheetView.findViewById(R.id.first_run_card);
            mSummaryCard = bottomSheetView.findViewById(R.id.summary_card);
            mBottomSpacer = bottomSheetView.findViewById(R.id.bottom_spacer);
            mErrorCard = bottomSheetView.findViewById(R.id.summary_error_card);
            mErrorCardRetryButton = bottomSheetView.findViewById(R.id.summary_panel_retry_button);
        }

        // Listeners are attached only when the container exists, and after the fields above are
        // filled, because the retry and close listeners are taken from those fields.
        View bottomSheetRoot1 = getBottomSheetView();
        if (bottomSheetRoot1 != null) {
            View firstRunCardSummarizeButton =
                    bottomSheetRoot1.findViewById(R.id.first_run_card_summarize_button);
            if (firstRunCardSummarizeButton != null) {
                // This button's id is not the retry id, so a click records sample 1 of
                // FirstRunCard. Sample 0 is recorded when the card is shown, and sample 2 by the
                // learn-more button.
                firstRunCardSummarizeButton.setOnClickListener(
                        v -> {
                            // Whether user clicked this button the first time or in the error card,
                            // note that the user intends to create a summary.
                            if (v.getId() == R.id.summary_panel_retry_button) {
                                RecordHistogram.recordBooleanHistogram(
                                        "Summarizer.ErrorCard.RetryButtonClicked", true);
                            } else {
                                RecordHistogram.recordExactLinearHistogram(
                                        1, 3, "Summarizer.FirstRunCard");
                            }

                            SummaryManager summaryManager = null;
                            Context activityContext = getContext();
                            if (activityContext instanceof SummaryManagerProvider) {
                                summaryManager =
                                        ((SummaryManagerProvider) activityContext)
                                                .getSummaryManager();
                            } else {
                                Log.wtf(
                                        "cr_SummaryPanel",
                                        "Context in which SummaryPanel is running is not"
                                                + " instanceof SummaryPanelPresenter");
                            }

                            // Without a provider, the click records only its metric and no summary
                            // request is sent.
                            if (summaryManager != null) {
                                summaryManager.onSummarizationRequest();
                            }
                        });
            }

            if (mErrorCardRetryButton != null) {
                // This is the same handler as the summarize button, but here the id matches the
                // retry button. The retry-click histogram is recorded instead of a FirstRunCard
                // sample.
                mErrorCardRetryButton.setOnClickListener(
                        v -> {
                            // Whether user clicked this button the first time or in the error card,
                            // note that the user intends to create a summary.
                            if (v.getId() == R.id.summary_panel_retry_button) {
                                RecordHistogram.recordBooleanHistogram(
                                        "Summarizer.ErrorCard.RetryButtonClicked", true);
                            } else {
                                RecordHistogram.recordExactLinearHistogram(
                                        1, 3, "Summarizer.FirstRunCard");
                            }

                            SummaryManager summaryManager = null;
                            Context activityContext = getContext();
                            if (activityContext instanceof SummaryManagerProvider) {
                                summaryManager =
                                        ((SummaryManagerProvider) activityContext)
                                                .getSummaryManager();
                            } else {
                                Log.wtf(
                                        "cr_SummaryPanel",
                                        "Context in which SummaryPanel is running is not"
                                                + " instanceof SummaryPanelPresenter");
                            }

                            if (summaryManager != null) {
                                summaryManager.onSummarizationRequest();
                            }
                        });
            }

            View feedbackButton = bottomSheetRoot1.findViewById(R.id.leave_feedback_button);
            if (feedbackButton != null) {
                feedbackButton.setOnClickListener(
                        v -> {
                            // Builds the feedback action from the clicked view's context, with the
                            // summarization category and a reporter prefixed "Summarizer", and
                            // runs it at once.
                            FeedbackAction feedbackAction =
                                    new FeedbackAction(
                                            v.getContext(),
                                            R.string.feedback_category_summarization_feature,
                                            SlateActionSource.SUMMARIZER,
                                            MetricReporter.withPrefixes("Summarizer"));
                            feedbackAction.run();
                            // Sample 2 of SummaryCard counts feedback clicks. Sample 0 marks the
                            // card being shown, and sample 1 a learn-more click.
                            RecordHistogram.recordExactLinearHistogram(
                                    2, 3, "Summarizer.SummaryCard");
                        });
            }

            View firstRunCardLearnMorebutton =
                    bottomSheetRoot1.findViewById(R.id.first_run_card_learn_more_button);
            View summaryCardLearnMoreButton =
                    bottomSheetRoot1.findViewById(R.id.summary_card_learn_more_button);

            // One listener serves both learn-more buttons, and the clicked view's id picks the
            // histogram.
            View.OnClickListener learnMoreButtonOnClickListener =
                    v -> {
                        // The button's context is unwrapped to its Activity, so the help page is
                        // launched from that Activity.
                        Activity activity = SlateContextUtilities.unwrapActivityFromContext(v.getContext());

                        Uri webpageSummaryUri =
                                Uri.parse(
                                        "https://www.help.example/gp/help/customer/display.html?nodeId=200775270#webpage-summary");
                        // setPackage limits the VIEW intent to this app's own package, so the page
                        // opens here rather than in another app. The extras are the standard
                        // browser keys naming the calling app and asking for a new tab.
                        activity.startActivity(
                                new Intent(Intent.ACTION_VIEW, webpageSummaryUri)
                                        .putExtra(
                                                "com.android.browser.application_id",
                                                activity.getPackageName())
                                        .putExtra("create_new_tab", true)
                                        .setPackage(activity.getPackageName()));

                        // A click on the first-run button records FirstRunCard sample 2. Any other
                        // caller, here the summary-card button, records SummaryCard sample 1.
                        if (v.getId() == R.id.first_run_card_learn_more_button) {
                            RecordHistogram.recordExactLinearHistogram(
                                    2, 3, "Summarizer.FirstRunCard");
                        } else {
                            RecordHistogram.recordExactLinearHistogram(
                                    1, 3, "Summarizer.SummaryCard");
                        }
                    };

            if (firstRunCardLearnMorebutton != null) {
                firstRunCardLearnMorebutton.setOnClickListener(learnMoreButtonOnClickListener);
            }

            if (summaryCardLearnMoreButton != null) {
                summaryCardLearnMoreButton.setOnClickListener(learnMoreButtonOnClickListener);
            }

            if (mCloseButton != null) {
                mCloseButton.setOnClickListener(
                        v -> {
                            // The panel is dismissed only while visible, but the click is counted
                            // either way.
                            if (this.isVisible()) {
                                this.dismissAllowingStateLoss();
                            }
                            RecordHistogram.recordBooleanHistogram(
                                    "Summarizer.Panel.CloseButtonClick", true);
                        });
            }
        }

        // show the first run card, progress bar, summary card, or error card based on summary
        // panel state on showing the bottom sheet
        Bundle arguments = getArguments();
        // The arguments are set by the code that creates the panel. Without them, the sheet keeps
        // the visibility its layout was inflated with.
        if (arguments != null) {
            // A missing or unlisted state value matches no branch, so nothing is shown or hidden.
            SummaryPanelState summaryPanelState =
                    (SummaryPanelState) arguments.getSerializable("summary_panel_state");
            if (summaryPanelState == SummaryPanelState.FIRST_RUN) {
                View bottomSheetView1 = getBottomSheetView();
                // FIRST_RUN is rendered inline rather than through a show method. It stops early
                // when there is no container.
                if (bottomSheetView1 == null) return;

                BottomSheetBehavior bottomSheetBehavior =
                        BottomSheetBehavior.from(bottomSheetView1);
                bottomSheetBehavior.setFitToContents(true);

                hideAllViews();

                // Show first run card
                if (mFirstRunCard != null) {
                    mFirstRunCard.setVisibility(View.VISIBLE);
                }

                // Sample 0 of FirstRunCard marks the card being shown.
                RecordHistogram.recordExactLinearHistogram(0, 3, "Summarizer.FirstRunCard");
            } else if (summaryPanelState == SummaryPanelState.PROGRESS_BAR) {
                showProgressBar();
            } else if (summaryPanelState == SummaryPanelState.SUMMARY) {
                String summary = arguments.getString("summary_panel_summary");
                // A null summary leaves the layout as inflated. An empty string still reaches
                // showSummary, which sets empty text.
                if (summary != null) {
                    showSummary(summary);
                }
            } else if (summaryPanelState == SummaryPanelState.ERROR) {
                // getInt returns 0 when the key is absent, and 0 falls into the generic error with
                // the retry button shown.
                int errorCode = arguments.getInt("summary_panel_error");
                showError(errorCode);
            }
        }
    }

    /**
     * Switches to the error state with the normal header title. It does nothing when there is no
     * sheet container.
     */
    public final void showError(int errorCode) {
        View bottomSheetView = getBottomSheetView();
        if (bottomSheetView == null) return;

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        bottomSheetBehavior.setFitToContents(true);

        hideAllViews();

        if (mHeaderTitle != null) {
            mHeaderTitle.setText(R.string.summary_panel_header_title);
        }

        if (mHeader != null) {
            mHeader.setVisibility(View.VISIBLE);
        }

        // Display a different error message based on the error code.
        // The retry button is only shown for errors other than "blocked", "too long" and
        // "too short".
        int errorTextId;
        // The retry button's visibility is set in every branch because hideAllViews does not touch
        // it. Without that, a retry button left visible by an earlier error would stay visible.
        // Any code outside 434, 435 and 436, such as 0 or 500, takes the last branch.
        if (errorCode == 435) {
            errorTextId = R.string.summary_panel_error_message_request_blocked;
            if (mErrorCardRetryButton != null) {
                mErrorCardRetryButton.setVisibility(View.GONE);
            }
        } else if (errorCode == 436) {
            errorTextId = R.string.summary_panel_error_message_request_too_long;
            if (mErrorCardRetryButton != null) {
                mErrorCardRetryButton.setVisibility(View.GONE);
            }
        } else if (errorCode == 434) {
            errorTextId = R.string.summary_panel_error_message_request_too_short;
            if (mErrorCardRetryButton != null) {
                mErrorCardRetryButton.setVisibility(View.GONE);
            }
        } else {
            errorTextId = R.string.summary_panel_error_message_other;
            if (mErrorCardRetryButton != null) {
                mErrorCardRetryButton.setVisibility(View.VISIBLE);
            }
        }

        // The error text view is looked up on each call rather than cached in a field.
        TextView errorText = bottomSheetView.findViewById(R.id.summary_panel_error_text);
        if (errorText != null) {
            errorText.setText(errorTextId);
        }

        if (mErrorCard != null) {
            mErrorCard.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Switches to the waiting state and restarts the request clock. Without a container,
     * everything is skipped, including the clock.
     */
    public final void showProgressBar() {
        View bottomSheetView = getBottomSheetView();
        if (bottomSheetView == null) return;

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        bottomSheetBehavior.setFitToContents(true);

        hideAllViews();

        if (mHeaderTitle != null) {
            mHeaderTitle.setText(R.string.summary_panel_header_title_creating);
        }

        if (mHeader != null) {
            mHeader.setVisibility(View.VISIBLE);
        }

        if (mProgressBar != null) {
            mProgressBar.setVisibility(View.VISIBLE);
        }

        // Overwrites any earlier request time, so the abandonment time in onDismiss is measured
        // from the latest request.
        mSummaryRequestTimestampNanos = System.nanoTime();
    }

    /**
     * Renders the summary as HTML in a half-expanded sheet, records that the card was shown, and
     * starts the reading clock.
     */
    public final void showSummary(String summary) {
        View bottomSheetView = getBottomSheetView();
        if (bottomSheetView == null) return;

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetView);
        // Turning fit-to-contents off lets the sheet use the half-expanded state. The 96.5 dp peek
        // height becomes 289 px at density 3.0 (289.5, truncated by the cast).
        bottomSheetBehavior.setFitToContents(false);
        bottomSheetBehavior.setPeekHeight(
                (int)
                        TypedValue.applyDimension(
                                TypedValue.COMPLEX_UNIT_DIP,
                                96.5f,
                                Resources.getSystem().getDisplayMetrics()));
        // Unlike the other show methods, this one sets the sheet state explicitly and opens it
        // half-expanded.
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HALF_EXPANDED);

        hideAllViews();

        if (mHeaderTitle != null) {
            mHeaderTitle.setText(R.string.summary_panel_header_title);
        }

        if (mHeader != null) {
            mHeader.setVisibility(View.VISIBLE);
        }

        TextView summaryTextView =
                bottomSheetView.findViewById(R.id.summary_text);
        if (summaryTextView != null) {
            Spanned summarySpanned;
            // TextUtils.isEmpty is also true for null, so a null or empty summary gives empty text
            // without any parsing.
            if (TextUtils.isEmpty(summary)) {
                summarySpanned = new SpannableString("");
            } else {
                // Legacy mode separates block elements with blank lines, which is where the
                // trailing whitespace comes from.
                summarySpanned = Html.fromHtml(summary, Html.FROM_HTML_MODE_LEGACY);

                // Remove the trailing white space added by Html.fromHtml
                SpannableStringBuilder ssb = new SpannableStringBuilder(summarySpanned);
                // Deletes one trailing character at a time. For example, "Point one.\n\n" becomes
                // "Point one.", and text that is all whitespace becomes empty.
                while (ssb.length() > 0 && Character.isWhitespace(ssb.charAt(ssb.length() - 1))) {
                    ssb.delete(ssb.length() - 1, ssb.length());
                }

                // Replace each BulletSpan produced by Html.fromHtml with a ChromeBulletSpan
                for (BulletSpan span : ssb.getSpans(0, ssb.length(), BulletSpan.class)) {
                    int start = ssb.getSpanStart(span);
                    int end = ssb.getSpanEnd(span);

                    // getSpans returned a separate array, so removing spans inside the loop does
                    // not disturb the iteration. The replacement covers the same start..end range,
                    // which was already trimmed above.
                    ssb.removeSpan(span);
                    // The new span is built from the application context. SPAN_EXCLUSIVE_EXCLUSIVE
                    // keeps text inserted later at either edge outside the bullet.
                    ssb.setSpan(
                            new ChromeBulletSpan(
                                    ContextUtils.sApplicationContext),
                            start,
                            end,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                summarySpanned = ssb;
            }

            summaryTextView.setText(summarySpanned);
        }

        if (mSummaryCard != null) {
            mSummaryCard.setVisibility(View.VISIBLE);

            // Sample 0 of SummaryCard is recorded on every call that shows the card, so repeated
            // calls count again.
            RecordHistogram.recordExactLinearHistogram(0, 3, "Summarizer.SummaryCard");
        }

        if (mBottomSpacer != null) {
            mBottomSpacer.setVisibility(View.VISIBLE);
        }

        // Stamped last, after the card is shown. onDismiss turns it into engagement time only
        // while the card is still visible.
        mSummaryDisplayTimestampNanos = System.nanoTime();
    }

    /**
     * These values are written into the arguments bundle under "summary_panel_state" and read back
     * in onViewCreated. Like any Java enum, they can be stored with putSerializable.
     */
    public enum SummaryPanelState {
        FIRST_RUN,
        PROGRESS_BAR,
        SUMMARY,
        ERROR,
    }
}
