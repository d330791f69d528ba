/*
 * Wires the bookmark toolbar row, which swaps between a title, sort, overflow and search icon
 * layout and a search bar with an exit icon. Typing goes through onQueryTextChange, which stores
 * the query on the bound presenter and then either reloads the current folder or runs a local
 * search of at most 100 bookmarks and posts a cloud search to a worker thread, with the reply
 * handled on the calling thread's looper. The presenter's bindViewHolder sets mPresenter and
 * installs the sort and overflow listeners; cleanUp drops those listeners and the link in both
 * directions. While unbound, the handlers skip presenter state.
 */
package com.amazon.slate.browser.startpage.bookmarks;

import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SearchView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.browser.bookmark.BookmarkModel;
import com.amazon.slate.browser.startpage.SearchViewUtilities;
import com.amazon.slate.browser.startpage.SlateNativeStartPage;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;

import gen.base_module.R;

import java.util.List;

import org.chromium.ui.KeyboardVisibilityDelegate;

public final class BookmarkToolbarPresenter$ViewHolder extends RecyclablePresenter$ViewHolder implements
        SearchView.OnQueryTextListener, View.OnFocusChangeListener {
    public final SearchView mSearchBar;
    public final View mPageTitle;
    public final View mSortBy;
    public final View mSearchIcon;
    public final View mExitSearchIcon;
    public final View mOverflow;
    /**
     * Set by the presenter's bindViewHolder and cleared in cleanUp; each handler checks it for
     * null because the holder can exist while unbound.
     */
    public BookmarkToolbarPresenter mPresenter;

    public BookmarkToolbarPresenter$ViewHolder(View view) {
        super(view);
        this.mPageTitle = view.findViewById(R.id.page_title);
        this.mSortBy = view.findViewById(R.id.sort);
        this.mOverflow = view.findViewById(R.id.overflow);
        this.mSearchIcon = view.findViewById(R.id.search_icon);
        this.mSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                BookmarkToolbarPresenter$ViewHolder.this.setSearchExpandedUI();
            }
        });
        this.mExitSearchIcon = view.findViewById(R.id.exit_search_icon);
        this.mExitSearchIcon.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                // Clearing the query without submitting fires onQueryTextChange with an empty
                // string, which reloads the current folder before the bar is hidden.
                BookmarkToolbarPresenter$ViewHolder.this.mSearchBar.setQuery("", false);
                BookmarkToolbarPresenter$ViewHolder.this.setSearchCollapsedUI();
            }
        });
        this.mSearchBar = (SearchView) view.findViewById(R.id.search_bar);
        this.mSearchBar.setOnQueryTextListener(this);
        this.mSearchBar.setOnQueryTextFocusChangeListener(this);
        this.mSearchBar.setQueryHint(view.getResources().getString(R.string.bookmarks_search_label));
        SearchViewUtilities.removeSearchPlate(this.mSearchBar, R.color.home_tab_search_bar_background);
        // The edit frame and close button are found by their framework id names; either lookup may
        // return null, so each is checked.
        View editFrame = this.mSearchBar.findViewById(SearchViewUtilities.getAndroidId(this.mSearchBar, "search_edit_frame"));
        if (editFrame != null) {
            ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) editFrame.getLayoutParams();
            // Zeroing the edit frame margins removes the default inset around the text field.
            p.setMargins(0, 0, 0, 0);
        }
        ImageView closeBtn = (ImageView) this.mSearchBar.findViewById(SearchViewUtilities.getAndroidId(this.mSearchBar, "search_close_btn"));
        if (closeBtn != null) {
            // Disable the close button and make it transparent.
            closeBtn.setEnabled(false);
            closeBtn.setImageDrawable(new ColorDrawable(0));
        }
    }

    @Override // com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder
    public final void cleanUp() {
        // The listeners installed by bindViewHolder are dropped so a recycled holder no longer
        // opens this presenter's menus.
        this.mSortBy.setOnClickListener(null);
        this.mOverflow.setOnClickListener(null);
        if (this.mPresenter == null) {
            return;
        }
        // Unlinking the presenter stops its page-content observer from collapsing or clearing this
        // holder after recycling.
        this.mPresenter.mCurrentViewHolder = null;
        this.mPresenter = null;
    }

    /**
     * Records search mode on the presenter so the next bindViewHolder restores the expanded
     * layout; the view changes happen even while unbound.
     */
    public final void setSearchExpandedUI() {
        if (this.mPresenter != null) {
            this.mPresenter.mInSearchMode = true;
        }
        this.mOverflow.setVisibility(View.GONE);
        this.mSortBy.setVisibility(View.GONE);
        this.mPageTitle.setVisibility(View.GONE);
        this.mSearchIcon.setVisibility(View.GONE);
        this.mSearchBar.setVisibility(View.VISIBLE);
        this.mExitSearchIcon.setVisibility(View.VISIBLE);
        // Focus is requested before showing the keyboard so the keyboard targets the search bar.
        this.mSearchBar.requestFocus();
        KeyboardVisibilityDelegate kvd = KeyboardVisibilityDelegate.sInstance;
        kvd.showKeyboard(this.mSearchBar);
    }

    /**
     * Leaves the query text as it is; callers that need an empty query call setQuery first, as the
     * exit icon and the presenter's observer do.
     */
    public final void setSearchCollapsedUI() {
        if (this.mPresenter != null) {
            this.mPresenter.mInSearchMode = false;
        }
        this.mOverflow.setVisibility(View.VISIBLE);
        this.mSortBy.setVisibility(View.VISIBLE);
        this.mPageTitle.setVisibility(View.VISIBLE);
        this.mSearchBar.setVisibility(View.GONE);
        this.mExitSearchIcon.setVisibility(View.GONE);
        this.mSearchIcon.setVisibility(View.VISIBLE);
    }

    @Override // android.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextSubmit(String query) {
        // Clearing focus triggers onFocusChange, which hides the keyboard; returning false leaves
        // the SearchView to do its default submit handling.
        this.mSearchBar.clearFocus();
        return false;
    }

    @Override // android.widget.SearchView.OnQueryTextListener
    public final boolean onQueryTextChange(String newText) {
        // Unchanged text, or no bound presenter, is ignored, so clearing an already empty bar does
        // not reload the folder again.
        if (this.mPresenter == null || this.mPresenter.mQuery.equals(newText)) {
            return false;
        }
        BookmarkToolbarPresenter bookmarkToolbarPresenter = this.mPresenter;
        // Null text is stored as empty so mQuery stays non-null for the equals check above.
        if (newText == null) {
            newText = "";
        }
        bookmarkToolbarPresenter.mQuery = newText;
        BookmarksPageContent bookmarksPageContent = this.mPresenter.mPageContent;
        String query = this.mPresenter.mQuery;
        // An empty query returns to the folder listing; otherwise mIsSearchResult is set, which
        // makes the presenter's observer ignore the result update instead of resetting the
        // toolbar.
        if (TextUtils.isEmpty(query)) {
            bookmarksPageContent.reloadCurrentFolder();
        } else {
            bookmarksPageContent.mIsSearchResult = true;
            BookmarkModelFacade modelFacade = bookmarksPageContent.mModelFacade;
            BookmarksPageContent$ContentHolder onResults = new BookmarksPageContent$ContentHolder(bookmarksPageContent);
            BookmarkModel bookmarkModel = modelFacade.mLocalDelegate.mModel;
            // An unloaded model is only logged; the search still runs.
            if (!bookmarkModel.isLoaded()) {
                DCheck.logException("BookmarkModel not loaded");
            }
            // Local matches, capped at 100, are combined with the content holder in
            // PendingResults, which the cloud task receives as its callback.
            List localResults = bookmarkModel.searchBookmarks(100, query);
            BookmarkModelFacade$AsyncDelegate asyncDelegate = modelFacade.mCloudDelegate;
            BookmarkModelFacade$PendingResults searchCallback = new BookmarkModelFacade$PendingResults(localResults, onResults);
            // Cloud results are searched on the worker thread and delivered back on this thread's looper.
            Looper looper = Looper.myLooper();
            // On a thread without a looper the reply goes to the main looper.
            Handler replyHandler = new Handler(looper == null ? Looper.getMainLooper() : looper);
            new Handler(((HandlerThread) asyncDelegate.mWorkerThread).getLooper()).post(
                    new BookmarkModelFacade$AsyncDelegate$Task(asyncDelegate, query, replyHandler, searchCallback, 0));
        }
        // Counted once per presenter: the first non-empty query sets mMetricEmitted and later
        // queries skip the metric.
        if (!this.mPresenter.mMetricEmitted && this.mPresenter.mQuery != null && !this.mPresenter.mQuery.isEmpty()) {
            SlateNativeStartPage.emitMetricCount(1, "BookmarksSearched");
            this.mPresenter.mMetricEmitted = true;
            return false;
        }
        return false;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(final View view, boolean hasFocus) {
        if (hasFocus) {
            // The keyboard is shown after 200 ms and only if the view or a descendant still has
            // focus then, so focus that moved away in between does not open it.
            view.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public void run() {
                    View focusedV = view.findFocus();
                    if (focusedV == null) {
                        return;
                    }
                    KeyboardVisibilityDelegate kvd = KeyboardVisibilityDelegate.sInstance;
                    kvd.showKeyboard(focusedV);
                }
            }, 200L);
        } else {
            KeyboardVisibilityDelegate kvd = KeyboardVisibilityDelegate.sInstance;
            // Losing focus, including through onQueryTextSubmit, hides the keyboard at once.
            kvd.hideKeyboard(view);
        }
    }
}
