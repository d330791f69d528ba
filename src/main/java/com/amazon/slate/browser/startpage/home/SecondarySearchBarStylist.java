package com.amazon.slate.browser.startpage.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.amazon.slate.browser.startpage.SearchViewUtilities;

/**
 * Renders the secondary search bar from the hometab giving it a custom look.
 */
public final class SecondarySearchBarStylist {

    /**
     * Each platform view is looked up by name in the "android" package, and each tweak is skipped
     * when that view is not found.
     */
    public static void overrideSearchViewAndroidDefaults(
            View view, int searchPlateBackgroundResourceId) {
        // set the close button in the search bar to be lighter.
        ImageView crossButton =
                (ImageView)
                        view.findViewById(
                                view.getContext()
                                        .getResources()
                                        .getIdentifier("search_close_btn", "id", "android"));

        if (crossButton != null) {
            crossButton.setAlpha(0.5f);
        }

        // Disable the default magnifying glass icon. This overrides the default xml
        // LayoutParams for this ImageView.
        View magIcon =
                (ImageView)
                    view.findViewById(SearchViewUtilities.getAndroidId(view, "search_mag_icon"));
            if (magIcon != null) {
                // Zero-size LayoutParams hide the icon while it stays in the hierarchy.
                magIcon.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        SearchViewUtilities.removeSearchPlate(view, searchPlateBackgroundResourceId);
    }

    public static void setBackgroundColor(View view, View article, int resourceId) {
        // The color is resolved through the article's context, not the context of the view being
        // colored.
        view.setBackgroundColor(article.getContext().getColor(resourceId));
    }
}
