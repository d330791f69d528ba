/*
 * Builds a selected and an unselected accessibility description for one tab, each from its string
 * resource with the given name inserted. It then applies whichever one is requested. The
 * constructor applies the unselected text immediately, so a new tab starts out described as
 * unselected.
 */
package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.view.View;

import gen.base_module.R;

public class TabDecorationHandler$ContentDescriptionHandler {
    public String mSelectedContentDescription;
    public String mUnSelectedContentDescription;
    public TabLayout.Tab mTab;

    public TabDecorationHandler$ContentDescriptionHandler(String accessibleSaveName, TabLayout.Tab tab,
            Context context, TabDecorationHandlerAccessTag tag) {
        mSelectedContentDescription = context.getString(R.string.navbar_accessibility_selected_message,
                accessibleSaveName);
        mUnSelectedContentDescription = context.getString(R.string.navbar_accessibility_unselected_message,
                accessibleSaveName);
        mTab = tab;
        switchContentDescription(false);
    }

    public void switchContentDescription(boolean isSelected) {
        // The description goes on the custom view when the tab has one (TabDecorationHandler
        // installs its image frame before creating this handler), and on the tab itself otherwise.
        View customView = mTab.getCustomView();
        String contentDescription = isSelected ?
                mSelectedContentDescription : mUnSelectedContentDescription;
        if (customView != null) {
            customView.setContentDescription(contentDescription);
        } else {
            mTab.setContentDescription(contentDescription);
        }
    }
}
