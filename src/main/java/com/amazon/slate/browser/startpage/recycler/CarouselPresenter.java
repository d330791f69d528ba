/*
 * Shows one carousel row whose items come from a shared CarouselAdapter. init asks the adapter's
 * provider for content. An observer registered on the adapter turns its first row insertion into
 * this presenter's state-changed and content-ready notifications. bindViewHolder wires the row's
 * CarouselView to the adapter and to a prefetcher that asks the provider for more, then applies
 * the title, colours and optional settings button. When nothing is inserted, the adapter reports
 * the user-ready state through a NoContentObserver, which onDestroy clears.
 */
package com.amazon.slate.browser.startpage.recycler;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.LayoutRes;
import androidx.recyclerview.widget.RecyclerView;

import com.amazon.components.assertion.DCheck;
import com.amazon.slate.metrics.MetricReporter;
import com.amazon.slate.widget.CarouselView;
import com.amazon.slate.widget.CarouselView$Prefetcher;

/**
 * Presents a titled carousel whose contents are vended by a {@link CarouselAdapter}.
 */
public final class CarouselPresenter extends RecyclablePresenter {

    // Null when there is no settings button to show.
    public final Runnable mSettingsAction;
    public final int mHeaderLineColor;
    public final int mTitleTextColor;
    public final int mCarouselLayout;
    public final CarouselAdapter mAdapter;
    public boolean mAlreadyVisible;

    public CarouselPresenter(CarouselAdapter adapter, @LayoutRes int cardLayoutId,
            Runnable settingsAction,
            @ColorRes int headerLineColor,
            @ColorRes int titleTextColor,
            MetricReporter metricReporter) {
        super(metricReporter);
        mAdapter = adapter;
        // The adapter inserts only its first items or a single notice row at position 0, and later
        // insertions return early once the row is visible.
        mAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                // The adapter removes only the notice row at position 0, when its first items
                // replace it.
                if (positionStart != 0 || itemCount <= 0) {
                    DCheck.logException();
                }
                notifyStateChanged();

            }
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                // mAlreadyVisible is never reset, so state-changed and content-ready fire at most
                // once per presenter, on the first inserted row, whether that row is content or a
                // notice.
                if (mAlreadyVisible) {
                    return;
                }
                if (positionStart != 0 || itemCount <= 0) {
                    DCheck.logException();
                }
                // The first insertion makes the carousel visible.
                mAlreadyVisible = true;
                notifyStateChanged();
                notifyContentReady();
            }
        });
        // Lets the adapter report the user-ready state when it inserts nothing, such as after an
        // empty result, a fetch error or a no-fetch with no notice builder.
        mAdapter.mNoContentObserver = new CarouselPresenter$NoContentObserver(this);

        mCarouselLayout = cardLayoutId;
        mSettingsAction = settingsAction;
        mHeaderLineColor = headerLineColor;
        mTitleTextColor = titleTextColor;
    }

    @Override
    public int getItemViewTypeAt(int position) {
        return mCarouselLayout;
    }

    @Override
    public void bindViewHolder(RecyclablePresenter$ViewHolder holder, int position) {
        if (!(holder instanceof CarouselPresenter$ViewHolder)) {
            DCheck.logException();
        }
        CarouselPresenter$ViewHolder carouselHolder = (CarouselPresenter$ViewHolder) holder;
        final View settingsBtn = carouselHolder.mSettingsBtn;
        final TextView carouselTitleView = carouselHolder.mCarouselTitleView;
        final View root = carouselHolder.itemView;

        carouselTitleView.setText(mAdapter.mProvider.getTitle(root.getContext()));
        carouselTitleView.setEllipsize(TextUtils.TruncateAt.END);
        carouselTitleView.setSingleLine();

        // Hook up the view to the adapter and its prefetching model.
        CarouselView carousel = carouselHolder.mCarouselView;
        carousel.setAdapter(mAdapter);
        // The threshold 3 is handed to the CarouselView's prefetch handler, which decides when to
        // call prefetch.
        CarouselView$Prefetcher prefetcher = new CarouselView$Prefetcher() {
            @Override
            public void prefetch() {
                mAdapter.mProvider.fetchMore();
            }
            @Override
            public int prefetchThreshold() {
                return 3;
            }
        };
        carousel.mPrefetchHandler.mPrefetcher = prefetcher;

        // Presenter dependency injection on top of theme.
        carouselHolder.mHeaderLine.setBackgroundColor(
                root.getContext().getColor(mHeaderLineColor));
        carouselTitleView.setTextColor(root.getContext().getColor(mTitleTextColor));

        // The button is set on every bind because the holder may come from another presenter;
        // without an action it gets no listener and is hidden.
        if (mSettingsAction == null) {
            settingsBtn.setOnClickListener(null);
            settingsBtn.setVisibility(View.GONE);
        } else {
            settingsBtn.setVisibility(View.VISIBLE);
            settingsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSettingsAction.run();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Clearing the observer stops the adapter from notifying this presenter after the provider
        // is destroyed.
        mAdapter.mProvider.destroy();
        mAdapter.mNoContentObserver = null;
    }

    @Override
    public void init() {
        notifyInitStarted();
        // The provider's reply drives the adapter's insertion or user-ready callbacks above.
        mAdapter.mProvider.fetchContent();
    }

    @Override
    public int getSize() {
        // If there is anything ready for display, mark as visible
        return (mAdapter.getItemCount() > 0) ? 1 : 0;
    }

    @Override
    public boolean isShown() {
        return mAdapter.mItemCount > 0;
    }
}
