package com.amazon.slate.fire_tv.home;

import android.content.Intent;
import android.view.View;

import com.amazon.slate.fire_tv.FireTvSlateActivity;
import com.amazon.slate.fire_tv.R;

import org.chromium.chrome.browser.IntentHandler;

/**
 * Written from its caller (the home menu's URL row): the private browsing button. The browser holds one tab
 * for its lifetime, so the button starts the browser anew, asking for a private tab or a regular one.
 */
public class PrivateBrowsingButtonDelegate implements AnimatedButton.ButtonInfoProvider, View.OnClickListener {
    private final View mRootView;
    private final FireTvSlateActivity mActivity;

    public PrivateBrowsingButtonDelegate(View rootView, FireTvSlateActivity activity) {
        mRootView = rootView;
        mActivity = activity;
    }

    private boolean isPrivateBrowsing() {
        return ((PrivateBrowsingButton) mRootView.findViewById(R.id.private_browsing_button)).mIsPrivateBrowsing;
    }

    @Override
    public int getIconResourceId() {
        return R.drawable.fire_tv_private_browsing;
    }

    @Override
    public String getButtonText() {
        return mActivity.getString(isPrivateBrowsing()
                ? R.string.fire_tv_private_browsing_exit : R.string.fire_tv_private_browsing_enter);
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(mActivity, mActivity.getClass());
        intent.putExtra(IntentHandler.EXTRA_OPEN_NEW_INCOGNITO_TAB, !isPrivateBrowsing());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        mActivity.startActivity(intent);
        mActivity.finish();
    }
}
