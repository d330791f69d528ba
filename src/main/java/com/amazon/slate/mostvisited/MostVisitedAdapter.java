/*
 * Binds most visited sites to card tiles in a RecyclerView, using the controller as shared state
 * for the current tab, the provider and the icon fetcher. Clicking a tile loads the site in the
 * controller's tab. If a click observer is set, the click first emits panel exit metrics and
 * records the tile's index. The optional menu button opens a popup that can hide the site through
 * the provider or open it in a background tab. Each bind also starts a favicon lookup, using an
 * icon fetcher that the controller creates on first use.
 */
package com.amazon.slate.mostvisited;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.slate.IconFetcher;
import com.amazon.slate.IconFetcher$IconFetcherTask;
import com.amazon.slate.urlcontentpanel.MostVisitedPanel;
import com.amazon.slate.urlcontentpanel.URLContentPanel;
import com.amazon.slate.urlcontentpanel.URLContentPanel$MetricsServiceImpl;

import gen.base_module.R;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabLaunchType;
import org.chromium.chrome.browser.tab.TabUtils;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.content_public.browser.LoadUrlParams;
import org.chromium.ui.base.PageTransition;

import java.util.ArrayList;
import java.util.List;

/** A RecyclerView adapter for most visited tiles on tablet Start Page. */
public final class MostVisitedAdapter extends RecyclerView.Adapter<MostVisitedAdapter.MostVisitedViewHolder> {
    /**
     * The controller's reloadSites clears and refills this list in place, so the final reference
     * must stay the one the adapter reads.
     */
    public final List<MostVisitedProvider.MostVisitedSite> mMostVisitedItems;
    public final MostVisitedController mController;
    public final int mItemResId;

    /**
     * May stay null, in which case clicks skip the metrics step.
     */
    public MostVisitedPanel mClickObserver;

    public MostVisitedAdapter(List<MostVisitedProvider.MostVisitedSite> mostVisitedItems,
            MostVisitedController controller, int itemResId) {
        // A null input becomes an empty list, so getItemCount returns 0 and the controller can
        // still fill the list later.
        mMostVisitedItems = mostVisitedItems != null ? mostVisitedItems : new ArrayList<>();
        mController = controller;
        mItemResId = itemResId;
    }

    @Override
    public MostVisitedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        // attachToRoot is false because RecyclerView attaches item views itself.
        View view = inflater.inflate(mItemResId, parent, /*attachToRoot=*/false);
        // The card is optional in the item layout, so it is styled only when present.
        CardView cardView = view.findViewById(R.id.mv_card);
        if (cardView != null) {
            cardView.setCardBackgroundColor(
                    cardView.getContext().getColor(R.color.startpage_card_background_color));
        }
        MostVisitedViewHolder viewHolder = new MostVisitedViewHolder(view);
        viewHolder.mTitle = (TextView) view.findViewById(R.id.mv_item_text);
        viewHolder.mIcon = (ImageView) view.findViewById(R.id.mv_item_image);
        // Some item layouts have no menu button, so onBindViewHolder checks it for null.
        viewHolder.mMenuButton = view.findViewById(R.id.menu_button);
        CardView card = view.findViewById(R.id.mv_card);
        if (card != null) {
            card.setPreventCornerOverlap(false);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(MostVisitedViewHolder holder, int position) {
        MostVisitedProvider.MostVisitedSite site = mMostVisitedItems.get(position);
        holder.mTitle.setText(site.mTitle);
        // A final copy is captured so the listener can ask for the holder's position when the
        // click happens.
        final MostVisitedViewHolder viewHolder = holder;
        holder.itemView.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mClickObserver != null) {
                            // Add a metric, indicating which position this item was at within the
                            // 'most visited' list when it was selected.
                            int clickIndex = viewHolder.getBindingAdapterPosition();
                            URLContentPanel$MetricsServiceImpl metrics = mClickObserver.mMetrics;
                            metrics.emitUCPExitMetrics(3);
                            // The underlying NativeMetrics can be null, and then the index is not
                            // recorded.
                            NativeMetrics nativeMetrics = metrics.mMetrics;
                            if (nativeMetrics != null) {
                                nativeMetrics.addProperty(
                                        "MostVisitedClickIndex", Integer.toString(clickIndex));
                            }
                        }
                        Tab tab = mController.mTab;
                        // With no tab set, the click does nothing beyond the metrics.
                        if (tab != null) {
                            tab.loadUrl(new LoadUrlParams(site.mUrl, PageTransition.AUTO_BOOKMARK));
                            // Moves focus to the tab's view so the loaded page takes input.
                            if (mController.mTab.getView() != null) {
                                mController.mTab.getView().requestFocus();
                            }
                        }
                    }
                });

        holder.itemView.setOnLongClickListener(
                new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View view) {
                        // Long clicks are not consumed.
                        return false;
                    }
                });

        if (holder.mMenuButton != null) {
            holder.mMenuButton.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            PopupMenu popup = new PopupMenu(view.getContext(), view);
                            popup.inflate(R.menu.most_visited_menu);
                            popup.setOnMenuItemClickListener(
                                    new PopupMenu.OnMenuItemClickListener() {
                                        @Override
                                        public boolean onMenuItemClick(MenuItem menuItem) {
                                            int itemId = menuItem.getItemId();
                                            if (itemId == R.id.remove) {
                                                // Only the provider is told here. The visible tiles
                                                // change only when the controller reloads its list.
                                                mController.mProvider.addBlacklistedUrl(site.mUrl);
                                            } else if (itemId == R.id.new_tab) {
                                                Tab tab = mController.mTab;
                                                if (tab != null) {
                                                    Activity activity = TabUtils.getActivity(tab);
                                                    // If the tab's activity is not a ChromeActivity,
                                                    // there is no selector and no tab is opened.
                                                    TabModelSelectorBase selector =
                                                            activity instanceof ChromeActivity
                                                                    ? ((ChromeActivity) activity)
                                                                            .getTabModelSelector()
                                                                    : null;
                                                    if (selector != null) {
                                                        // Opens in the background with the current tab as
                                                        // parent and the same incognito state.
                                                        selector.openNewTab(
                                                                new LoadUrlParams(site.mUrl,
                                                                        PageTransition.AUTO_BOOKMARK),
                                                                TabLaunchType.FROM_LONGPRESS_BACKGROUND,
                                                                mController.mTab,
                                                                mController.mTab.isIncognito());
                                                    }
                                                }
                                            } else {
                                                // Returns false for menu items this code doesn't
                                                // handle, so the popup treats them as unhandled.
                                                return false;
                                            }
                                            return true;
                                        }
                                    });
                            popup.show();
                        }
                    });
        }
        // Created on first bind and kept on the controller, so every tile shares one fetcher and
        // its default favicon.
        if (mController.mIconFetcher == null) {
            mController.mIconFetcher =
                    new IconFetcher(mController.mParent.getContext().getResources());
        }
        IconFetcher iconFetcher = mController.mIconFetcher;
        // Given the site URL, the holder's image view and the fetcher's default favicon. The task
        // object is not kept.
        new IconFetcher$IconFetcherTask(iconFetcher, site.mUrl, holder.mIcon, iconFetcher.mDefaultFavicon);
    }

    @Override
    public int getItemCount() {
        return mMostVisitedItems.size();
    }

    /**
     * The view fields are set by onCreateViewHolder right after construction, not by this
     * constructor.
     */
    public static final class MostVisitedViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public ImageView mIcon;
        public View mMenuButton;

        public MostVisitedViewHolder(View itemView) {
            super(itemView);
        }
    }
}
