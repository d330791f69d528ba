/*
 * Fills the about screen's version and build fields from this app's own PackageInfo and replaces
 * the header title. Both values fall back to the about_version_unknown string: the name when it is
 * null or the package lookup fails, and the code only when the lookup fails. Each getter queries
 * the PackageManager separately.
 */
package com.amazon.cloud9.about;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.amazon.cloud9.R;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Displays the application version information.
 */
public class VersionInfoActivity2 extends AboutActivity2 {

    private static final Logger log = LoggerFactory.getLogger(VersionInfoActivity2.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setAboutContent(R.layout.version_info2);
        // The parent set the header title to the unknown-version string, and this call replaces
        // it.
        setHeaderBarMainTitle(R.string.about_version_title);

        TextView textView = (TextView) findViewById(R.id.version);
        assert textView != null;
        textView.setText(getVersionName());
        textView = (TextView) findViewById(R.id.build);
        assert textView != null;
        textView.setText(getVersionCode());
    }

    private CharSequence getVersionName() {
        String versionName;
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionName can be null when the manifest declares none, so it is checked before
            // use.
            if (packageInfo.versionName != null) {
                versionName = packageInfo.versionName;
            } else {
                versionName = getString(R.string.about_version_unknown);
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Shouldn't happen since the packageInfo is specific to this package.
            log.warn("Incorrect packageName.  Unable to find package info for " + getPackageName());
            versionName = getString(R.string.about_version_unknown);
        }

        return versionName;
    }

    private CharSequence getVersionCode() {
        String packageVersionCode;
        try {
            final PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // versionCode is an int, so it is always present and converts directly, for example 42
            // becomes "42".
            packageVersionCode = Integer.toString(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            // Shouldn't happen since the packageInfo is specific to this package.
            log.warn("Incorrect packageName.  Unable to find package info for " + getPackageName());
            packageVersionCode = getString(R.string.about_version_unknown);
        }

        return packageVersionCode;
    }
}
