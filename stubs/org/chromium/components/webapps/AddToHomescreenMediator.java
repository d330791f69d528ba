// Stand-in for the Chromium engine's org.chromium.components.webapps.AddToHomescreenMediator: adds the page as a
// shortcut on the launcher through the system's ShortcutManager; the shortcut opens the page in this browser.
package org.chromium.components.webapps;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.text.TextUtils;

public class AddToHomescreenMediator {
    public Context mContext;
    public String mUrl;
    public Bitmap mIcon;

    public AddToHomescreenMediator() {}

    public AddToHomescreenMediator(Context context, String url, Bitmap icon) {
        mContext = context;
        mUrl = url;
        mIcon = icon;
    }

    /** Pins the shortcut under the given title; an empty title or a launcher that can't pin adds none. */
    public void onAddToHomescreen(int appType, String title) {
        ShortcutManager shortcutManager = mContext.getSystemService(ShortcutManager.class);
        if (TextUtils.isEmpty(title) || shortcutManager == null || !shortcutManager.isRequestPinShortcutSupported()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl)).setPackage(mContext.getPackageName());
        ShortcutInfo shortcut = new ShortcutInfo.Builder(mContext, mUrl)
                .setShortLabel(title)
                .setIcon(Icon.createWithBitmap(mIcon))
                .setIntent(intent)
                .build();
        shortcutManager.requestPinShortcut(shortcut, null);
    }
}
