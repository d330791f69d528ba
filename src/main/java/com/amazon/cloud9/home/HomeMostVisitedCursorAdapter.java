/*
 * Adapts most-visited rows to grid items and also supplies the loader callbacks that build a
 * CursorLoader over the given URI and selection with a three-column projection. The callbacks are
 * built around this adapter as a CursorHolder, through which the loaded cursor reaches it.
 * bindView copies each row into view tags that click and context-menu handlers read, fills the
 * title and domain text, and sets an accessibility description.
 */
package com.amazon.cloud9.home;

import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

import com.amazon.cloud9.R;
import com.amazon.cloud9.Urls;
import com.amazon.cloud9.pages.PageType;
import com.amazon.cloud9.provider.CursorHolder;
import com.amazon.cloud9.provider.CursorHolderLoaderCallbacks;
import com.google.common.base.Joiner;

import java.util.regex.Pattern;

import javax.annotation.CheckForNull;

public class HomeMostVisitedCursorAdapter extends CursorAdapter implements CursorHolder {

    /**
     * These indices must match the column order in PROJECTION.
     */
    private static final int INDEX_ID = 0;
    private static final int INDEX_URL = 1;
    private static final int INDEX_TITLE = 2;
    private static final String[] PROJECTION = new String[] {
            "_id",
            "url",
            "title",
    };

    private final CursorHolderLoaderCallbacks cursorHolderLoaderCallbacks =
            new CursorHolderLoaderCallbacks(this) {
                @Override
                public Loader<Cursor> onCreateLoader(int id, Bundle args) {
                    // The selection has no arguments and no sort order is given, so rows come back
                    // in the provider's default order.
                    return new CursorLoader(context,
                            contentProviderUri,
                            PROJECTION,
                            contentProviderSelection,
                            null,
                            null  // orderBy
                    );
                }
            };

    private final Context context;
    private final Uri contentProviderUri;
    @CheckForNull private final String contentProviderSelection;

    /**
     * @param contentProviderUri  URI to fetch the most visited items from.
     * @param contentProviderSelection selection to apply when fetching items.
     */
    public HomeMostVisitedCursorAdapter(final Context context,
            final Uri contentProviderUri,
            @CheckForNull final String contentProviderSelection) {
        // The adapter starts with no cursor and with flags 0, so it neither requeries nor observes
        // on its own; rows arrive through the loader callbacks.
        super(context, null, 0);
        this.context = context;
        this.contentProviderUri = contentProviderUri;
        this.contentProviderSelection = contentProviderSelection;
    }

    public CursorHolderLoaderCallbacks getLoaderCallbacks() {
        return cursorHolderLoaderCallbacks;
    }

    @Override
    public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
        return LayoutInflater.from(context).inflate(R.layout.home_grid_item,
                parent,
                false
        );
    }

    @Override
    public void bindView(final View view,
            final Context context,
            final Cursor cursor) {

        // Tags keyed by resource ids let listeners read row data without the cursor;
        // HomeFragment's item click reads the url tag.
        view.setTag(R.id.page_id, cursor.getLong(INDEX_ID));

        view.setTag(R.id.starter_shelf, PageType.MOST_VISITED);

        final String url = cursor.getString(INDEX_URL);
        view.setTag(R.id.url, url);

        final String title = cursor.getString(INDEX_TITLE);
        view.setTag(R.id.title, title);

        TextView v = (TextView) view.findViewById(R.id.title);
        // The item layout may omit a title or domain TextView, so each is filled only if found.
        if (v != null) {
            v.setText(title);
        }

        // The domain label is derived from both the URL and the title, and stored as a tag as well
        // as shown.
        final String domain = Urls.toDomainLabel(cursor.getString(INDEX_URL), cursor.getString(INDEX_TITLE));
        view.setTag(R.id.domain, domain);

        v = (TextView) view.findViewById(R.id.domain);
        if (v != null) {
            v.setText(domain);
        }

        // compare domain and title ignoring punctuation; the domain is left out if they match
        final Pattern punctuationPattern = Pattern.compile("[\\p{Punct}]+");
        final String compareDomain = punctuationPattern.matcher(domain).replaceAll("");
        final String compareTitle = title == null ? "" : punctuationPattern.matcher(title).replaceAll("");

        // For example, the domain "example.com" and the title "Example com" both reduce to
        // "examplecom", so the domain is dropped and the text is just the title; with a different
        // title it is "example.com. Title", and a null title leaves only the domain.
        final Joiner joiner = Joiner.on(". ").skipNulls();
        final String linkCD = joiner.join(compareDomain.equalsIgnoreCase(compareTitle)
                ? null
                : domain, title);

        // The combined text is placed into a formatting string together with the generic link
        // description.
        view.setContentDescription(context.getString(R.string.link_content_description_formatting,
                linkCD,
                context.getString(R.string.link_content_description)));
    }
}
