package com.amazon.slate.hub;

import android.util.Log;

import com.amazon.components.coralmetrics.Metrics;
import com.amazon.components.coralmetrics.NativeMetrics;
import com.amazon.components.coralmetrics.Unit;

import org.chromium.chrome.browser.hub.HubShowPaneHelper;

/**
 * Takes in pane id requests from multiple sources, and arbitrates them into one consumed pane id
 */
public final class SlateHubShowPaneHelper extends HubShowPaneHelper {
    /** The pane id that was requested before the most recent request. */
    public Integer mLastPaneId;

    /**
     * Null and false both mean no collections request, and only TRUE takes effect.
     */
    public Boolean mNextOpenCollections;

    /** The pane id requested by the most recent call to {@link #setPaneToShow}. */
    public Integer mNextPaneId;

    /**
     * This is not a pure query. A pending collections request is cleared here, so a second call
     * returns the requested or default pane instead of 6.
     */
    @Override
    public int getNextPaneId(boolean isIncognito) {
        // Incognito always gets pane 1, and the collections flag stays set for a later
        // non-incognito call.
        if (isIncognito) {
            return 1;
        } else if (Boolean.TRUE.equals(mNextOpenCollections)) {
            // The collections request is honoured only once.
            mNextOpenCollections = false;
            return 6;
        } else if (mNextPaneId == null) {
            // Pane 0 is the default until some pane has been requested.
            return 0;
        } else {
            // This request is never cleared, so the same pane keeps coming back until
            // setPaneToShow replaces it.
            return mNextPaneId;
        }
    }

    @Override
    public int consumeNextPaneId(boolean isIncognito) {
        int paneId = getNextPaneId(isIncognito);
        Log.i("cr_Collections", "SlateHubShowPaneHelper.consumeNextPaneId - "
                + "\tisIncognito: " + isIncognito
                + "\n\tPaneId: " + paneId);

        // One record is emitted per consumed pane, with the id in both the count name and a
        // property. For example, pane 6 gives the count "PaneId_6".
        NativeMetrics metric = Metrics.newInstance("Hub.PaneSeenAtOpen");
        metric.addCount("PaneId_" + paneId, 1, Unit.NONE);
        metric.addProperty("PaneId", String.valueOf(paneId));
        metric.close();
        return paneId;
    }

    @Override
    public void setPaneToShow(int paneId) {
        // The previous request moves into mLastPaneId before it is overwritten.
        mLastPaneId = mNextPaneId;
        mNextPaneId = paneId;
    }
}
