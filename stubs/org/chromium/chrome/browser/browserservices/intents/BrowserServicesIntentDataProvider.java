// Stand-in for the Chromium engine's org.chromium.chrome.browser.browserservices.intents.BrowserServicesIntentDataProvider:
// what a custom tab intent asks for (its URL, its menu items, its buttons), read from the intent's extras.
package org.chromium.chrome.browser.browserservices.intents;

import android.content.Intent;

import org.chromium.base.IntentUtils;

import java.util.ArrayList;
import java.util.List;

public class BrowserServicesIntentDataProvider {
    public static final String EXTRA_SESSION = "android.support.customtabs.extra.SESSION";
    public static final String EXTRA_MENU_ITEMS = "android.support.customtabs.extra.MENU_ITEMS";

    public final Intent mIntent;

    /**
     * Unlike the engine's class, which is abstract and leaves reading the intent to subclasses
     * such as CustomTabIntentDataProvider, this stub is concrete and reads the intent's extras
     * itself.
     */
    public BrowserServicesIntentDataProvider(Intent intent) {
        mIntent = intent == null ? new Intent() : intent;
    }

    public String getUrlToLoad() {
        return mIntent.getDataString();
    }

    /** 0: a custom tab. */
    public int getUiType() {
        return 0;
    }

    public List<String> getMenuTitles() {
        List<String> titles = new ArrayList<>();
        ArrayList<android.os.Bundle> items;
        try {
            items = mIntent.getParcelableArrayListExtra(EXTRA_MENU_ITEMS);
        } catch (RuntimeException e) {
            items = null;
        }
        if (items != null) {
            for (android.os.Bundle item : items) {
                titles.add(item.getString("android.support.customtabs.customaction.MENU_ITEM_TITLE"));
            }
        }
        return titles;
    }

    public boolean isOpenedByChrome() {
        return false;
    }

    public boolean shouldShowShareMenuItem() {
        return IntentUtils.safeGetBooleanExtra(mIntent, "android.support.customtabs.extra.SHARE_MENU_ITEM", false);
    }

    public boolean shouldShowStarButton() {
        return true;
    }

    public boolean shouldShowDownloadButton() {
        return false;
    }

    /** 0: a normal custom tab (1 would be a media viewer). */
    public int getCustomTabMode() {
        return 0;
    }

    public boolean isOffTheRecord() {
        return false;
    }
}
