// Stand-in for the Chromium engine's org.chromium.chrome.browser.hub.HubManagerImpl: the hub (tab switcher)
// once it has been made; it holds the pane manager. Shown, it puts the pane the show helper picks in its
// container over the browser's page area, below its toolbar and under its side panels (the pane hears that it
// is now in view), under the pane's action button (a plain button in its own row above the pane, at its end,
// that runs the button data's press), until the hub hides again.
package org.chromium.chrome.browser.hub;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import org.chromium.chrome.R;
import org.chromium.chrome.browser.tabmodel.TabModelSelector;

public class HubManagerImpl {
    public final PaneManager mPaneManager;
    public final HubCoordinator mHubCoordinator = new HubCoordinator();
    public HubContainerView mContainerView;
    public Pane mFocusedPane;

    public HubManagerImpl(PaneManager paneManager) {
        mPaneManager = paneManager;
    }

    /** Shows the hub on the pane of the id, over the activity's content below the toolbar. */
    public void show(Activity activity, HubLayout layout, TabModelSelector selector, int paneId) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // In a window with side panels (a drawer layout), the hub lies in the drawers' content, under the panels.
        if (content.getChildAt(0) instanceof DrawerLayout) {
            content = (ViewGroup) ((DrawerLayout) content.getChildAt(0)).getChildAt(0);
        }
        if (mContainerView == null) {
            mContainerView = new HubContainerView(activity, null);
            content.addView(mContainerView, new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The container starts under the toolbar, whose buttons (the tab switcher among them) stay in reach.
        View toolbar = activity.findViewById(R.id.control_container);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mContainerView.getLayoutParams();
        params.topMargin = 0;
        if (toolbar != null) {
            int[] toolbarAt = new int[2];
            int[] contentAt = new int[2];
            toolbar.getLocationInWindow(toolbarAt);
            content.getLocationInWindow(contentAt);
            params.topMargin = toolbarAt[1] - contentAt[1] + toolbar.getHeight();
        }
        mContainerView.setLayoutParams(params);
        mContainerView.setVisibility(View.VISIBLE);
        layout.mTabModelSelector = selector;
        layout.mHubManager = this;
        mHubCoordinator.mHubLayoutController = layout;
        mFocusedPane = mPaneManager.getPaneForId(paneId);
        mContainerView.removeAllViews();
        if (mFocusedPane == null) return;
        mFocusedPane.setPaneHubController(mHubCoordinator);
        mFocusedPane.notifyLoadHint(2);
        Object action = mFocusedPane.getActionButtonDataSupplier() == null
                ? null : mFocusedPane.getActionButtonDataSupplier().get();
        if (action instanceof DelegateButtonData) {
            LinearLayout.LayoutParams row = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            row.gravity = Gravity.END;
            mContainerView.addView(actionButton(activity, (DelegateButtonData) action), row);
        }
        if (mFocusedPane.getRootView() != null) {
            mContainerView.addView(mFocusedPane.getRootView(),
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    /** The pane's action button: its text and icon from the button data, a press runs the data's. */
    private static Button actionButton(Activity activity, DelegateButtonData data) {
        Button button = new Button(activity);
        if (data.mDelegateButtonData instanceof ResourceButtonData) {
            ResourceButtonData resources = (ResourceButtonData) data.mDelegateButtonData;
            button.setText(resources.mTextRes);
            button.setContentDescription(activity.getString(resources.mContentDescriptionRes));
            button.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.mIconRes, 0, 0, 0);
        }
        button.setOnClickListener(v -> data.onPress());
        return button;
    }

    /** Hides the hub; the pane that showed hears that it is out of view. */
    public void hide() {
        if (mContainerView != null) {
            mContainerView.removeAllViews();
            mContainerView.setVisibility(View.GONE);
        }
        if (mFocusedPane != null) mFocusedPane.notifyLoadHint(1);
        mFocusedPane = null;
    }
}
