package com.amazon.slate.browser.startpage;

import android.content.Context;
import android.view.View;

/**
 * Utility class for the Search bar and Search UI
 */
public abstract class SearchViewUtilities {

    /**
     * Name of the framework's search plate view, looked up in the "android" package rather than
     * the app's.
     */
    private static final String SEARCH_PLATE_ID = "search_plate";

    /**
     * Look for the resourceID in the Android namespace, instead of the app's namespace.
     */
    public static int getAndroidId(View decorView, String resourceName) {
        // Returns 0 when the framework defines no id with this name.
        Context context = decorView.getContext();
        return context.getResources().getIdentifier(resourceName, "id", "android");
    }

    /**
     * Sets the background color of the search plate and removes its padding.
     */
    public static void removeSearchPlate(View decorView, int backgroundColorId) {
        // If no plate view is found, nothing is changed.
        final View plate = decorView.findViewById(getAndroidId(decorView, SEARCH_PLATE_ID));
        if (plate != null) {
            // backgroundColorId is a color resource id that is resolved through the context, not a
            // color value.
            plate.setBackgroundColor(decorView.getContext().getColor(backgroundColorId));
            plate.setPadding(0, 0, 0, 0);
        }
    }

    /** Collapses the framework's magnifier icon to 0x0; a missing icon is tolerated. */
    public static void removeMagnifierIcon(View decorView) {
        View magIcon = decorView.findViewById(getAndroidId(decorView, "search_mag_icon"));
        if (magIcon != null) {
            magIcon.setLayoutParams(new android.widget.LinearLayout.LayoutParams(0, 0));
        }
    }
}
