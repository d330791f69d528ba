/*
 * Drives the reading list tab of the start page. The constructor inflates the tab, wires the sort,
 * clear and search controls, and sets up the persisted sort order. init() registers this presenter
 * with the bridge for model events and does the first load. loadReadingList() is the one path that
 * rebuilds the adapter: model load, updates, cleared search and sort changes all call it. It does
 * nothing until the model is marked loaded, and onDestroy() unregisters the observer and releases
 * the icon bridge.
 */
package com.amazon.slate.browser.startpage;

import J.N;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.key_value_store.KeyValueStoreManager$LazyHolder;
import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;
import com.amazon.reading_list.ReadingListBridge$BridgeObserver;

import gen.base_module.R;

import org.chromium.components.favicon.LargeIconBridge;

/**
 * Presenter for the reading list tab of the start page.
 */
public final class ReadingListPresenter extends FeaturePresenter
        implements ReadingListBridge$BridgeObserver, SortByMenu.OnSortByListener {
    public final Activity mActivity;
    /**
     * Limits the search metric to once per presenter; it is set by the search observer.
     */
    public boolean mSearchMetricEmitted;
    public final LargeIconWrapper mLargeIconWrapper;
    public final ReadingListBridge mBridge;
    public final View mContainer;
    /**
     * Gates loadReadingList. It starts from N.MQrbuO3M and later follows onReadingListModelLoaded.
     */
    public boolean mReadingListModelLoaded;
    public final TextView mEmpty;
    public final RecyclerView mReadingListView;
    /**
     * Replaced, never updated in place, on every load or search. isShown reads its row count.
     */
    public ReadingListPresenter$ReadingListAdapter mAdapter;
    public final View mSort;
    public final View mClear;
    public final StartPageUtilsDelegate mStartPageUtils;
    public final PersistentSortBy mSortOrder;

    public ReadingListPresenter(Activity activity, StartPageUtilsDelegate utils) {
        super(new StartPageMetricReporter("ReadingList"));
        mActivity = activity;
        mStartPageUtils = utils;
        mLargeIconWrapper = new LargeIconWrapper(activity);

        mBridge = ReadingListBridge.get();
        // If this starts false, init's load shows nothing and notifyContentReady waits for a later
        // onReadingListModelLoaded(true).
        mReadingListModelLoaded = N.MQrbuO3M(mBridge.mNativeBridge, mBridge);

        // Inflated without a parent, since the view is handed out through getView.
        mContainer = LayoutInflater.from(activity).inflate(R.layout.readinglist_tab, null);

        mSort = mContainer.findViewById(R.id.sort);
        // 0 makes this listener open the sort menu. The clear button below passes 1 for the
        // confirmation dialog.
        mSort.setOnClickListener(new ReadingListPresenter$1(this, 0));

        mClear = mContainer.findViewById(R.id.clear);
        mClear.setOnClickListener(new ReadingListPresenter$1(this, 1));

        mReadingListView = mContainer.findViewById(R.id.readinglist_recycler);
        // 1 is LinearLayoutManager.VERTICAL, and false keeps the normal top-to-bottom order.
        mReadingListView.setLayoutManager(new LinearLayoutManager(mReadingListView.getContext(), 1, false));

        mEmpty = (TextView) mContainer.findViewById(R.id.empty);

        ReadingListPresenter$3 readingListSearchObserver = new ReadingListPresenter$3(this);
        int searchLabel = R.string.readinglist_search_label;
        EditText searchText = (EditText) mContainer.findViewById(R.id.search);
        View searchClear = mContainer.findViewById(R.id.search_clear);
        ImageView searchIcon = (ImageView) mContainer.findViewById(R.id.search_icon);
        searchText.setHint(searchLabel);
        // The search label serves as both the field hint and the icon's content description.
        searchIcon.setContentDescription(mContainer.getResources().getString(searchLabel));
        searchText.addTextChangedListener(new SearchInTab$1(searchClear, readingListSearchObserver));
        searchClear.setOnClickListener(new SearchInTab$2(searchText));

        // Built in the constructor, so it exists before init's first load asks it for the current
        // comparator.
        mSortOrder = new PersistentSortBy(
                "READING_LIST", new ReadingListPresenter$ReadingListComparatorFactory());
    }

    @Override
    public final View getView() {
        return mContainer;
    }

    @Override
    public final void init() {
        // The observer is registered before the first load so later model events reach this
        // presenter.
        mBridge.mObservers.add(this);
        // notifyInitStarted comes first so that notifyContentReady, called at the end of a
        // successful load, follows it.
        notifyInitStarted();
        loadReadingList();
    }

    @Override
    public final void onReadingListModelLoaded(boolean bridgeIsLoaded) {
        // The flag is updated and the list is reloaded so it reflects the new state.
        mReadingListModelLoaded = bridgeIsLoaded;
        // With false, the load returns at once and the shown list is left as it was.
        loadReadingList();
    }

    @Override
    public final void onReadingListUpdated() {
        loadReadingList();
    }

    public final void loadReadingList() {
        // Until the model is loaded, the empty view, adapter and content-ready notice are all left
        // untouched.
        if (!mReadingListModelLoaded) return;

        ReadingListBridge$ReadingListItem[] readingListItems =
                (ReadingListBridge$ReadingListItem[]) N.MQuHTMoJ(mBridge.mNativeBridge, mBridge);

        // A null array is allowed: the adapter treats it as zero rows.
        if (readingListItems == null || readingListItems.length == 0) {
            mEmpty.setText(R.string.readinglist_list_empty);
            mEmpty.setVisibility(View.VISIBLE);
        } else {
            mEmpty.setVisibility(View.GONE);
        }

        // Always rebuilt with the current comparator, so a sort change reorders the rows.
        mAdapter = new ReadingListPresenter$ReadingListAdapter(
                this, readingListItems, mSortOrder.getCurrentComparator());
        mReadingListView.setAdapter(mAdapter);
        // Runs after every successful load, not only the first.
        notifyContentReady();
    }

    @Override
    public final void onDestroy() {
        mBridge.mObservers.remove(this);
        LargeIconBridge largeIconBridge = mLargeIconWrapper.mLargeIconBridge;
        // Skipped if the icon bridge was already released. Nulling it makes any later bind skip
        // icon requests.
        if (largeIconBridge == null) return;
        largeIconBridge.destroy();
        mLargeIconWrapper.mLargeIconBridge = null;
    }

    // FeaturePresenter

    /**
     * Returns true if our list is shown.
     */
    @Override
    public final boolean isShown() {
        // An empty result, or a load that never ran, counts as not shown.
        return mAdapter != null && mAdapter.getItemCount() > 0;
    }

    // SortByMenu.OnSortByListener

    @Override
    public final void onSortBy(PersistentSortBy.Order newOrder) {
        mSortOrder.mCurrentOrder = newOrder;
        // Persist the chosen order for this tab.
        KeyValueStoreManager$LazyHolder.INSTANCE.writeString(
                mSortOrder.mTag.concat("_START_PAGE_SORTBY"), mSortOrder.mCurrentOrder.name());
        // Reloading rebuilds the adapter so the new comparator takes effect at once.
        loadReadingList();
    }

}
