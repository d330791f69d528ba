/*
 * Shows a start-page banner that invites the user to import bookmarks from the cloud, and starts
 * the import flow when either button is tapped. A TutorialBannerPresenter is handed in through
 * setPresenter; init shows it and records seen metrics, and isEnabled keeps the banner off once
 * the flow has completed. Both buttons first drop the banner. Dismiss then reloads the bookmarks
 * and completes the flow, while accept opens the instructions screen after setting its accept and
 * cancel actions. A listener registered on the controller in the constructor writes the dismissed
 * flag when the flow completes, and destroy unregisters it.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.view.View;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.key_value_store.KeyValueStoreManager;
import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.CloudBookmarksPolicy;

import gen.base_module.R;

/** Call to action to import bookmarks from the cloud. */
public final class CloudBookmarksTutorial implements TutorialBannerPresenter$Tutorial {
    /**
     * The banner's layout resource id also serves as its view type, returned by getViewType.
     */
    public static final int VIEW_TYPE = R.layout.cloud_bookmarks_tutorial_banner;

    public final ImportOnboardingController mImportOnboardingController;
    public final MetricReporter mMetricReporter;
    public final CloudBookmarksTutorialFlowListener mWorkflowListener;

    public TutorialBannerPresenter mPresenter;

    public CloudBookmarksTutorial(ImportOnboardingController importOnboardingController,
            MetricReporter metricReporter) {
        mImportOnboardingController = importOnboardingController;
        mMetricReporter = metricReporter;
        mWorkflowListener = new CloudBookmarksTutorialFlowListener(this);
        // The listener is removed only in destroy; the controller clears its list after notifying,
        // so this listener fires at most once.
        mImportOnboardingController.mFlowListeners.addObserver(mWorkflowListener);
    }

    @Override
    public void bind(RecyclablePresenter$ViewHolder holder) {
        // bind expects a holder built by CloudBookmarksTutorialViewHolderBuilder; any other type
        // is only logged, so the cast below would then throw.
        if (!(holder instanceof CloudBookmarksTutorial$ViewHolder)) DCheck.logException();
        CloudBookmarksTutorial$ViewHolder buttonHolder = (CloudBookmarksTutorial$ViewHolder)holder;

        buttonHolder.mDismiss.setOnClickListener(new View.OnClickListener() {
            // Implicitly attached to the enclosing CloudBookmarksTutorial instance
            @Override
            public void onClick(View v) {
                dismiss();
                mMetricReporter.emitMetric(1, "Dismiss");
                CloudBookmarksTutorialFlowListener listener =
                        new CloudBookmarksTutorialFlowListener(CloudBookmarksTutorial.this);
                // Reload the bookmarks, then complete the flow
                BookmarksPageContent pageContent = mImportOnboardingController.mPageContent;
                // The observer is subscribed before the reload so it is in place for the result.
                // When the bookmarks arrive, the kind 2 task shows the just-in-time tutorial and
                // completes the flow, which writes the dismissed flag.
                pageContent.subscribeObserver(new ImportOnboardingControllerObserver(
                        mImportOnboardingController,
                        new ImportOnboardingControllerFlowTask(
                                mImportOnboardingController, listener, 2)));
                pageContent.reloadCurrentFolder();
            }
        });

        buttonHolder.mAccept.setOnClickListener(new View.OnClickListener() {
            // Implicitly attached to the enclosing CloudBookmarksTutorial instance
            @Override
            public void onClick(View v) {
                dismiss();
                mMetricReporter.emitMetric(1, "Accept");
                CloudBookmarksTutorialFlowListener listener =
                        new CloudBookmarksTutorialFlowListener(CloudBookmarksTutorial.this);
                // Show the instructions screen; accepting it reloads the bookmarks first
                ImportInstructionsScreenController screenController =
                        mImportOnboardingController.mInstructionsScreenController;
                // Kind 1 reloads the bookmarks first and then runs the same final step as the
                // dismiss path, so accepting also completes the flow.
                screenController.mAcceptAction = new ImportOnboardingControllerFlowTask(
                        mImportOnboardingController, listener, 1);
                // Cancel reloads and shows the just-in-time tutorial but never notifies the flow
                // listeners. The dismissed flag is therefore not written, and the banner can be
                // enabled again.
                screenController.mCancelAction =
                        new ImportOnboardingControllerTask(1, mImportOnboardingController);
                screenController.show("Banner");
            }
        });
    }

    @Override
    public void destroy() {
        mImportOnboardingController.mFlowListeners.removeObserver(mWorkflowListener);
    }

    @Override
    public int getViewType() {
        return VIEW_TYPE;
    }

    @Override
    public void init() {
        // Until a presenter is set there is nothing to show, so init does nothing and sends no
        // metrics.
        if (mPresenter != null) {
            mPresenter.show();
            mMetricReporter.emitMetric(1, "Seen");
            // Set dimension to say if the user saw this the first time
            KeyValueStoreManager manager = KeyValueStoreManager$LazyHolder.INSTANCE;
            // The flags are read before the seen flag is written below. For example, on a first
            // display both flags read false and FirstTimeSeen is sent; any later init reads seen
            // as true and sends PreviouslySeen.
            mMetricReporter.emitMetric(1,
                    !manager.readBoolean("import_bookmarks_tutorial_banner_seen", false)
                    && !manager.readBoolean("import_bookmarks_tutorial_banner_dismissed", false)
                    ? "FirstTimeSeen" : "PreviouslySeen");
            manager.writeBoolean("import_bookmarks_tutorial_banner_seen", true);
        }
    }

    @Override
    public boolean isEnabled() {
        // The banner stays disabled if the flow has completed (dismissed flag) or if the import
        // policy is off; the seen flag plays no part here.
        return !KeyValueStoreManager$LazyHolder.INSTANCE.readBoolean(
                       "import_bookmarks_tutorial_banner_dismissed", false)
                && CloudBookmarksPolicy.getInstance().isBookmarkImportEnabled();
    }

    @Override
    public void setPresenter(TutorialBannerPresenter presenter) {
        mPresenter = presenter;
        mPresenter.show();
    }

    /** Hides the banner if it is shown and destroys the presenter. */
    private void dismiss() {
        if (mPresenter != null) {
            // The single banner row at position 0 is removed only when it is on screen for a real
            // tutorial; the presenter is destroyed either way.
            if (mPresenter.mIsShown
                    && mPresenter.mActiveTutorial != TutorialBannerPresenter.NULL_TUTORIAL) {
                mPresenter.mIsShown = false;
                mPresenter.notifyRangeRemoved(0, 1);
            }
            mPresenter.destroy();
        }
    }
}
