/*
 * Restyles the stock SearchView for a title bar. It finds the inner frames, icons and text field
 * by their child position, strips their padding, margins and backgrounds, and hides the magnifier
 * icon. The text field is kept in a field so that selectAll, key dispatch and configuration
 * handling can all act on it. Its accessibility node joins the localized description with the
 * current text. The dropdown's starting width and horizontal offset are saved at construction so
 * they can be restored later.
 */
package com.amazon.cloud9.navigation;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SearchView;

import com.amazon.cloud9.R;

import javax.annotation.CheckForNull;

/**
 * A specialized {@code SearchView} for use in the title bar.
 */
public final class TitleBarSearchView extends SearchView
{
    /**
     * Inner autocomplete field found during construction; the forwarding methods and the
     * configuration handler all act on this field.
     */
    private final AutoCompleteTextView searchSrcText;
    /**
     * Read at the end of the constructor, after every layout change, and applied again whenever an
     * open popup is rebuilt after a configuration change.
     */
    private final int dropDownInitialWidth;
    private final int dropDownInitialHorizOffset;

    public TitleBarSearchView(final Context context, final @CheckForNull AttributeSet attrs)
    {
        super(context, attrs);

        // Lets this view's drawable state follow the pressed or focused state of its children. The
        // same flag is set on the bar, the edit frame and the plate, so that focus in the text
        // field reaches this outer view.
        setAddStatesFromChildren(true);

        // Look up the internal views of the search widget
        final ViewGroup searchBar = (ViewGroup)getChildAt(0);
        // These lookups depend on the platform SearchView's child order. If that order differs,
        // these casts fail.
        final ViewGroup searchEditFrame = (ViewGroup)searchBar.getChildAt(2);
        final ViewGroup searchPlate = (ViewGroup)searchEditFrame.getChildAt(1);
        final ImageView searchMagIcon = (ImageView)searchEditFrame.getChildAt(0);
        final ImageView searchCloseIcon = (ImageView)searchPlate.getChildAt(1);
        searchSrcText = (AutoCompleteTextView)searchPlate.getChildAt(0);

        searchBar.setAddStatesFromChildren(true);

        // Make search mag icon not visible
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)searchMagIcon.getLayoutParams();
        // Zero width and height, plus a transparent image, take the icon out of the layout while
        // it stays in the view hierarchy.
        params.width = 0;
        params.height = 0;
        searchMagIcon.setLayoutParams(params);
        searchMagIcon.setImageResource(android.R.color.transparent);

        // Make edit container fill full width of view
        params = (LinearLayout.LayoutParams)searchEditFrame.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        searchEditFrame.setLayoutParams(params);
        searchEditFrame.setPadding(0, 0, 0, 0);
        searchEditFrame.setAddStatesFromChildren(true);

        // Make plate transparent and without padding
        searchPlate.setBackgroundResource(android.R.color.transparent);
        searchPlate.setPadding(0, 0, 0, 0);
        searchPlate.setAddStatesFromChildren(true);

        // Set text field padding and margin
        searchSrcText.setPadding(0, 0, 0, 0);
        params = (LinearLayout.LayoutParams)searchSrcText.getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        // Fills the plate's height, so the text area spans the full height of the title bar.
        params.height = LinearLayout.LayoutParams.MATCH_PARENT;
        searchSrcText.setLayoutParams(params);

        // Eliminate dropdown vertical offset
        searchSrcText.setDropDownVerticalOffset(0);

        // Set the localized search field descriptions
        searchCloseIcon
            .setContentDescription(getResources().getString(R.string.search_close_btn_content_description));
        searchCloseIcon.setBackgroundResource(0); // no background
        searchSrcText
            .setContentDescription(getResources().getString(R.string.search_input_content_description));

        // Compose the content description with the current text
        searchSrcText.setAccessibilityDelegate(new View.AccessibilityDelegate()
        {
            @Override
            public void onInitializeAccessibilityNodeInfo(final View host, final AccessibilityNodeInfo info)
            {
                super.onInitializeAccessibilityNodeInfo(host, info);
                // Rebuilt every time the node is initialized, so a screen reader hears the
                // description, then ". ", then whatever text is typed at that moment.
                info.setContentDescription(searchSrcText.getContentDescription() + ". "
                        + searchSrcText.getText());
            }
        });

        dropDownInitialWidth = searchSrcText.getDropDownWidth();
        dropDownInitialHorizOffset = searchSrcText.getDropDownHorizontalOffset();
    }

    /**
     * Constructor for code-created views; it passes no attributes.
     */
    public TitleBarSearchView(final Context context)
    {
        this(context, null);
    }

    /**
     * Delegates to search src text
     */
    public void selectAll()
    {
        // Selects the query text in the inner field, not the search view itself.
        searchSrcText.selectAll();
    }

    /**
     * Delegates key events to the search src text, so that it can handle
     * autocomplete
     */
    void dispatchKeyEventToAutoCompleteTextView(final KeyEvent keyEvent)
    {
        // Package-private, so only classes in this package can feed key events straight into the
        // text field.
        searchSrcText.dispatchKeyEvent(keyEvent);
    }

    @Override
    protected void onConfigurationChanged(final Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);

        // A popup is dismissed, reset to the saved width and offset, and shown again only if it is
        // currently showing. A closed dropdown stays closed.
        if (searchSrcText != null && searchSrcText.isPopupShowing())
        {
            searchSrcText.dismissDropDown();
            searchSrcText.setDropDownWidth(dropDownInitialWidth);
            searchSrcText.setDropDownHorizontalOffset(dropDownInitialHorizOffset);
            searchSrcText.showDropDown();
        }
    }
}
