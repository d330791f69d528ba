package com.amazon.slate.echo.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.amazon.slate.browser.startpage.recycler.PresenterRecycler;

/** Menu panel for Echo devices, holding the bookmarks presenter. */
public class EchoMenuPanel extends FrameLayout {
    /**
     * Not set by the constructor; whoever builds the panel must assign it.
     */
    public PresenterRecycler mBookmarksPresenter;

    public EchoMenuPanel(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }
}
