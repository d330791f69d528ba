package com.amazon.slate.browser.toolbar;

import android.view.View;

/**
 * The Slate toolbar, whose home, back and left panel buttons the composited activity handles.
 */
public interface SlateToolbarLayout {
    void setHomeClickHandler(View.OnClickListener homeClickHandler);

    void setBackClickHandler(View.OnClickListener backClickHandler);

    void setLeftPanelClickHandler(View.OnClickListener leftPanelClickHandler);

    /** The current page can (0) or can't (1) be shown simplified, or shows simplified (2). */
    void onReaderModeStatusChanged(int readerModeStatus);
}
