package com.amazon.android.webkit;

/**
 * A class that implements the standard HTTP authentication callback methods.
 */
public class AmazonHttpAuthHandler extends AmazonAuthHandler {

    /**
     * Always reports that stored HTTP auth credentials are not used.
     */
    public boolean useHttpAuthUsernamePassword() {
      return false;
    }

}
