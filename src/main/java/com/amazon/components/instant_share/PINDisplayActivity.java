package com.amazon.components.instant_share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import gen.base_module.R;

/**
 * Written from its callers: shows the PIN that the pairing device (named in the extras) must enter.
 * The application's config client follows the screen's life; the screen closes once that device has
 * paired.
 */
public class PINDisplayActivity extends Activity {
    public static final String EXTRA_PIN = "pin";
    public static final String EXTRA_DEVICE_NAME = "deviceName";

    /** The screen showing now, which the server closes once its device has paired. */
    private static PINDisplayActivity sShowing;

    private InstantShareConfigClient mConfigClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mConfigClient = ((InstantShareConfigClientProvider) getApplication()).getInstantShareConfigClient();
        mConfigClient.onActivityCreate(this);
        setContentView(R.layout.instant_share_pin_display);
        ((TextView) findViewById(R.id.instant_share_pin_title)).setText(
                getString(R.string.instant_share_pin_display_title, getIntent().getStringExtra(EXTRA_DEVICE_NAME)));
        ((TextView) findViewById(R.id.instant_share_pin)).setText(getIntent().getStringExtra(EXTRA_PIN));
        View content = findViewById(R.id.instant_share_pin_display);
        content.setFocusable(true);
        mConfigClient.onActivityContentInflated(content);
        sShowing = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        mConfigClient.onActivityResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mConfigClient.onActivityPause();
    }

    @Override
    protected void onDestroy() {
        if (sShowing == this) sShowing = null;
        mConfigClient.onActivityDestroy();
        super.onDestroy();
    }

    /** Closes the screen that shows the PIN, if it still shows. */
    public static void closeShowing() {
        if (sShowing != null) sShowing.finish();
    }
}
