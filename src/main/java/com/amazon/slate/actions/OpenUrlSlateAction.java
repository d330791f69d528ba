/*
 * Base for actions that launch a URL, fixed at construction, in a new tab through the activity's
 * current tab creator; subclasses override runImpl and call super to add metrics.
 */
package com.amazon.slate.actions;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.TabLaunchType;

/** A BaseSlateAction that opens a given URL. */
public abstract class OpenUrlSlateAction extends ChromeActivityBasedSlateAction {
    public final String mUrl;

    public OpenUrlSlateAction(ChromeActivity activity, String url) {
        super(activity);
        mUrl = url;
    }

    @Override
    public void runImpl() {
        mActivity.getCurrentTabCreator().launchUrl(
                TabLaunchType.FROM_CHROME_UI, mUrl);
    }
}
