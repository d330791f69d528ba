package com.amazon.slate.fire_tv.home;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.slate.fire_tv.FireTvSlateActivity;
import com.amazon.slate.fire_tv.R;

/**
 * Written from its callers (the TV activity and the bookmark tutorial): the TV browser's home menu over the
 * page, its rows in a {@link HomeMenuRecyclerView}.
 */
public class MenuContainerFragment extends Fragment {
    /** The menu's rows; null while the menu has no view. */
    public HomeMenuRecyclerView mHomeMenu;
    /** The bookmark to bring into focus when the bookmarks row shows, or -1. */
    public int mBookmarkHighlightIndex = -1;
    HomeMenuAdapter mAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mHomeMenu = new HomeMenuRecyclerView(getActivity());
        mHomeMenu.setId(R.id.fire_tv_home_menu);
        mHomeMenu.setBackgroundResource(R.color.fire_tv_home_menu_background);
        mHomeMenu.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new HomeMenuAdapter((FireTvSlateActivity) getActivity(), this);
        mHomeMenu.setAdapter(mAdapter);
        return mHomeMenu;
    }

    @Override
    public void onDestroyView() {
        mAdapter.destroy();
        mHomeMenu = null;
        super.onDestroyView();
    }

    /** Brings the bookmark at {@link #mBookmarkHighlightIndex} into focus in the bookmarks row. */
    public void highlightBookmark() {
        mAdapter.mBookmarksContainer.mHighlightIndex = mBookmarkHighlightIndex;
        if (mAdapter.mBookmarksContainer.mBookmarksView != null) {
            mAdapter.mBookmarksContainer.highlightBookmark();
        }
    }
}
