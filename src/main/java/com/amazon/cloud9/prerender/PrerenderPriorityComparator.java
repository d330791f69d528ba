package com.amazon.cloud9.prerender;

import com.google.common.base.Objects;

import java.io.Serializable;
import java.util.Comparator;

/**
 * Orders by origin priority, then older timestamp first. Only requests with the same origin,
 * timestamp and url compare as 0.
 */
public class PrerenderPriorityComparator implements Serializable, Comparator<PrerenderRequest> {
    private static final long serialVersionUID = 1557952682996727807L;

    @Override
    public int compare(PrerenderRequest firstRequest, PrerenderRequest secondRequest) {
        //Lower number is higher priority.
        int originComparisonValue = firstRequest.getOrigin().priority() - secondRequest.getOrigin().priority();
        // The priorities are small ints, so their difference cannot overflow.
        if (originComparisonValue == 0) {
            //Same origin, order by timestamp
            int timestampComparisonValue = Long.signum(firstRequest.getTimestamp() - secondRequest.getTimestamp());
            // signum turns the long difference into -1, 0 or 1, so a large gap survives being
            // returned as an int.
            if (timestampComparisonValue != 0) {
                originComparisonValue = timestampComparisonValue;
            } else {
                //Identical timestamps, use URL equality

                if (!Objects.equal(firstRequest.getUrl(), secondRequest.getUrl())) {
                    //Not equal URLs, arbitrarily pick a winner based on which has a lower identity hash code
                    originComparisonValue = System.identityHashCode(firstRequest) - System.identityHashCode(secondRequest);
                } else {
                    //Equal URLs, same timestamp, same origin: the requests are equal
                    originComparisonValue = 0;
                }
            }
        }
        // A TreeSet with this comparator keeps just one request out of a group that compares as 0.
        return originComparisonValue;
    }
}
