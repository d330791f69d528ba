// Stand-in for the Chromium engine's org.chromium.chrome.browser.omnibox.status.StatusMediator: which security
// icon the status shows, in which tint.
package org.chromium.chrome.browser.omnibox.status;

import android.content.res.ColorStateList;

public class StatusMediator {
    public final StatusView mStatusView;
    public int mBrandedColorScheme;
    public int mSecurityIconRes;
    public int mSecurityIconTintRes;
    public int mSecurityIconDescriptionRes;

    public StatusMediator(StatusView statusView) {
        mStatusView = statusView;
    }

    public void updateSecurityIcon(int iconRes, int tintRes, int descriptionRes) {
        mSecurityIconRes = iconRes;
        mSecurityIconTintRes = tintRes;
        mSecurityIconDescriptionRes = descriptionRes;
        if (mStatusView != null && mStatusView.mIconView != null) {
            mStatusView.mIconView.setImageResource(iconRes);
            if (tintRes != 0) {
                mStatusView.mIconView.setImageTintList(
                        ColorStateList.valueOf(mStatusView.getContext().getColor(tintRes)));
            }
        }
    }

    public void updateColorTheme() {}

    public boolean shouldDisplaySearchEngineIcon() {
        // Fixed false in this stub, so no search engine icon is asked for; the engine's mediator
        // can return true.
        return false;
    }
}
