package com.amazon.slate.browser.startpage;

import android.widget.ImageView;

/**
 * Contains the image resources for either the selected/unselected states of an image.
 */
public class TabDecorationHandler$ImageHandler {
    /**
     * The views are created by TabDecorationHandler. The resource ids must be set before that
     * happens.
     */
    public ImageView mSelectedImageView;
    public ImageView mUnselectedImageView;
    public int mSelectedImageResId;
    public int mUnselectedImageResId;
}
