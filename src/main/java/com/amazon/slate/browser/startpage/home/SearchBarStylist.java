package com.amazon.slate.browser.startpage.home;

import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;

import com.amazon.slate.browser.startpage.SearchViewUtilities;

import org.chromium.build.BuildHooksAndroid;

/**
 * Styles a search bar: background colors and submit button icons for its focused and unfocused
 * states.
 */
public abstract class SearchBarStylist {
    /**
     * Dims the close button of the search view and removes its magnifier icon and search plate.
     */
    public void overrideSearchViewAndroidDefaults(View searchView, int searchPlateId) {
        // Look up the id of the framework's close button.
        int searchCloseButtonId = BuildHooksAndroid.getIdentifier(searchView.getContext().getResources(),
                "search_close_btn", "id", "android");

        // The layout may have no such button. findViewById then returns null, so it is checked
        // before use.
        ImageView searchClose = (ImageView) searchView.findViewById(searchCloseButtonId);
        if (searchClose != null) {
            // Half alpha dims the close button without hiding it.
            searchClose.setAlpha(0.5f);
        }

        SearchViewUtilities.removeMagnifierIcon(searchView);
        SearchViewUtilities.removeSearchPlate(searchView, searchPlateId);
    }

    /**
     * Sets the background of the button to the color resource, resolved with the context of the
     * other view.
     */
    public void setBackgroundColor(View button, View context, int resId) {
        // The color is resolved through the second view's context, so themed colors follow that
        // view. The button only receives the resolved value.
        button.setBackgroundColor(ContextCompat.getColor(context.getContext(), resId));
    }

    /**
     * Each getter returns a resource id, not a resolved color or drawable; setBackgroundColor
     * resolves color ids.
     */
    public abstract int getSearchBarUnfocusedBackgroundColor();
    public abstract int getSearchBarFocusedBackgroundColor();
    public abstract int getUnfocusedSubmitButtonBackgroundColor();
    public abstract int getFocusedSubmitButtonBackgroundColor();
    public abstract int getUnfocusedSubmitButtonIcon();
    public abstract int getFocusedSubmitButtonIcon();
}
