/*
 * Holds one MSN news card and wires up its metrics and clicks. The constructor builds a metric
 * decorator from the experiment settings, adds a category decoration to it, and gives it to a
 * single click handler. bindItem fills in the title and provider text and records each item in the
 * handler's list at its position. It then installs click and long-click listeners that load that
 * position's page details into the handler before delegating. moreClick marks a popup for showing
 * and stores a URL-encoded JSON state on the start page.
 */
package com.amazon.slate.browser.startpage.news.viewmodel;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amazon.slate.SlateApplicationDataLogger;
import com.amazon.slate.browser.startpage.StartPageUtilsDelegate;
import com.amazon.slate.browser.startpage.news.CategoryMetricDecoration;
import com.amazon.slate.browser.startpage.news.MSNGridDelegate;
import com.amazon.slate.browser.startpage.news.PopupHandler;
import com.amazon.slate.browser.startpage.recycler.RecyclablePresenter$ViewHolder;
import com.amazon.slate.contentservices.MSNRequestHandler;
import com.amazon.slate.metrics.MetricDecorator;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;

import org.chromium.chrome.browser.ui.native_page.BasicNativePage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base view holder for MSN news items.
 */
public abstract class ItemViewHolder extends RecyclablePresenter$ViewHolder {
    /** Top-level view of the item. */
    public final View mItemView;

    /**
     * Shared by every item bound into this holder. bindItem overwrites its category, so with
     * several items bound it holds the last one's.
     */
    public final CategoryMetricDecoration mCategoryDecoration;
    /**
     * One handler serves every position; the listeners overwrite its url, title and provider just
     * before each click.
     */
    public final ItemViewHolder$MSNClickHandler mClickHandler;

    public ItemViewHolder(View itemView, StartPageUtilsDelegate startPageUtilsDelegate, boolean category,
            String... experiments) {
        super(itemView);
        mItemView = itemView; // Save top-level view for cleanup.
        mCategoryDecoration = new CategoryMetricDecoration();
        MetricDecorator experimentsDecorator =
                MSNGridDelegate.getExperimentsDecorator(category, experiments);
        Collections.addAll(experimentsDecorator.mDecorations,
                new MetricDecorator.Decoration[] {mCategoryDecoration});
        mClickHandler = new ItemViewHolder$MSNClickHandler(startPageUtilsDelegate,
                experimentsDecorator,
                "MSNTrendingClick");
        // Must be non-null before bindItem grows this list and before ImageItemViewHolder.cleanUp
        // clears it.
        mClickHandler.mItems = new ArrayList<>();
    }

    /** Helper for concrete classes to reduce code duplication while inflating views. */
    public static View inflateAndAdd(ViewGroup parent, int resId, int position) {
        // Passing the parent with attach false gives the view the parent's layout params without
        // adding it; addView then inserts it at position, where -1 appends.
        View inflated =
                LayoutInflater.from(parent.getContext()).inflate(resId, parent, /* attach */false);
        parent.addView(inflated, position);
        return inflated;
    }

    /** Helper for concrete classes to bind the title and provider of an item. */
    public final void bindItem(MSNRequestHandler.MSNTrendingItem item, TextView title, TextView provider,
            int position, View clickableView) {
        mCategoryDecoration.mCategory = item.mCategory;
        title.setText(item.mTitle);
        provider.setText(item.mNewsProvider);
        ItemViewHolder$MSNClickHandler clickHandler = mClickHandler;
        ArrayList<MSNRequestHandler.MSNTrendingItem> items = clickHandler.mItems;
        // Pads with nulls so the item lands at index position. For example, size 1 and position 3
        // adds two nulls, then the item at index 3; an index already present is overwritten.
        if (items.size() < position + 1) {
            while (items.size() < position) {
                items.add(null);
            }
            items.add(item);
        } else {
            items.set(position, item);
        }

        clickableView.setOnClickListener(view -> {
            // The item is looked up at click time rather than captured, so a later bind at the
            // same position changes what this listener opens.
            MSNRequestHandler.MSNTrendingItem clicked = mClickHandler.mItems.get(position);
            mClickHandler.mUrl = clicked.mPageUrl;
            mClickHandler.mTitle = clicked.mTitle;
            mClickHandler.mProvider = clicked.mNewsProvider;
            SlateApplicationDataLogger.recordEMAForMetric(
                    "MSN_CATEGORY_" + clicked.mCategory, 3, false);
            mClickHandler.onClick(view);
        });
        clickableView.setOnLongClickListener(view -> {
            MSNRequestHandler.MSNTrendingItem clicked = mClickHandler.mItems.get(position);
            mClickHandler.mUrl = clicked.mPageUrl;
            mClickHandler.mTitle = clicked.mTitle;
            mClickHandler.mProvider = clicked.mNewsProvider;
            SlateApplicationDataLogger.recordEMAForMetric(
                    "MSN_CATEGORY_" + clicked.mCategory, 3, false);
            mClickHandler.onLongClick(view);
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
    }

    /** Helper for concrete classes to show the more news popup for an item. */
    public static void moreClick(View v, PopupHandler popupHandler, MSNRequestHandler.MSNTrendingItem item,
            int position) {
        Context context = v.getContext();
        String category = item.mCategory;
        String displayedCategory = item.mDisplayedCategory;
        // Both popup fields are set even when the context is null; only the state update is
        // skipped.
        popupHandler.mShouldShow = true;
        popupHandler.mContext = context;
        if (context != null) {
            BasicNativePage startPage = popupHandler.mStartPage;
            // The state stays null if building the JSON or UTF-8 encoding throws, and updateState
            // still receives it. The cast throws ClassCastException unless the start page
            // implements StartPageUtilsDelegate.
            String state = null;
            try {
                JSONObject object = new JSONObject();
                object.put("prefix", "news_popup");
                object.put("category", category);
                object.put("displayedCategory", displayedCategory);
                object.put("index", position);
                state = URLEncoder.encode(object.toString(), "UTF-8");
            } catch (JSONException | UnsupportedEncodingException e) {
                // The state stays null.
            }
            ((StartPageUtilsDelegate) startPage).updateState(state);
        }
    }
}
