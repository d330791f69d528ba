package com.amazon.components.instant_share;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import gen.base_module.R;

import java.io.IOException;
import java.net.ServerSocket;

/**
 * Written from its callers: shows the PIN that the pairing device (named in the extras) must enter.
 * The application's config client follows the screen's life; the screen closes once that device has
 * paired, or when the device cancels, and closing it ends the pairing.
 */
public class PINDisplayActivity extends Activity {
    public static final String EXTRA_PIN = "pin";
    public static final String EXTRA_DEVICE_NAME = "deviceName";

    /** The screen showing now, which the server closes once its device has paired. */
    private static PINDisplayActivity sShowing;

    /** The port the pairing device exchanges keys on while the PIN shows; closed when the screen goes. */
    static volatile ServerSocket sPairingPort;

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

    /** Closing the screen (paired, cancelled, timed out or left) ends the pairing. */
    @Override
    public void finish() {
        super.finish();
        try {
            if (sPairingPort != null) sPairingPort.close();
        } catch (IOException e) {
            // Already closed.
        }
    }

    /** Closes the screen that shows the PIN, if it still shows. */
    public static void closeShowing() {
        if (sShowing != null) sShowing.finish();
    }
}
