/*
 * Builds the bookmarks start page as a list of presenters, plus the view holder factory that
 * creates their rows. The constructor creates one importer, view policy, bulk-mode handler, model
 * facade and page content. Every presenter built by createPresenters shares these same instances,
 * so the toolbar, banner, page and cloud section all work on the same folder, selection and import
 * state. mTopContainer must be assigned before createPresenters is called. createViewHolderFactory
 * maps each view type that these presenters report to the descriptor that builds its holder.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.app.Activity;
import android.content.Context;
import android.os.HandlerThread;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.ApplicationContextToastCreator;
import com.amazon.slate.SlateContextUtilities;
import com.amazon.slate.browser.NetworkConnectivityDialog;
import com.amazon.slate.browser.bookmark.BookmarkSyncController;
import com.amazon.slate.browser.bookmark.ChromiumBookmarkModelAdapter;
import com.amazon.slate.browser.bookmark.SyncingBookmarkModel;
import com.amazon.slate.browser.bookmark.contentprovider.ContentProviderAdapter;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.recycler.PresenterRecycler$PresenterFactory;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder;
import com.amazon.slate.browser.startpage.recycler.ViewHolderFactory$DescriptorBuilder$1;
import com.amazon.slate.metrics.ElapsedTimeTracker;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.policy.CloudBookmarksPolicy;
import com.amazon.slate.utils.DCheckWrapper;
import com.amazon.slate.widget.JustInTimeTutorial;
import com.amazon.slate.widget.JustInTimeTutorial$DefaultTextBubbleBuilder;

import gen.base_module.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class BookmarksPage$PageFactory implements PresenterRecycler$PresenterFactory {
    public final Context mContext;
    public final StartPageUtilsDelegate mUtils;
    public final BookmarkImporter mImporter;
    public final BookmarksViewPolicy mPolicy;
    public final BulkModeHandler mBulkModeHandler;
    public final BookmarksPageContent mContent;
    public final BookmarkModelFacade mModelFacade;
    /**
     * Assigned from outside after construction; createPresenters passes it to the instructions
     * screen, the tooltip holder and the page, and returns no presenters while it is still null.
     */
    public ViewGroup mTopContainer;

    public BookmarksPage$PageFactory(Context context, StartPageUtilsDelegate utils) {
        mContext = context;
        mUtils = utils;
        // One reporter with the import prefix serves both the importer's own metrics and, through
        // the lambda below, its elapsed-time events, so both are reported under the same prefix.
        MetricReporter importReporter = MetricReporter.withPrefixes("CloudBookmarkImport");
        mImporter = new BookmarkImporter(
                mUtils,
                new BookmarkSyncController(),
                importReporter,
                ElapsedTimeTracker.withNsPrecision(
                        (metricName, elapsedTime) -> importReporter.emitTimedMetric(metricName, elapsedTime)),
                new ApplicationContextToastCreator());
        mPolicy = new BookmarksViewPolicy();
        mBulkModeHandler = new BulkModeHandler();
        // The facade pairs the local model adapter with a content-provider backed syncing model
        // and gets its own worker thread; BookmarksPage.onDestroy later destroys both of the
        // facade's models and quits its worker thread.
        BookmarkModelFacade bookmarkModelFacade = new BookmarkModelFacade(
                new ChromiumBookmarkModelAdapter(),
                new SyncingBookmarkModel(new ContentProviderAdapter(), new DCheckWrapper()),
                new HandlerThread("BookmarkDelegateThread"));
        mModelFacade = bookmarkModelFacade;
        // Created once here and passed to the page, toolbar, tutorials and cloud presenter, so all
        // of them read the same loaded folder contents.
        mContent = new BookmarksPageContent(
                MetricReporter.get(MetricReporter.DEFAULT_METRIC_NAME_BUILDER), mModelFacade);
    }

    @Override // PresenterRecycler$PresenterFactory
    public final List<RecyclablePresenter> createPresenters() {
        // DCheck reports the missing container; the explicit test then returns an empty list so
        // that no presenter is built around a null view.
        DCheck.isNotNull(mTopContainer);
        if (mTopContainer == null) {
            return Collections.emptyList();
        }
        Activity activity = SlateContextUtilities.unwrapActivityFromContext(mContext);
        ImportInstructionsScreenController importInstructionsScreenController = new ImportInstructionsScreenController(
                mUtils,
                mTopContainer,
                MetricReporter.withPrefixes("CloudBookmarkImport", "InstructionsScreen"));
        // Restricts the tooltip to the top container.
        TopContainerHolder topContainerHolder = new TopContainerHolder(mTopContainer);
        int importJitText = R.string.import_jit_text;
        DCheckWrapper dCheckWrapper = new DCheckWrapper();
        JustInTimeTutorial$DefaultTextBubbleBuilder textResIdBubbleBuilder =
                new JustInTimeTutorial$DefaultTextBubbleBuilder(importJitText);
        JustInTimeTutorial tooltip = new JustInTimeTutorial(topContainerHolder, dCheckWrapper,
                textResIdBubbleBuilder);
        BookmarksPageContent bookmarksPageContent = mContent;
        ImportOnboardingController importOnboardingController = new ImportOnboardingController(
                bookmarksPageContent,
                importInstructionsScreenController,
                tooltip);
        // Two requirement holders for the same activity, built with arguments 0 and 1, are
        // appended straight to the onboarding controller's requirement list after the controller
        // is constructed.
        ImportOnboardingControllerActivityHolder importRequirement =
                new ImportOnboardingControllerActivityHolder(activity, 0);
        ArrayList requirements = importOnboardingController.mRequirements;
        requirements.add(importRequirement);
        ImportOnboardingControllerActivityHolder importRequirement2 =
                new ImportOnboardingControllerActivityHolder(activity, 1);
        requirements.add(importRequirement2);
        BookmarkToolbarPresenter bookmarkToolbarPresenter = new BookmarkToolbarPresenter(
                mBulkModeHandler,
                importOnboardingController,
                mPolicy,
                mContent,
                mImporter);
        // The banner gets two tutorials in this order: the cloud import tutorial, which shares the
        // onboarding controller, and the bulk-mode tutorial, which shares the handler, content and
        // policy.
        TutorialBannerPresenter tutorialBannerPresenter = new TutorialBannerPresenter(
                Arrays.asList(new CloudBookmarksTutorial(importOnboardingController,
                        MetricReporter.withPrefixes("CloudBookmarkImport", "TutorialBanner")),
                        new BulkModeTutorial(mBulkModeHandler, mContent, mPolicy)));
        BookmarksPage bookmarksPage = new BookmarksPage(
                mContext,
                mUtils,
                mTopContainer,
                mBulkModeHandler,
                mPolicy,
                mContent,
                mImporter);
        // When import is disabled, the slot is filled with RecyclablePresenter.NULL rather than
        // dropped, so the returned list has four entries either way.
        RecyclablePresenter cloudBookmarksPresenter;
        if (!CloudBookmarksPolicy.getInstance().isBookmarkImportEnabled()) {
            cloudBookmarksPresenter = RecyclablePresenter.NULL;
        } else {
            StartPageUtilsDelegate startPageUtilsDelegate = mUtils;
            // The cloud presenter gets a new syncing model instance of its own, separate from the
            // one inside mModelFacade, while still sharing the facade itself.
            SyncingBookmarkModel syncingBookmarkModel = new SyncingBookmarkModel(
                    new ContentProviderAdapter(), new DCheckWrapper());
            MetricReporter metricReporter =
                    MetricReporter.get(MetricReporter.DEFAULT_METRIC_NAME_BUILDER);
            NetworkConnectivityDialog networkConnectivityDialog =
                    new NetworkConnectivityDialog();
            BookmarksPageContent bookmarksPageContent2 = mContent;
            BookmarkImporter bookmarkImporter = mImporter;
            BookmarkModelFacade bookmarkModelFacade = mModelFacade;

            CloudBookmarksPresenter cloudBookmarksPresenter2 = new CloudBookmarksPresenter(
                    startPageUtilsDelegate,
                    syncingBookmarkModel,
                    bookmarksPageContent2,
                    bookmarkImporter,
                    bookmarkModelFacade,
                    metricReporter,
                    networkConnectivityDialog);
            cloudBookmarksPresenter = cloudBookmarksPresenter2;
        }
        // Arrays.asList returns a fixed-size list, so callers cannot add presenters to it or
        // remove them.
        List<RecyclablePresenter> presenters = Arrays.<RecyclablePresenter>asList(
                bookmarkToolbarPresenter,
                tutorialBannerPresenter,
                bookmarksPage,
                cloudBookmarksPresenter);
        return presenters;
    }

    @Override // PresenterRecycler$PresenterFactory
    public final String getPresenterRecyclerName() {
        return "BookmarksPagePresenterRecycler";
    }

    @Override // PresenterRecycler$PresenterFactory
    public final ViewHolderFactory createViewHolderFactory() {
        ViewHolderFactory factory = new ViewHolderFactory();
        Activity activity = SlateContextUtilities.unwrapActivityFromContext(mContext);
        SparseArray viewTypeDescriptors = factory.mViewTypeDescriptors;
        // Bookmark and folder item descriptors.
        ItemViewTypeDescriptor itemDescriptor = new ItemViewTypeDescriptor(activity, mUtils, 0);
        viewTypeDescriptors.put(itemDescriptor.getViewType(), itemDescriptor);
        // The two item descriptors differ only in their last argument, 0 or 1, and each is
        // registered under the view type it reports.
        ItemViewTypeDescriptor itemDescriptor2 = new ItemViewTypeDescriptor(activity, mUtils, 1);
        viewTypeDescriptors.put(itemDescriptor2.getViewType(), itemDescriptor2);
        BookmarkToolbarPresenter$1 toolbarHolderDescriptor = new BookmarkToolbarPresenter$1();
        viewTypeDescriptors.put(toolbarHolderDescriptor.getViewType(), toolbarHolderDescriptor);
        // Reuses BookmarksPage.EMPTY_VIEW_TYPE, the value getItemViewTypeAt returns when the
        // folder has no contents, and builds a BookmarksPage$EmptyViewHolder from the row's view.
        ViewHolderFactory$DescriptorBuilder emptyBuilder =
                new ViewHolderFactory$DescriptorBuilder(BookmarksPage.EMPTY_VIEW_TYPE,
                        BookmarksPage$EmptyViewHolder::new);
        ViewHolderFactory$DescriptorBuilder$1 emptyDescriptor =
                new ViewHolderFactory$DescriptorBuilder$1(emptyBuilder);
        viewTypeDescriptors.put(emptyDescriptor.getViewType(), emptyDescriptor);
        // Each tutorial and cloud row is registered in the same two steps: a builder pairs the
        // view type constant with its holder builder, then the wrapping descriptor is stored under
        // that type.
        ViewHolderFactory$DescriptorBuilder bulkModeBuilder =
                new ViewHolderFactory$DescriptorBuilder(BulkModeTutorial.VIEW_TYPE,
                        new BulkModeTutorialViewHolderBuilder());
        ViewHolderFactory$DescriptorBuilder$1 bulkModeDescriptor =
                new ViewHolderFactory$DescriptorBuilder$1(bulkModeBuilder);
        viewTypeDescriptors.put(bulkModeDescriptor.getViewType(), bulkModeDescriptor);
        ViewHolderFactory$DescriptorBuilder cloudTutorialBuilder =
                new ViewHolderFactory$DescriptorBuilder(CloudBookmarksTutorial.VIEW_TYPE,
                        new CloudBookmarksTutorialViewHolderBuilder());
        ViewHolderFactory$DescriptorBuilder$1 cloudTutorialDescriptor =
                new ViewHolderFactory$DescriptorBuilder$1(cloudTutorialBuilder);
        viewTypeDescriptors.put(cloudTutorialDescriptor.getViewType(), cloudTutorialDescriptor);
        // Import status button
        ViewHolderFactory$DescriptorBuilder clientBuilder =
                new ViewHolderFactory$DescriptorBuilder(CloudBookmarksPresenter.CLIENT_VIEW_TYPE,
                        new CloudBookmarksPresenter.ViewHolderFactory());
        ViewHolderFactory$DescriptorBuilder$1 clientDescriptor =
                new ViewHolderFactory$DescriptorBuilder$1(clientBuilder);
        viewTypeDescriptors.put(clientDescriptor.getViewType(), clientDescriptor);
        // Header with status description
        ViewHolderFactory$DescriptorBuilder headerBuilder =
                new ViewHolderFactory$DescriptorBuilder(CloudBookmarksPresenter.HEADER_VIEW_TYPE,
                        new CloudBookmarksPresenter.HeaderViewFactory());
        ViewHolderFactory$DescriptorBuilder$1 headerDescriptor =
                new ViewHolderFactory$DescriptorBuilder$1(headerBuilder);
        viewTypeDescriptors.put(headerDescriptor.getViewType(), headerDescriptor);
        return factory;
    }

}
