/*
 * Puts the Collections gallery into the hub as pane 6 and answers the hub's queries about buttons,
 * colours and animations. The constructor moves the gallery's container view into a new
 * FrameLayout root and publishes a new-tab action button and a reference button through observable
 * suppliers. Afterwards the hub drives the pane: notifyLoadHint shows or hides the gallery
 * presenter, onCollectablePageClick selects a tab and hides the hub once setPaneHubController has
 * supplied a controller, and onTreatmentReceived sets or clears the reference button. destroy
 * empties the root view and removes the pane from the weblab observers.
 */
package com.amazon.slate.collections;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.amazon.components.assertion.DCheck;
import com.amazon.components.collections.events.CollectablePageClickedEvent$CollectablePageClickListener;
import com.amazon.components.collections.gallery.CollectionsGallery;
import com.amazon.components.collections.gallery.CollectionsGalleryPresenter;
import com.amazon.components.collections.model.CollectablePage;
import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.hub.SlateHubShowPaneHelper;
import com.amazon.slate.weblab.Weblab$Treatment;

import gen.base_module.R;

import java.util.Optional;

import org.chromium.base.metrics.RecordHistogram;
import org.chromium.base.supplier.ObservableSupplierImpl;
import org.chromium.chrome.browser.ChromeTabbedActivity$$ExternalSyntheticLambda50;
import org.chromium.chrome.browser.hub.DelegateButtonData;
import org.chromium.chrome.browser.hub.FadeHubLayoutAnimationFactory;
import org.chromium.chrome.browser.hub.HubContainerView;
import org.chromium.chrome.browser.hub.HubCoordinator;
import org.chromium.chrome.browser.hub.HubLayout;
import org.chromium.chrome.browser.hub.HubLayoutAnimationListener;
import org.chromium.chrome.browser.hub.HubLayoutAnimatorProvider;
import org.chromium.chrome.browser.hub.Pane;
import org.chromium.chrome.browser.hub.ResourceButtonData;
import org.chromium.chrome.browser.tabmodel.TabModelUtils;
import org.chromium.components.browser_ui.widget.MenuOrKeyboardActionController$MenuOrKeyboardActionHandler;

/** A Pane managed by the Hub whose root view hosts the Collections gallery. */
public final class CollectionsPane
        implements Pane,
                CollectablePageClickedEvent$CollectablePageClickListener {
    /**
     * Shared singleton instance; destroy removes this pane from its observer list.
     */
    public final CollectionsWeblabHandlerDelegate mCollectionsWeblabHandlerDelegate;
    public final CollectionsGallery mCollectionsGallery;
    public final CollectionsPaneCoordinator mCollectionsPaneCoordinator;
    public final Context mContext;
    /**
     * Null until setPaneHubController runs, and onCollectablePageClick only logs while it is null.
     */
    public HubCoordinator mPaneHubController;
    public final FrameLayout mRootView;
    /**
     * Empty unless a caller stores a SlateHubShowPaneHelper in it, which onTreatmentReceived may
     * then set to open Collections next.
     */
    public Optional mShowPaneHelperOptional;
    /**
     * Handed unchanged to both fade animator factories.
     */
    public final ChromeTabbedActivity$$ExternalSyntheticLambda50 mOnToolbarAlphaChange;
    public final ObservableSupplierImpl mActionButtonDataSupplier = new ObservableSupplierImpl();
    public final ObservableSupplierImpl mReferenceButtonDataSupplier =
            new ObservableSupplierImpl();
    /**
     * The hairline and search-state suppliers are never set in this class, so they carry no value
     * unless another caller sets them.
     */
    public final ObservableSupplierImpl mHairlineVisibilitySupplier =
            new ObservableSupplierImpl();
    public final ObservableSupplierImpl mHubSearchEnabledStateSupplier =
            new ObservableSupplierImpl();
    /**
     * Records the last hint passed to notifyLoadHint, whether that hint showed or hid the gallery.
     */
    public int mLastLoadHint;

    public CollectionsPane(
            Context context,
            ChromeTabbedActivity$$ExternalSyntheticLambda50 onToolbarAlphaChange,
            CollectionsGallery collectionsGallery) {
        mCollectionsWeblabHandlerDelegate =
                CollectionsWeblabHandlerDelegate$LazyHolder.INSTANCE;
        mShowPaneHelperOptional = Optional.empty();
        mContext = context;
        mCollectionsGallery = collectionsGallery;
        mOnToolbarAlphaChange = onToolbarAlphaChange;
        CollectionsPaneCoordinator collectionsPaneCoordinator = new CollectionsPaneCoordinator();
        FrameLayout frameLayout = new FrameLayout(context);
        // A view can have only one parent, so the container is detached from its current one
        // before being added to the root; it must have a parent, or the cast call throws
        // NullPointerException.
        View view = collectionsGallery.mCollectionsGalleryContainer;
        ((ViewGroup) view.getParent()).removeView(view);
        frameLayout.addView(view);
        mCollectionsPaneCoordinator = collectionsPaneCoordinator;
        mRootView = frameLayout;
        int i = R.string.button_new_tab;
        mActionButtonDataSupplier.set(
                new DelegateButtonData(
                        new ResourceButtonData(i, i, R.drawable.new_tab_icon),
                        new Runnable() {
                            @Override
                            public final void run() {
                                // The pane context is unwrapped to its SlateActivity; when none is
                                // found the failure is logged through DCheck and no tab opens.
                                Context paneContext = mContext;
                                Optional activityOptional =
                                        Optional.ofNullable(
                                                SlateContextUtilities
                                                        .unwrapSlateActivityFromContext(
                                                                paneContext));
                                if (!activityOptional.isPresent()) {
                                    DCheck.logException(
                                            "CollectionsPane is only expected to be used by"
                                                    + " SlateActivity.");
                                    return;
                                }
                                ((SlateActivity) activityOptional.get())
                                        .openNewTab(
                                                19,
                                                "chrome://start-page/");
                                // Counts one click per press, and only after a tab was opened.
                                RecordHistogram.recordCount100Histogram(
                                        1, "Collections.NewTabIcon.Clicked");
                            }
                        }));
        int tutorialButtonText = R.string.tablet_collections_tutorial_dialog_button;
        ResourceButtonData resourceButtonData =
                new ResourceButtonData(
                        tutorialButtonText, tutorialButtonText, R.drawable.collections_icon_active);
        // The reference button starts enabled, and onTreatmentReceived can later replace it or
        // clear it.
        mReferenceButtonDataSupplier.set(resourceButtonData);
    }

    @Override
    public final HubLayoutAnimatorProvider createHideHubLayoutAnimatorProvider(
            HubContainerView hubContainerView) {
        return FadeHubLayoutAnimationFactory.createFadeOutAnimatorProvider(
                hubContainerView, mOnToolbarAlphaChange);
    }

    @Override
    public final HubLayoutAnimatorProvider createShowHubLayoutAnimatorProvider(
            HubContainerView hubContainerView) {
        return FadeHubLayoutAnimationFactory.createFadeInAnimatorProvider(
                hubContainerView, mOnToolbarAlphaChange);
    }

    @Override
    public final void destroy() {
        // Removing the container from the root leaves it with no parent.
        mRootView.removeAllViews();
        mCollectionsWeblabHandlerDelegate.mWeblabObservers.removeObserver(this);
    }

    @Override
    public final ObservableSupplierImpl getActionButtonDataSupplier() {
        return mActionButtonDataSupplier;
    }

    /**
     * Colour scheme 0, no animation listener, a visible menu button and no menu or keyboard
     * handler are fixed answers for this pane.
     */
    @Override
    public final int getColorScheme() {
        return 0;
    }

    @Override
    public final ObservableSupplierImpl getHairlineVisibilitySupplier() {
        return mHairlineVisibilitySupplier;
    }

    @Override
    public final HubLayoutAnimationListener getHubLayoutAnimationListener() {
        return null;
    }

    @Override
    public final ObservableSupplierImpl getHubSearchEnabledStateSupplier() {
        return mHubSearchEnabledStateSupplier;
    }

    @Override
    public final boolean getMenuButtonVisible() {
        return true;
    }

    @Override
    public final MenuOrKeyboardActionController$MenuOrKeyboardActionHandler
            getMenuOrKeyboardActionHandler() {
        return null;
    }

    @Override
    public final int getPaneId() {
        // Constant id by which the hub knows this pane.
        return 6;
    }

    @Override
    public final ObservableSupplierImpl getReferenceButtonDataSupplier() {
        return mReferenceButtonDataSupplier;
    }

    @Override
    public final FrameLayout getRootView() {
        return mRootView;
    }

    @Override
    public final void notifyLoadHint(int i) {
        CollectionsGallery collectionsGallery = mCollectionsGallery;
        // Hint 2 shows the gallery presenter and any other hint, such as 0 or 1, hides it; the
        // coordinator test always passes because the final field is set in the constructor, and a
        // null presenter is skipped in both branches.
        if (i == 2 && mCollectionsPaneCoordinator != null) {
            SlateCollectionsGalleryPresenter slateCollectionsGalleryPresenter =
                    collectionsGallery.mCollectionsGalleryPresenter;
            if (slateCollectionsGalleryPresenter != null) {
                slateCollectionsGalleryPresenter.show();
            }
        } else {
            CollectionsGalleryPresenter collectionsGalleryPresenter =
                    collectionsGallery.mCollectionsGalleryPresenter;
            if (collectionsGalleryPresenter != null) {
                collectionsGalleryPresenter.hide();
            }
        }
        // Stored after either branch, so it always reflects the latest call.
        mLastLoadHint = i;
    }

    @Override
    public final void onCollectablePageClick(CollectablePage collectablePage, int i) {
        // Only click type 1 is handled; any other type is ignored without a log.
        if (i == 1) {
            Integer tabId = collectablePage.mTabId;
            HubCoordinator hubCoordinator = mPaneHubController;
            if (hubCoordinator != null) {
                // Unboxing throws NullPointerException if the page has no tab id.
                int intValue = tabId.intValue();
                HubLayout hubLayout = hubCoordinator.mHubLayoutController;
                // Selects the page's tab with selection type 3 before starting to hide the hub.
                TabModelUtils.selectTabById(hubLayout.mTabModelSelector, intValue, 3);
                hubLayout.startHiding();
                return;
            }
            // Reached when setPaneHubController has not been called yet; the click is dropped
            // after the log.
            Log.wtf(
                    "cr_Collections",
                    "CollectionsPane.onCollectablePageClick - PaneHubController is not set ");
        }
    }

    public final void onTreatmentReceived(Weblab$Treatment treatment) {
        Log.i(
                "cr_Collections",
                "CollectionsPane.OnTreatmentReceived - treatment - "
                        .concat(String.valueOf(treatment)));
        Weblab$Treatment treatmentT1 = Weblab$Treatment.T1;
        // Only treatment T1 shows the reference button, and any other treatment, null included,
        // clears it.
        updateReferenceButtonDataSupplier(treatmentT1.equals(treatment));
        if (mShowPaneHelperOptional.isPresent() && treatmentT1.equals(treatment)) {
            SlateHubShowPaneHelper slateHubShowPaneHelper =
                    (SlateHubShowPaneHelper) mShowPaneHelperOptional.get();
            // A choice already made, TRUE or FALSE, is kept, and only an unset choice becomes
            // TRUE.
            if (slateHubShowPaneHelper.mNextOpenCollections == null) {
                slateHubShowPaneHelper.mNextOpenCollections = Boolean.TRUE;
                Log.i(
                        "cr_Collections",
                        "SlateHubShowPaneHelper.setNextDefaultToCollections - setting next pane"
                                + " to show is Collections.");
            }
        }
    }

    @Override
    public final void setPaneHubController(HubCoordinator hubCoordinator) {
        mPaneHubController = hubCoordinator;
    }

    /**
     * True restores the same button data the constructor set, and false sets null so observers see
     * no reference button.
     */
    public final void updateReferenceButtonDataSupplier(boolean isEnabled) {
        ObservableSupplierImpl observableSupplierImpl = mReferenceButtonDataSupplier;
        if (isEnabled) {
            int i = R.string.tablet_collections_tutorial_dialog_button;
            observableSupplierImpl.set(
                    new ResourceButtonData(i, i, R.drawable.collections_icon_active));
            return;
        }
        observableSupplierImpl.set(null);
    }
}
