/*
 * Fills a list of Site rows from two asynchronous engine queries started in the constructor:
 * origins with web storage and origins with a geolocation permission. Both callbacks go through
 * addFeature, which merges by origin, so each origin gets one row carrying every feature it was
 * reported with. Each row shows the site's pretty title over its origin.
 */
package com.amazon.cloud9.preferences;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.amazon.android.webkit.AmazonValueCallback;
import com.amazon.android.webkit.AmazonWebKitFactories;
import com.amazon.android.webkit.AmazonWebKitFactory;
import com.amazon.cloud9.R;

import java.util.Map;
import java.util.Set;

/**
 * The websites that keep data in the browser: those with web storage and those with a location
 * permission, one row each. The web view engine is asked for them when the adapter is made.
 */
public class SiteAdapter extends ArrayAdapter<Site> {

    /**
     * getView inflates its rows from this layout, which must contain text views with the ids title
     * and subtitle.
     */
    private final int resource;

    public SiteAdapter(final Context context, final int resource) {
        super(context, resource);
        this.resource = resource;
        // The adapter starts empty, and rows appear only as the callbacks run. Neither callback
        // depends on the other having run first.
        final AmazonWebKitFactory factory = AmazonWebKitFactories.getDefaultFactory();
        factory.getWebStorage().getOrigins(new AmazonValueCallback<Map>() {
            @Override
            public void onReceiveValue(final Map origins) {
                if (origins != null) {
                    for (final Object origin : origins.keySet()) {
                        addFeature(origin.toString(), Site.FEATURE_WEB_STORAGE);
                    }
                }
            }
        });
        factory.getGeolocationPermissions().getOrigins(new AmazonValueCallback<Set<String>>() {
            @Override
            public void onReceiveValue(final Set<String> origins) {
                if (origins != null) {
                    for (final String origin : origins) {
                        addFeature(origin, Site.FEATURE_GEOLOCATION);
                    }
                }
            }
        });
    }

    /**
     * Gives the site of the origin the feature, adding the site if it has no row yet.
     */
    private void addFeature(final String origin, final int feature) {
        // Linear scan by origin. For a site already listed, the feature changes the item in place,
        // which ArrayAdapter cannot see, so notifyDataSetChanged is called here; for a new site,
        // add() notifies by itself. Example: storage reports origin X and creates a row with the
        // storage feature; geolocation later reports X, and that same row gains the geolocation
        // feature instead of a second row appearing.
        for (int i = 0; i < getCount(); i++) {
            final Site site = getItem(i);
            if (site.getOrigin().equals(origin)) {
                site.addFeature(feature);
                notifyDataSetChanged();
                return;
            }
        }
        final Site site = new Site(origin);
        site.addFeature(feature);
        add(site);
    }

    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // Reuses a recycled row when one is given.
        final View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resource, parent, false);
        final Site site = getItem(position);
        ((TextView) view.findViewById(R.id.title)).setText(site.getPrettyTitle());
        ((TextView) view.findViewById(R.id.subtitle)).setText(site.getOrigin());
        return view;
    }
}
