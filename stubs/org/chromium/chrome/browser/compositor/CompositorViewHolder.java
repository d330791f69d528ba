// Stand-in for the Chromium engine's org.chromium.chrome.browser.compositor.CompositorViewHolder: the view
// the page area is drawn in. The engine's compositor is not rebuilt: it shows the current tab's view (its
// native page, or the plain view that stands for a web page).
package org.chromium.chrome.browser.compositor;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.chromium.chrome.browser.tab.EmptyTabObserver;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.chrome.browser.tab.TabImpl;
import org.chromium.chrome.browser.tabmodel.TabModel;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorBase;
import org.chromium.chrome.browser.tabmodel.TabModelSelectorObserver;
import org.chromium.ui.base.WindowAndroid;

public class CompositorViewHolder extends FrameLayout
        implements org.chromium.chrome.browser.compositor.layouts.LayoutManagerHost, org.chromium.ui.util.AccessibilityUtil$Observer {
    public CompositorView mCompositorView;
    public TabModelSelectorBase mTabModelSelector;
    public Tab mTab;
    public View mView;
    public final EmptyTabObserver mTabObserver = new EmptyTabObserver() {
        @Override
        public void onWebContentsSwapped(TabImpl tab, boolean didStartLoad, boolean didFinishLoad) {
            setView(tab.getView());
        }
    };

    public CompositorViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
        mCompositorView = new CompositorView(context, null);
        addView(mCompositorView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void onNativeLibraryReady(WindowAndroid windowAndroid, TabModelSelectorBase tabModelSelector) {
        mTabModelSelector = tabModelSelector;
        if (tabModelSelector == null) {
            return;
        }
        tabModelSelector.addObserver(new TabModelSelectorObserver() {
            @Override
            public void onChange() {
                setTab(mTabModelSelector.getCurrentTab());
            }

            @Override
            public void onTabModelSelected(TabModel newModel, TabModel oldModel) {
                setTab(mTabModelSelector.getCurrentTab());
            }
        });
    }

    public void setTab(Tab tab) {
        if (tab == mTab) {
            if (tab != null) {
                setView(tab.getView());
            }
            return;
        }
        if (mTab != null && !mTab.isDestroyed()) {
            mTab.removeObserver(mTabObserver);
        }
        mTab = tab;
        if (tab != null) {
            tab.addObserver(mTabObserver);
        }
        setView(tab == null ? null : tab.getView());
    }

    public void setView(View view) {
        if (view == mView) {
            return;
        }
        if (mView != null) {
            removeView(mView);
        }
        mView = view;
        if (view != null) {
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public Tab getCurrentTab() {
        return mTab;
    }

    @Override
    public void onAccessibilityModeChanged(boolean enabled) {}

    /** Sizes the page to the space the browser controls leave (the view's own layout does that here). */
    public void tryUpdateControlsAndWebContentsSizing() {
        requestLayout();
    }

    /** The older engine's: what the toolbar asks to redraw it. Here a view redraws by itself. */
    public Invalidator getInvalidator() {
        return new Invalidator();
    }
}
