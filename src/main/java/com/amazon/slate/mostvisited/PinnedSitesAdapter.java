/*
 * Binds MostVisitedSite entries to card views in a RecyclerView. onCreateViewHolder inflates the
 * layout given to the constructor and tints its card. onBindViewHolder sets the title, wires click
 * and long-click handlers, and loads the icon through the controller's IconFetcher, creating that
 * fetcher on the first bind. Clicks load the site URL and record a histogram count. Long clicks
 * open the start page menu only when a click observer is set.
 */
package com.amazon.slate.mostvisited;

import android.content.res.Resources;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.IconFetcher;
import com.amazon.slate.IconFetcher$Builder;
import com.amazon.slate.browser.startpage.CardViewUtilities;
import com.amazon.slate.browser.startpage.PinnedSitesPresenter$1;

import gen.base_module.R;

import java.util.List;

import org.chromium.base.metrics.RecordHistogram;

/**
 * Adapter that will populate the Pinned Sites section on the startpage with views and
 * handle switching to items when they are clicked on.
 *
 */
public class PinnedSitesAdapter extends RecyclerView.Adapter {

    /**
     * Kept by reference, so its size and order drive getItemCount and the bound positions.
     */
    public final List<MostVisitedProvider.MostVisitedSite> mMostVisitedItems;

    public final PinnedSitesController mController;

    /**
     * Null until assigned from outside; while null, clicks load through mController and long
     * clicks are not consumed.
     */
    public PinnedSitesController$OnMostVisitedClickedObserver mClickObserver;

    public final int mItemResId;

    public PinnedSitesAdapter(
            final List<MostVisitedProvider.MostVisitedSite> mostVisitedItems,
            final PinnedSitesController controller,
            final int itemResId) {
        mMostVisitedItems = mostVisitedItems;
        mController = controller;
        mItemResId = itemResId;
    }

    @Override
    public int getItemCount() {
        return mMostVisitedItems.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof PinnedSitesAdapter$PinnedSitesViewHolder) {
            final PinnedSitesAdapter$PinnedSitesViewHolder pinnedSitesViewHolder =
                    (PinnedSitesAdapter$PinnedSitesViewHolder) holder;
            // The site is captured at bind time, so both listeners act on the item that held this
            // position when it was bound.
            final MostVisitedProvider.MostVisitedSite pinnedSite = mMostVisitedItems.get(position);
            pinnedSitesViewHolder.mTitle.setText(pinnedSite.mTitle);
            pinnedSitesViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick (View v) {
                    // The observer must be a PinnedSitesPresenter$1, since it is cast to that
                    // type. The URL then loads through the mController reached via its this$0, not
                    // through this adapter's mController.
                    if (mClickObserver != null) {
                        pinnedSitesViewHolder.getAdapterPosition();
                        ((PinnedSitesPresenter$1) mClickObserver).this$0.mController.loadUrl(
                                pinnedSite.mUrl);
                    } else {
                        // Without a click observer the URL is loaded through this controller.
                        mController.loadUrl(pinnedSite.mUrl);
                    }
                    // Recorded on every click, whichever path loaded the URL.
                    RecordHistogram.recordCount100Histogram(
                            "NativeStartPage.PinnedSites.Click", 1);
                }
            });
            pinnedSitesViewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The menu is shown through the observer's val$startPage, and the event is
                    // consumed only on this path.
                    if (mClickObserver != null) {
                        RecordHistogram.recordCount100Histogram(
                                "NativeStartPage.PinnedSites.LongClick", 1);
                        ((PinnedSitesPresenter$1) mClickObserver).val$startPage.showLongPressMenu(
                                v, pinnedSite.mUrl, pinnedSite.mTitle);
                        return true;
                    }
                    // Returning false lets the view's default long-click handling run.
                    return false;
                }
            });
            // Create the icon fetcher lazily on first use.
            if (mController.mIconFetcher == null) {
                // The fetcher is built from the parent view's resources and stored on the
                // controller, so later binds reuse it.
                Resources resources = mController.mParent.getContext().getResources();
                IconFetcher$Builder builder = new IconFetcher$Builder(resources);
                mController.mIconFetcher = new IconFetcher(builder);
            }
            mController.mIconFetcher.run(pinnedSite.mUrl, pinnedSitesViewHolder.mIcon);
        } else {
            // A holder of any other type is left unbound and only logged.
            DCheck.logException("");
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        LayoutInflater li = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view = li.inflate(mItemResId, parent, false);
        CardView cardView = (CardView)view.findViewById(R.id.pin_card);
        // Every card gets the start page card background colour before the holder is created.
        CardViewUtilities.updateCardViewBackgroundColor(cardView, R.color.startpage_card_background_color);
        return new PinnedSitesAdapter$PinnedSitesViewHolder(view);
    }

}
