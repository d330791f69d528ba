package com.amazon.cloud9.savedpages;

import android.app.Activity;
import android.widget.Toast;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Tab;
import com.amazon.cloud9.event.SavedPageStatusChangedEvent;

import javax.annotation.CheckForNull;

/**
 * Saving pages from the browser's menus, and the toasts that tell how it goes.
 */
public final class SavedPagesUi {

    /**
     * Shows a toast for each change in the status of a page being saved.
     */
    public static final SavedPageStatusChangedEvent.Listener SAVED_PAGE_STATUS_OBSERVER =
            new SavedPageStatusChangedEvent.Listener() {
                @Override
                public void handle(final SavedPageStatusChangedEvent event) {
                    final int message;
                    switch (event.getSavedPageStatus()) {
                        case PENDING:
                            message = R.string.saved_page_saving;
                            break;
                        case SUCCEEDED:
                            message = R.string.saved_page_saved;
                            break;
                        default:
                            message = R.string.saved_page_failed;
                            break;
                    }
                    Toast.makeText(event.getContext(), message, Toast.LENGTH_SHORT).show();
                }
            };

    private SavedPagesUi() {
    }

    /**
     * Saves the page at the URL, linked from the page at the referrer.
     */
    public static void savePage(final Activity activity, final String url, @CheckForNull final String referrer) {
        SavedPages.savePage(activity, url, referrer);
    }

    /**
     * Saves the page the tab shows.
     */
    public static void savePage(final Activity activity, final Tab tab) {
        SavedPages.savePage(activity, tab);
    }
}
