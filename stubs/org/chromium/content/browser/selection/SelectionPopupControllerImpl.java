// Stand-in for the Chromium engine's org.chromium.content.browser.selection.SelectionPopupControllerImpl (not in this
// tree): whether a page's text selection action bar shows, until its action mode is finished.
package org.chromium.content.browser.selection;

import java.util.Map;
import java.util.WeakHashMap;

public class SelectionPopupControllerImpl implements org.chromium.content_public.browser.SelectionPopupController {
    /** The controller of each web contents. */
    public static final Map<Object, SelectionPopupControllerImpl> sControllers = new WeakHashMap<>();

    public boolean mActionBarShowing;

    public boolean isSelectActionBarShowing() {return mActionBarShowing;}

    public void finishActionMode() {mActionBarShowing = false;}
}
