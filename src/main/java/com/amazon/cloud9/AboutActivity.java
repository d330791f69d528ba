/*
 * Shows the app's version name and version code on the about screen, using the package's own
 * PackageInfo, and sets the soft keys to their no-menu configuration.
 */
package com.amazon.cloud9;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AboutActivity extends Activity {
	private static final Logger log = LoggerFactory.getLogger(AboutActivity.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.about);

        TextView versionView = (TextView) findViewById(R.id.about_screen_version);
        TextView buildView = (TextView) findViewById(R.id.about_screen_build);
        
        String version_msg = getString(R.string.about_version);
        String build_msg = getString(R.string.about_build);

        // These fallbacks are shown if the package lookup fails, for example "Version Unknown" and
        // "Build 0", so both text views always receive some text.
        String name = "Unknown";
        int versionCode = 0;
        try {
        	PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
        	name = pInfo.versionName;
        	versionCode = pInfo.versionCode;
        	
        } catch (PackageManager.NameNotFoundException e) {
        	// The error is only logged and the screen still opens with the fallback values.
        	log.error("Incorrect packageName.  Unable to find package info for "+getPackageName());
        }

        versionView.setText(version_msg + " " + name);
        buildView.setText(build_msg + " " + versionCode);

        // The soft keys are set after the content view, so this screen shows no menu key.
        new SoftkeyManager(this).setSoftkeyConfig(SoftkeyConfiguration.NOMENU);
    }
}
