/*
 * Adds a help button to a list preference row that opens the remote debugging help page through a
 * browser intent. The row layout must contain remote_debugging_help_button, and onCreateView wires
 * its click after the base class has inflated the row.
 */
package com.amazon.cloud9.preference;

import android.content.Context;
import android.content.Intent;
import android.preference.ListPreference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.cloud9.R;
import com.amazon.cloud9.browsing.BrowserIntent;

/**
 * Custom {@link ListPreference} to display a help icon which will open up
 * the default browser and navigate to {@link R.string#preference_remote_debugging_help_url}.
 */
public class RemoteDebuggingPreference extends ListPreference {
    public RemoteDebuggingPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        ViewGroup prefParent = (ViewGroup)super.onCreateView(parent);
        // If the inflated layout lacks this id, findViewById returns null and the next line
        // throws.
        View helpWidget = prefParent.findViewById(R.id.remote_debugging_help_button);
        helpWidget.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                final Context context = getContext();
                // The URL and context are resolved when the button is clicked, not when the view
                // is created.
                final String url = context.getResources().getString(R.string.preference_remote_debugging_help_url);
                final Intent remoteDebuggingHelpIntent = BrowserIntent.open(context, url);
                context.startActivity(remoteDebuggingHelpIntent);
            }
        });
        return prefParent;
    }
}
