/*
 * Extends the base softkey handling with a fullscreen menu entry, a forward-key shortcut, a sticky
 * menu-opened event and a mapping from softkey ids to the ids added to the SoftkeyBar. Menu and
 * key input falls through to the base class unless one of these cases consumes it.
 */
package com.amazon.cloud9.browsing;

import android.view.KeyEvent;
import android.view.MenuItem;

import com.amazon.android.softkey.SoftkeyBar;
import com.amazon.cloud9.R;
import com.amazon.cloud9.WindowMode;
import com.amazon.cloud9.event.EventManager;

/**
 *
 * Fire TV specific implementation of soft key.
 *
 */

public class FireBrowserSoftkeys extends BrowserSoftkeys {

    private final BrowserActivity activity;
    private final EventManager eventManager;

    public FireBrowserSoftkeys(BrowserActivity browserActivity, EventManager eventManager) {
        super(browserActivity, eventManager);
        this.activity = browserActivity;
        this.eventManager = eventManager;
    }

    /**
     * The fullscreen item is consumed here; every other item goes to the base class.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle enablement of the full screen mode tab
        if (item.getItemId() == R.id.view_fullscreen_menu_id) {
            activity.requestWindowMode(WindowMode.FULLSCREEN);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // A forward key-down triggers softkey 3 and is consumed, so the base class never sees it.
        if (keyCode == KeyEvent.KEYCODE_FORWARD && event.getAction() == KeyEvent.ACTION_DOWN) {
            onSoftkey(3);
            return true;
        }
        // The menu key posts the OPENED state with postSticky but, unlike the forward key, is
        // still passed on to the base class.
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            eventManager.postSticky(
                    new BrowserOptionsMenuStateChangedEvent(BrowserOptionsMenuStateChangedEvent.BrowserOptionsMenuState.OPENED));
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void addSoftkey(int jcId) {
        SoftkeyBar softkeyBar = getSoftkeyBar();
        switch (jcId) {
        case 2:
            softkeyBar.addSoftkey(1048);
            break;
        case 3:
            softkeyBar.addSoftkey(1096);
            break;
        case 1000:
            softkeyBar.addSoftkey(1000);
            break;
        case 1008:
            softkeyBar.addSoftkey(1008);
            break;
        case 1016:
            softkeyBar.addSoftkey(1016);
            break;

        default:
            // do nothing
            break;
        }
    }

}
