/*
 * Supplies the home menu's four fixed rows, using each row's position as its view type so that
 * each row gets its own layout and holder class. The constructor builds the objects the rows
 * share: the bookmark model from the active tab's profile, a BookmarksListContainer holding the
 * fragment's highlight index, and NavigationControls. onCreateViewHolder inflates a row, hands it
 * its shared object through onNativeInitialized and records the holder. destroy releases every
 * recorded holder, the navigation controls and the Volley queue, and MenuContainerFragment calls
 * it from onDestroyView.
 */
package com.amazon.slate.fire_tv.home;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.experiments.Experiments;
import com.amazon.slate.IconFetcher;
import com.amazon.slate.fire_tv.FireTvSlateActivity;
import com.amazon.slate.fire_tv.R;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

import org.chromium.chrome.browser.bookmarks.BookmarkModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Written from the rows' view holders: the home menu's rows, top to bottom the URL bar, the bookmarks, the
 * trending videos and the options. The engine's objects each row needs are handed to it once made.
 */
final class HomeMenuAdapter extends RecyclerView.Adapter<HomeMenuRecyclerView.HomeMenuRowViewHolder> {
    /**
     * Row positions double as view types, so ROW_COUNT must stay one past the last row constant.
     */
    static final int ROW_URL = 0;
    static final int ROW_BOOKMARKS = 1;
    static final int ROW_TRENDING_VIDEOS = 2;
    static final int ROW_OPTIONS = 3;
    private static final int ROW_COUNT = 4;
    /**
     * Whether the user is in this experiment's "On" treatment is passed to the trending videos row
     * as a flag.
     */
    private static final String MSN_TRENDING_EXPERIMENT_NAME = "FireTVMSNTrendingVideos";

    private final FireTvSlateActivity mActivity;
    /**
     * Package-private so that MenuContainerFragment can forward highlight requests to the
     * bookmarks row.
     */
    final BookmarksListContainer mBookmarksContainer;
    private final NavigationControls mNavigationControls;
    /**
     * Created on the first trending row's creation, so it stays null if that row never appears;
     * destroy checks for this.
     */
    private RequestQueue mRequestQueue;
    /**
     * Grows with each onCreateViewHolder call, so destroy reaches every holder made, including any
     * that were recreated.
     */
    private final List<HomeMenuRecyclerView.HomeMenuRowViewHolder> mHolders = new ArrayList<>();

    HomeMenuAdapter(FireTvSlateActivity activity, MenuContainerFragment menu) {
        mActivity = activity;
        BookmarkModel bookmarkModel =
                BookmarkModel.getForProfile(activity.getActivityTab().getProfile());
        mBookmarksContainer = new BookmarksListContainer(
                activity, new IconFetcher(activity.getResources()), bookmarkModel);
        // Carries over a highlight that was requested before the menu had a view, so it applies
        // once the bookmarks row shows.
        mBookmarksContainer.mHighlightIndex = menu.mBookmarkHighlightIndex;
        mNavigationControls = new NavigationControls(activity, bookmarkModel);
    }

    @Override
    public int getItemCount() {
        return ROW_COUNT;
    }

    @Override
    public int getItemViewType(int position) {
        // The identity mapping means position 2 gives view type 2, which is the trending videos
        // row.
        return position;
    }

    @Override
    public HomeMenuRecyclerView.HomeMenuRowViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        HomeMenuRecyclerView.HomeMenuRowViewHolder holder;
        switch (viewType) {
            case ROW_URL: {
                View view = inflater.inflate(R.layout.fire_tv_url_row, parent, false);
                HomeMenuRecyclerView.UrlRowViewHolder row =
                        new HomeMenuRecyclerView.UrlRowViewHolder(view, mActivity, false);
                row.onNativeInitialized(mNavigationControls);
                holder = row;
                break;
            }
            case ROW_BOOKMARKS: {
                View view = inflater.inflate(R.layout.fire_tv_bookmarks_row, parent, false);
                HomeMenuRecyclerView.BookmarksRowViewHolder row =
                        new HomeMenuRecyclerView.BookmarksRowViewHolder(view, mActivity, false);
                row.onNativeInitialized(mBookmarksContainer);
                holder = row;
                break;
            }
            case ROW_TRENDING_VIDEOS: {
                View view = inflater.inflate(R.layout.fire_tv_trending_videos_row, parent, false);
                HomeMenuRecyclerView.TrendingVideoRowViewHolder row =
                        new HomeMenuRecyclerView.TrendingVideoRowViewHolder(view, mActivity, false,
                                Experiments.isTreatment(MSN_TRENDING_EXPERIMENT_NAME, "On"));
                // A recreated trending row reuses the existing queue instead of opening a second
                // one.
                if (mRequestQueue == null) mRequestQueue = Volley.newRequestQueue(mActivity);
                row.onNativeInitialized(mRequestQueue);
                holder = row;
                break;
            }
            // Covers ROW_OPTIONS (3); unlike the other rows, this one gets no shared object and is
            // created with true as its third argument.
            default: {
                View view = inflater.inflate(R.layout.fire_tv_options_row, parent, false);
                holder = new HomeMenuRecyclerView.OptionsRowViewHolder(view, mActivity, true);
                break;
            }
        }
        mHolders.add(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(HomeMenuRecyclerView.HomeMenuRowViewHolder holder, int position) {
        // The position can be ignored because each view type belongs to exactly one position.
        holder.bind();
    }

    /** Lets go of what the rows hold (observers, pending requests). */
    void destroy() {
        for (HomeMenuRecyclerView.HomeMenuRowViewHolder holder : mHolders) holder.destroy();
        // Clearing the list means a second destroy call does not destroy the same holders again.
        mHolders.clear();
        mNavigationControls.destroy();
        // Volley's stop halts its dispatchers, so queued trending requests are not sent after the
        // menu is gone.
        if (mRequestQueue != null) mRequestQueue.stop();
    }
}
