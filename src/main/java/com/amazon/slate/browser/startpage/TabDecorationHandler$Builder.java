package com.amazon.slate.browser.startpage;

import gen.base_module.R;

/**
 * Will be directly used by {@link TabDecorationHandler}.
 */
public class TabDecorationHandler$Builder {
    /**
     * Optional. When null, the listeners skip all color and drawable changes.
     */
    public TabDecorationHandler$ColorHandler mHandler;
    /**
     * Dimension resource ids, resolved to pixels only when an image handler is set.
     */
    public int mImageHeightDim = R.dimen.amazon_tab_logo_height;
    public int mTopMarginDim = R.dimen.amazon_tab_logo_margin;
    public TabDecorationHandler$ImageHandler mImageHandler;
    // Inserted into the selected/unselected accessibility messages of the tab.
    public String mDecorationContentDescription;
}
