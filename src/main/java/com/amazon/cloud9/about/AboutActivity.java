/*
 * Shows the app's version name, version code and the device's incremental build string on the
 * about layout, each as a localized prefix, a space and the value, then sets the soft keys to exit
 * only.
 */
package com.amazon.cloud9.about;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Activity to display info about the build
 */
public class AboutActivity extends Activity
{
   private static final Logger log = LoggerFactory.getLogger(AboutActivity.class);

   @Override
   protected void onCreate( Bundle savedInstanceState )
   {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.about);

      final TextView versionView = (TextView)findViewById( R.id.about_screen_version );
      final TextView buildView = (TextView)findViewById( R.id.about_screen_build );
      final TextView platformView = (TextView)findViewById( R.id.about_screen_platform );
      final String versionPrefix = getString(R.string.about_version);
      final String buildPrefix = getString(R.string.about_build);
      final String platformPrefix = getString(R.string.about_platform);

      // Fallbacks shown if the package lookup fails: the version reads Unknown and the build reads
      // 0.
      String versionNumber = "Unknown";
      int buildNumber = 0;
      try
      {
         // Flags 0 asks for no extra package details, since only versionName and versionCode are
         // read.
         PackageInfo pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
         versionNumber = pinfo.versionName;
         buildNumber = pinfo.versionCode;
      }
      catch ( PackageManager.NameNotFoundException e )
      {
         log.error("Incorrect packageName.  Unable to find package info for " + getPackageName());
      }

      versionView.setText( versionPrefix + " " + versionNumber );
      buildView.setText( buildPrefix + " " + buildNumber);
      // The platform line shows the OS's incremental build value, not anything from this app's
      // package.
      platformView.setText( platformPrefix + " " + Build.VERSION.INCREMENTAL );

      new SoftkeyManager(this).setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);

   }
}
