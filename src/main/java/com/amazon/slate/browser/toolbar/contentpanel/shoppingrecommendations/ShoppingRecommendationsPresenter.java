package com.amazon.slate.browser.toolbar.contentpanel.shoppingrecommendations;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.browser.shoppingrecommendations.ShoppingRecommendationsRequestHandler$Product;
import com.amazon.slate.browser.toolbar.contentpanel.ContentPanelPresenter;
import com.amazon.slate.metrics.MetricReporter;

import gen.base_module.R;

import org.chromium.chrome.browser.toolbar.top.ToolbarLayout;

/**
 * Shows the recommended products in a horizontal list in the panel under the toolbar, the first
 * product in its detailed form. The panel shows once the adapter holds products for the observed
 * tab and the URL bar is not focused.
 */
public class ShoppingRecommendationsPresenter
        extends ContentPanelPresenter<ShoppingRecommendationsRequestHandler$Product> {
    public final ToolbarLayout mToolbar;
    public final ViewGroup mPanelView;
    public final RecyclerView mRecyclerView;

    public ShoppingRecommendationsPresenter(ShoppingRecommendationsController controller,
            MetricReporter reporter, ToolbarLayout toolbar, ViewGroup panelView) {
        super(controller, reporter);
        mToolbar = toolbar;
        mPanelView = panelView;
        mRecyclerView = panelView.findViewById(R.id.srp_products);
    }

    /**
     * The presenter for the controller's activity, its panel inflated under the toolbar; null
     * while the activity has no toolbar or no panel.
     */
    public static ShoppingRecommendationsPresenter from(
            ShoppingRecommendationsController controller, MetricReporter reporter) {
        SlateActivity activity = controller.mActivity;
        View toolbar = activity.findViewById(R.id.toolbar);
        View panel = activity.findViewById(R.id.srp_panel_stub);
        panel = panel instanceof ViewStub ? ((ViewStub) panel).inflate() : activity.findViewById(R.id.srp_panel);
        if (!(toolbar instanceof ToolbarLayout) || !(panel instanceof ViewGroup)) {
            return null;
        }
        return new ShoppingRecommendationsPresenter(
                controller, reporter, (ToolbarLayout) toolbar, (ViewGroup) panel);
    }

    @Override
    public void init() {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(
                mPanelView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        mRecyclerView.setAdapter(mAdapter);
        mPanelView.setVisibility(View.GONE);
    }

    @Override
    public int getPanelHeightPx() {
        return mPanelView.getHeight();
    }

    @Override
    public ToolbarLayout getToolbar() {
        return mToolbar;
    }

    @Override
    public ViewGroup getPanelView() {
        return mPanelView;
    }

    /** A focused URL bar hides the panel; losing focus shows it again if it has products. */
    @Override
    public void handleUrlFocusChange(boolean focused) {
        if (focused) {
            mPanelView.setVisibility(View.GONE);
            updateViewPositions();
        } else {
            showPanelIfPossible();
        }
    }

    /** Shows the panel when the observed tab can show it. */
    public void showPanelIfPossible() {
        if (!isPanelShowing() && canShowPanel(getObservedTab())) {
            mPanelView.setVisibility(View.VISIBLE);
            updateViewPositions();
            emitPanelShownMetrics();
        }
    }

    /** The page moves down by the panel's height while it shows, and back when it hides. */
    @Override
    public void updateViewPositions() {
        mPanelView.requestLayout();
        setPositionsForTabToNonFullscreen();
    }

    @Override
    public void destroy() {
        mAdapter.unregisterAdapterDataObserver(mObserver);
        mRecyclerView.setAdapter(null);
        mAdapter.destroy();
        mPanelView.setVisibility(View.GONE);
    }
}
