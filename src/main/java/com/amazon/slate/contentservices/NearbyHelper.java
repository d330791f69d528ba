package com.amazon.slate.contentservices;

import com.amazon.slate.location.LocationRetriever;

import java.util.List;

/**
 * Helper class for nearby requests; it is notified when the request gets
 * destroyed, so that the location retriever is cleaned up.
 */
public final class NearbyHelper implements RequestHandler$OnDestroyObserver {
    /**
     * Created per helper and released in onDestroy when the request is destroyed.
     */
    public final LocationRetriever mLocationRetriever;

    public NearbyHelper() {
        mLocationRetriever = new LocationRetriever();
    }

    @Override
    public void onDestroy() {
        mLocationRetriever.cleanUp();
    }

    /**
     * Class representing a response from the nearby service, it extends the
     * R13sRequestFactory Parser.
     */
    public static final class Response extends R13sRequestFactory$Parser {
        /**
         * Not set by the constructor. NearbyResponseParser sets it after building the response.
         */
        public String mNearbyCity;

        public Response(List items) {
            super(items);
        }
    }
}
