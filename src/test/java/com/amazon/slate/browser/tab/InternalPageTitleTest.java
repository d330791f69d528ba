package com.amazon.slate.browser.tab;

import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;

import com.amazon.slate.SlateActivity;
import com.amazon.slate.SlateHost;
import com.amazon.slate.TabletSlateApplication;
import com.amazon.slate.browser.toolbar.ToolbarJobTest;

import gen.base_module.R;

import org.chromium.chrome.browser.omnibox.UrlBarApi26;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * BaseTab's title rule, which the tab's naming rests on: a page of an internal scheme with an
 * obfuscated host goes by the generic title, not by its address (as the snackbar of its closing
 * names it).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TabletSlateApplication.class, qualifiers = SlateHost.TABLET)
public class InternalPageTitleTest {

    @Test
    public void anInternalPageGoesByTheGenericTitle() {
        SlateActivity activity = SlateHost.start("https://example.com/");
        SlateHost.ctrl(activity, KeyEvent.KEYCODE_T);
        UrlBarApi26 urlBar = activity.findViewById(R.id.url_bar);
        urlBar.requestFocus();
        urlBar.setText("chrome://newtab/");
        ToolbarJobTest.pressEnter(urlBar);
        SlateHost.ctrl(activity, KeyEvent.KEYCODE_W);
        assertNotNull(SlateHost.find(activity.getWindow().getDecorView(),
                "Closed " + activity.getString(R.string.tab_no_title)));
    }
}
