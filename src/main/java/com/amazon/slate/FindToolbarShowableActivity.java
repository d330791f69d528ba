package com.amazon.slate;

/**
 * Interface for activities that can show and hide the find toolbar.
 *
 */
public interface FindToolbarShowableActivity {

    /**
     * Show find in page toolbar
     */
    public void showFindInPageToolbar();

    /**
     * Hide find in page toolbar
     */
    public void hideFindInPageToolbar();

}
