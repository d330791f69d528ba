// Stand-in for the Chromium engine's org.chromium.chrome.browser.tab_ui.TabContentManager: keeps the
// thumbnails of tabs; pages are not rendered here, so a tab's thumbnail is a plain bitmap of its view.
package org.chromium.chrome.browser.tab_ui;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.chromium.chrome.browser.tab.Tab;

import java.util.HashMap;

public class TabContentManager {
    public final HashMap<Integer, Bitmap> mThumbnails = new HashMap<>();

    public void cacheTabThumbnail(Tab tab) {
        View view = tab.getView();
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        mThumbnails.put(tab.getId(), bitmap);
    }

    public Bitmap getThumbnail(int tabId) {
        return mThumbnails.get(tabId);
    }

    public void getTabThumbnailWithCallback(int tabId, android.util.Size thumbnailSize,
            org.chromium.base.Callback<Bitmap> callback) {
        callback.onResult(mThumbnails.get(tabId));
    }

    public void removeTabThumbnail(int tabId) {
        mThumbnails.remove(tabId);
    }

    public void destroy() {
        mThumbnails.clear();
    }
}
