package com.amazon.android.webkit;

import java.util.Set;

/**
 * This class is used for managing permissions for Geolocation.
 */
public abstract class AmazonGeolocationPermissions {

    /**
     * This modifies the current cached Geolocation permission for the site
     * @param origin the host application supplied origin of the site on which this setting should
     *               apply
     */
    public abstract void allow(String origin);

    /**
     * This modifies the current cached Geolocation permission for the site
     * @param origin the host application supplied origin of the site on which this setting should
     *               apply
     */
    public abstract void clear(String origin);

    /**
     * Clears all permissions for Geolocation
     */
    public abstract void clearAll();

    /**
     * Get allowed Geolocation for this origin
     * @param origin the host application supplied origin of the site on which this setting should
     *               apply
     * @param value the returned value which is true is origin is allowed
     */
    public abstract void getAllowed(String origin, AmazonValueCallback<Boolean> value);

    /**
     * Get Geolocation origins
     * @param value the callback receiving the set of origins
     */
    public abstract void getOrigins(AmazonValueCallback<Set<String>> value);

    /**
     * Callback interface used to set Geolocation permissions.
     */
    public interface Callback {
        /**
         * Invoke the callback to set the allow or deny action for the geolocation API for an
         * origin.
         * @param origin the host application supplied origin of the site on which this setting
         *               should apply
         * @param allow Set this value to true to allow the origin, and false to deny it
         * @param retain if it is true then the value of allow should be saved for future use,
         *               otherwise it should only apply for the current page
         */
        public void invoke(String origin, boolean allow, boolean retain);
    }
}
