package com.amazon.slate.fire_tv.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.leanback.widget.HorizontalGridView;

import java.util.List;

/**
 * Written from its caller (the home menu's trending videos row): the row's list, which keeps the video last
 * in focus selected when the row fills again (the home menu is opened anew).
 */
public class TrendingVideosHorizontalGridView extends HorizontalGridView {
    /** The URL of the video last in focus, kept while the browser runs. */
    private static String sSelectedVideoUrl;
    private List<TrendingItem> mItems;

    public TrendingVideosHorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Selects the video last in focus, if the new list holds it. */
    public void restoreState(List<TrendingItem> items) {
        mItems = items;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).mVideoUrl.equals(sSelectedVideoUrl)) {
                setSelectedPosition(i);
                return;
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        int position = getChildAdapterPosition(child);
        if (mItems != null && position >= 0 && position < mItems.size()) {
            sSelectedVideoUrl = mItems.get(position).mVideoUrl;
        }
    }
}
