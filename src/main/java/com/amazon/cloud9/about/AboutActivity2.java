package com.amazon.cloud9.about;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.amazon.cloud9.R;
import com.amazon.cloud9.app.SidePanelActivity2;
import com.amazon.cloud9.widgets.HeaderActionBar;

import javax.annotation.CheckForNull;

/**
 * Base for the about screens. Subclasses call super.onCreate first, then add their layout with
 * setAboutContent and set a title with setHeaderBarMainTitle.
 */
abstract class AboutActivity2 extends SidePanelActivity2 {

    @CheckForNull
    private ViewGroup aboutContent;

    @CheckForNull
    private HeaderActionBar headerBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must run before the lookups below, because header_action_bar and about_content are
        // only found after this layout is installed.
        setMainContent(R.layout.about2);
        headerBar = (HeaderActionBar) findViewById(R.id.header_action_bar);
        assert headerBar != null;
        headerBar.useBackNavigationMode();
        // The title stays at this placeholder until a subclass calls setHeaderBarMainTitle.
        headerBar.setTitle(getString(R.string.about_version_unknown));

        aboutContent = (ViewGroup) findViewById(R.id.about_content);
        assert aboutContent != null;
    }

    /**
     * Set the about content to the view specified by the layout id.
     *
     * @param layoutId The layout int for an Android View.
     */
    protected void setAboutContent(int layoutId) {
        assert aboutContent != null;
        // Passing false takes layout params from aboutContent without attaching. The view is then
        // appended at the end, so repeated calls stack views rather than replace them.
        View aboutContentView = getLayoutInflater().inflate(layoutId, aboutContent, false);
        assert aboutContentView != null;
        aboutContent.addView(aboutContentView, aboutContent.getChildCount());
    }

    /**
     * Set the HeaderBar main title to the string specified by the string resource id.
     *
     * @param resId The string resource id of the title.
     */
    protected void setHeaderBarMainTitle(int resId) {
        assert headerBar != null;
        headerBar.setTitle(getResources().getString(resId));
    }
}
