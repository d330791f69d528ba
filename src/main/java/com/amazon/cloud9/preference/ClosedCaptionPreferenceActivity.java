package com.amazon.cloud9.preference;

import android.os.Bundle;

import com.amazon.cloud9.R;

/**
 * The closed caption settings, opened from the video player's caption options.
 */
public class ClosedCaptionPreferenceActivity extends Cloud9BasePreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.closed_caption_settings);
    }
}
