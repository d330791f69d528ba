package com.amazon.slate.actions;

import J.N;

import android.text.TextUtils;

import com.amazon.reading_list.ReadingListBridge;
import com.amazon.reading_list.ReadingListBridge$ReadingListItem;
import com.amazon.slate.browser.ShareController;
import com.amazon.slate.browser.SlateUrlUtilities;

import org.chromium.chrome.browser.app.ChromeActivity;
import org.chromium.chrome.browser.tab.Tab;
import org.chromium.components.dom_distiller.core.DomDistillerUrlUtils;

/**
 * Shares the current tab's title and URL. Distilled and reading-list pages share their original
 * online URL instead.
 */
public final class ShareAction extends ChromeActivityBasedSlateAction {

    public ShareAction(ChromeActivity activity) {
        super(activity);
    }

    @Override
    public void runImpl() {
        final String title, url, currentUrl;

        Tab activityTab = mActivity.getActivityTab();
        if (activityTab == null) {
            return;
        }

        // Determine the url based on the tab
        currentUrl = activityTab.getUrl().getSpec();

        // Determine the url based on whether or not the given tab is reading list tab
        if (!SlateUrlUtilities.isReadinglistUrl(currentUrl)) {            
            // Determine the url based on whether or not the given tab is distilled page.
            String originalDistilledUrl =
                    (DomDistillerUrlUtils.isDistilledPage(currentUrl))
                            ? DomDistillerUrlUtils.getOriginalUrlFromDistillerUrl(currentUrl)
                            : null;

            // Falls back to the current URL when the distiller gives no original URL. For example,
            // a plain page shares its own URL.
            url = TextUtils.isEmpty(originalDistilledUrl) ? currentUrl : originalDistilledUrl;
            title = activityTab.getTitle();
        } else {
            // If the Tab is ReadingList Tab then we resolve to getting the original url by
            // passing the reading list url given.

            ReadingListBridge bridge = ReadingListBridge.get();
            if (bridge == null) {
                return;
            }
            // Continues only once the reading list has loaded. Otherwise nothing is shared.
            if (N.MQrbuO3M(bridge.mNativeBridge, bridge)) {
                ReadingListBridge$ReadingListItem item =
                        (ReadingListBridge$ReadingListItem) N.MYILz$Cb(bridge.mNativeBridge, bridge, currentUrl);
                // No item, or an item with no online URL, shares the reading-list URL itself.
                url = (item == null || TextUtils.isEmpty(item.mOnlineUrl)) ? currentUrl : item.mOnlineUrl;
                title = activityTab.getTitle();
            } else {
                return;
            }
        }

        // Now use the final url/title for sharing
        new ShareController().shareUrl(title, url);
    }
}
