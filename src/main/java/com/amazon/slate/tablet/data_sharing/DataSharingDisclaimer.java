package com.amazon.slate.tablet.data_sharing;

import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import gen.base_module.R;

import org.chromium.chrome.browser.tabmodel.TabCreator;

/** UI for the disclaimer about Product Improvement. */
public final class DataSharingDisclaimer {
    public final TabCreator mTabCreator;
    public View mDisclaimerView;
    public TextView mDescriptionTextView;
    public View mCloseButton;

    /** Sets the disclaimer layout on the view stub without inflating it. */
    public DataSharingDisclaimer(ViewStub viewStub, TabCreator tabCreator) {
        viewStub.setLayoutResource(R.layout.data_sharing_disclaimer);
        mTabCreator = tabCreator;
    }
}
