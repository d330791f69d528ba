// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.status.StatusView: the icon and the
// short status text at the start of the location bar.
package org.chromium.chrome.browser.omnibox.status;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StatusView extends LinearLayout {
    public ImageView mIconView;
    public TextView mVerboseStatusTextView;
    public View mSeparatorView;
    public View mStatusExtraSpace;
    public boolean mSearchEngineIconVisible;

    public StatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mIconView = findViewById(org.chromium.chrome.R.id.location_bar_status_icon);
        mVerboseStatusTextView = findViewById(org.chromium.chrome.R.id.location_bar_verbose_status);
        mSeparatorView = findViewById(org.chromium.chrome.R.id.location_bar_verbose_status_separator);
        mStatusExtraSpace = findViewById(org.chromium.chrome.R.id.location_bar_verbose_status_extra_space);
    }

    public boolean isSearchEngineStatusIconVisible() {
        return mSearchEngineIconVisible;
    }
}
