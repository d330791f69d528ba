package com.amazon.cloud9.ui;

import android.view.View;

import javax.annotation.CheckForNull;

public class Views {

    private Views() {
    }
    
    // Set to true to turn off tapjacking countermeasures,
    // e.g. for automated UI tests.
    private static boolean isTapjackingAllowed = false;
    
    /**
     * By default the application will not allow tapjacking to occur.
     * Calling this disables the countermeasures, e.g. for testing.
     */
    public static void disableTapjackingCountermeasures() {
        isTapjackingAllowed = true;
    }
    
    /**
     * Same as <span><pre>view.</pre></span><span class="tag"> setFilterTouchesWhenObscured<pre>(boolean)</pre></span>
     * with these differences:
     * 
     * <ul>
     * <li>This method only calls <span><pre>view.setFilterTouchesWhenObscured(boolean)</pre></span> if tapjacking countermeasures are enabled</li>
     * <li>This method ignores a <code>null</code> view</li>
     * <li>
     * If the value read back does not match the requested one, the opposite value is set.
     * </li>
     * </ul>
     */
    public static void setFilterTouchesWhenObscured(
            @CheckForNull View view, boolean filterTouches) {
        // When disabled, the call does nothing, and the view keeps its current filter setting
        // whatever filterTouches asks.
        if (isTapjackingAllowed) {
            // We're allowing tapjacking, don't do any countermeasures
            return;
        } else {
            // Tapjacking countermeasures are enabled
            
            if (view != null)
            {
                view.setFilterTouchesWhenObscured(filterTouches);

                if (view.getFilterTouchesWhenObscured() != filterTouches) {
                    // The setter did not take effect as requested
                    view.setFilterTouchesWhenObscured(!filterTouches);
                }
            }
        }
    }
}
