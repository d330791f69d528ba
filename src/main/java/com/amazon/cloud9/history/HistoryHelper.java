package com.amazon.cloud9.history;

import android.content.Context;
import android.widget.Toast;

import com.amazon.cloud9.R;
import com.amazon.cloud9.concurrency.AsyncFuture;
import com.amazon.cloud9.data.Managers;

/**
 * A helper class to help with the persistence of history
 */
public class HistoryHelper {

    /**
     * Removes the history for the given url and shows a toast on success.
     *
     * @param context The context from which this is invoked.
     *
     * @param url The given url.
     */
    public static void removeHistoryForUrl(final Context context,
        final String url) {

        // Attempt to remove the entry from the database manager
        Managers.getHistoryManager().remove(new History(url, "", 0))
            .addListener(new AsyncFuture.AbstractListener<Void>() {
            // Runs only on success, so a failed removal shows nothing. The remove call uses only
            // the url, so the temporary History's empty title and zero time have no effect.
            @Override public final void onSuccess(final Void nothing) {
                Toast.makeText(context,
                    context.getString(R.string.history_item_delete),
                    Toast.LENGTH_SHORT).show();
            }
        });
    }
}
