/*
 * Routes a shortcut intent and then always finishes itself. When the SilkSilo treatment is "On",
 * it builds a SiloSite from the intent extras. It then either starts SlateSiloActivity with url,
 * title and identifier, or brings the running webapp task for that url to the front. Otherwise it
 * opens the "url" extra in SlateActivity. Missing or invalid extras start nothing on either path.
 */
package com.amazon.slate.silo;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Bundle;

import com.amazon.experiments.Experiments;
import com.amazon.slate.SlateActivity;

import java.lang.ref.Reference;

import org.chromium.chrome.browser.customtabs.BaseCustomTabActivity;
import org.chromium.chrome.browser.customtabs.CustomTabLocator;

/**
 * Handles intents from silo shortcuts and delegates to either Slate or a Silo page, depending on
 * whether the SilkSilo experiment is on.
 */
public class SiloLauncherActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if ("On".equals(Experiments.getTreatment("SilkSilo", "On"))) {
            // Launch the Silo site, or bring its running task to the front.
            SiloSite siloSite = SiloSite.createFrom(getIntent());
            // createFrom gives null when the intent or any of url, title or identifier is missing
            // or empty, so no launch happens.
            if (siloSite != null) {
                String url = siloSite.mUrl;
                String title = siloSite.mTitle;
                // Set the activity title to the site's title.
                setTitle(title);
                Reference<?> existingActivity = CustomTabLocator.findRunningWebappActivityWithId(url);
                // The lookup can return a Reference whose activity has already been collected, and
                // that case is handled the same as no running activity.
                if (existingActivity == null || existingActivity.get() == null) {
                    Intent intent = new Intent(this, SlateSiloActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("title", title);
                    intent.putExtra("identifier", siloSite.mIdentifier);
                    startActivity(intent);
                } else {
                    ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
                    // The cast requires the found activity to be a BaseCustomTabActivity, whose
                    // task id selects the task to raise.
                    activityManager.moveTaskToFront(((BaseCustomTabActivity) existingActivity.get()).getTaskId(), 0);
                }
            }
        } else {
            // Launch Slate.
            Intent intent = getIntent();
            Uri uri = null;
            if (intent != null) {
                BaseBundle extras = intent.getExtras();
                if (extras != null) {
                    String urlData = extras.getString("url");
                    if (urlData != null) {
                        uri = Uri.parse(urlData);
                    }
                }
            }
            if (uri != null) {
                Intent slateIntent = new Intent(this, SlateActivity.class);
                slateIntent.setData(uri);
                startActivity(slateIntent);
            }
        }
        // Reached on every path, so this activity does not stay open after routing, even when
        // nothing was launched.
        finish();
    }
}
