// Stand-in for the Chromium engine's org.chromium.chrome.browser.customtabs.CustomTabActivity: shows an
// info page by handing its URL to this browser in a view intent.
package org.chromium.chrome.browser.customtabs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class CustomTabActivity {
    public static void showInfoPage(Context context, String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(context.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
