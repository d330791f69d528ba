/*
 * Shows the text from Version.description in a layout set directly with setContentView, without
 * the about header, and sets the softkeys to the exit-only configuration.
 */
package com.amazon.cloud9.about;

import android.os.Bundle;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.app.LifecycleTrackingActivity;
import com.amazon.cloud9.softkeys.SoftkeyConfiguration;
import com.amazon.cloud9.softkeys.SoftkeyManager;
import com.amazon.cloud9.version.Version;

public class SilkVersionActivity extends LifecycleTrackingActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.silk_version);
        TextView versionInfo = (TextView) findViewById(R.id.version_info);
        assert (versionInfo != null);
        versionInfo.setText(Version.description(this));

        // The manager is only used to apply the configuration, and no reference to it is kept
        // after onCreate.
        SoftkeyManager softkeys = new SoftkeyManager(this);
        softkeys.setSoftkeyConfig(SoftkeyConfiguration.EXIT_ONLY);
    }
}
