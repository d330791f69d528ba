/*
 * An Echo settings activity that opens EchoSlateMainSettings first and replaces the action bar
 * with a custom layout holding a back button and a title. It feeds user interaction into a
 * TimeoutManagerClient. The client is created in onCreate, reset on touch, key press and resume,
 * and released in onDestroy, so the input hooks rely on onCreate having run.
 */
package com.amazon.slate.echo.settings;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.amazon.alexa.timeoutclient.TimeoutManagerClient;
import com.amazon.alexa.timeoutclient.utils.TimeoutResetReason;
import com.amazon.knight.ecs.TimeoutPolicy;
import com.amazon.slate.settings.SlateSettingsActivity;

import gen.base_module.R;

public class EchoSlateSettingsActivity extends SlateSettingsActivity {
    public TimeoutManagerClient mTimeoutClient;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The client must exist before any touch or key event arrives, because dispatchTouchEvent
        // and onKeyDown call it without a null check.
        mTimeoutClient = new TimeoutManagerClient(this, TimeoutPolicy.DEFAULT);
        // Only the custom view is displayed, so setTitle writes into that layout instead of the
        // default title.
        getSupportActionBar().setDisplayOptions(androidx.appcompat.app.ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.preferences_action_bar);
        getSupportActionBar()
                .getCustomView()
                .findViewById(R.id.back_button)
                .setOnClickListener(v -> onBackPressed());
    }

    @Override
    public final String getTopLevelFragmentName() {
        return EchoSlateMainSettings.class.getName();
    }

    @Override
    public final boolean isInvalidFragment(String fragmentName) {
        // A fragment is rejected only when the parent rejects it and it belongs to neither the
        // instant share settings package nor this package. Belonging to either package is enough
        // to allow it.
        return super.isInvalidFragment(fragmentName)
                && !SlateSettingsActivity.fragmentIsFromPackage(
                        fragmentName, "com.amazon.components.instant_share.settings")
                && !SlateSettingsActivity.fragmentIsFromPackage(
                        fragmentName, "com.amazon.slate.echo.settings");
    }

    @Override
    public final void setTitle(CharSequence title) {
        // A title set before the action bar or its custom view exists is dropped without effect.
        if (getSupportActionBar() != null) {
            View customView = getSupportActionBar().getCustomView();
            if (customView != null) {
                TextView titleView = customView.findViewById(R.id.title);
                titleView.setText(title);
            }
        }
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent event) {
        // Any touch counts as user interaction and resets the timeout.
        mTimeoutClient.reset(TimeoutResetReason.TOUCH_INTERACTION);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        // The key event itself is handed to the client, rather than a fixed reset reason.
        mTimeoutClient.reset(event);
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        mTimeoutClient.reset(TimeoutResetReason.GENERAL);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // Releases the timeout client after the parent has torn the activity down.
        mTimeoutClient.onDestroy();
    }
}
