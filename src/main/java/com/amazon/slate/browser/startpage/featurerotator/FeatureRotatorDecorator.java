package com.amazon.slate.browser.startpage.featurerotator;

import android.content.res.Resources;
import android.widget.RelativeLayout;

import com.amazon.slate.SlateActivity;

/**
 * Holds the container, activity and resources passed in; it only stores them.
 */
public final class FeatureRotatorDecorator {

    public final RelativeLayout mContainer;
    public final SlateActivity mSlateActivity;
    public final Resources mResources;

    /**
     * Constructor.
     *
     * @param container the RelativeLayout which signifies the overall FeatureRotatorContainer
     * @param slateActivity the SlateActivity associated with the container
     * @param resources the Resources to use with the FeatureRotatorContainer
     */
    public FeatureRotatorDecorator(RelativeLayout container,
                                   SlateActivity slateActivity, Resources resources) {

        mContainer = container;
        mSlateActivity = slateActivity;
        mResources = resources;
    }


}
