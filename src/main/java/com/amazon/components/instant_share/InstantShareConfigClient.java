package com.amazon.components.instant_share;

import android.view.View;

/**
 * Written from its callers: what a device variant adds to instant share. It turns shared text that is no
 * address into a search page, and follows the PIN display screen through its life (the smart display
 * keeps the screen awake while the user reads the PIN).
 */
public abstract class InstantShareConfigClient {
    /** The address of the search page for the text, or null when none can be made. */
    public abstract String createSearchQuery(String query);

    /** The PIN display's content view, once inflated. */
    public abstract void onActivityContentInflated(View instantShareContentView);

    public abstract void onActivityCreate(PINDisplayActivity activity);

    public abstract void onActivityResume();

    public abstract void onActivityPause();

    public abstract void onActivityDestroy();
}
