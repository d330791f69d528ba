/*
 * Records a click, then checks whether the activity is a SlateActivity whose account manager
 * reports a signed-in account. If it does, the action shows the star rating feedback dialog and
 * records that it was seen; otherwise it shows a login-required dialog. The action hands itself to
 * the dialog through mAction and implements the snackbar controller interface.
 */
package com.amazon.slate.actions;

import android.app.FragmentManager;
import android.text.TextUtils;

import com.amazon.map.SlateMAPAccountManager;
import com.amazon.slate.LoginRequiredDialog;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.starratingfeedbackwidget.StarRatingFeedbackDialog;
import com.amazon.slate.map.SlateMapClient;
import com.amazon.slate.metrics.MetricReporter;

import org.chromium.chrome.browser.ui.messages.snackbar.SnackbarManager$SnackbarController;

/**
 * Opens the star rating feedback dialog for a signed-in user, otherwise asks the user to sign in first.
 */
public final class OpenStarRatingFeedbackDialogAction
        extends ChromeActivityBasedSlateAction implements SnackbarManager$SnackbarController  {
    /**
     * Reporter prefixed "RightPanel", shared by the click, show-dialog and show-login metrics
     * emitted in runImpl.
     */
    public final MetricReporter mMetricReporter = MetricReporter.withPrefixes("RightPanel");

    public OpenStarRatingFeedbackDialogAction(SlateActivity activity) {
        super(activity);
    }

    @Override
    public void runImpl() {
        // The click metric is emitted before any check, so it counts even when the activity is not
        // a SlateActivity and nothing is shown.
        mMetricReporter.emitMetric(1, "StarRatingClicked");

        if (!(mActivity instanceof SlateActivity)) {
            return;
        }

        SlateActivity activity = (SlateActivity) mActivity;

        SlateMapClient slateMapClient = activity.getSlateMapClient();
        // A missing map client or a missing account manager leaves accountManager null, and both
        // cases fall through to the login dialog.
        SlateMAPAccountManager accountManager = (slateMapClient == null)
                ? null
                : slateMapClient.getSlateMAPAccountManager();
        if (accountManager != null && accountManager.getAmazonAccount() != null) {
            FragmentManager fragmentManager = activity.getFragmentManager();
            StarRatingFeedbackDialog f = new StarRatingFeedbackDialog();
            // The dialog is given this action before it is shown.
            f.mAction = this;
            // The fragment tag joins the two strings with a dot, giving
            // "StarRatingFeedbackDialog.StarRatingFeedbackDialog".
            f.show(fragmentManager,
                    TextUtils.join(".", new String[] {"StarRatingFeedbackDialog", "StarRatingFeedbackDialog"}));
            // The dialog's reporter may be null, so the "Seen" metric is only emitted when it
            // exists.
            MetricReporter dialogReporter = f.mMetricReporter;
            if (dialogReporter != null) {
                dialogReporter.emitMetric(1, "Seen");
            }
            mMetricReporter.emitMetric(1, "StarRatingShowRateDialog");
            return;
        }

        // This dialog goes through the support fragment manager, while the feedback dialog above
        // uses the platform FragmentManager.
        LoginRequiredDialog.showDefaultBehaviorDialog(LoginRequiredDialog.STAR_RATING_TITLE,
                LoginRequiredDialog.DEFAULT_MESSAGE,
                MetricReporter.withPrefixes("StarRating"),
                activity.getSupportFragmentManager(),
                "StarRatingLoginRequiredDialog");
        mMetricReporter.emitMetric(1, "StarRatingShowLoginDialog");
    }
}
