/*
 * Told of a parsed response, or that the preparator refused the request.
 */
package com.amazon.slate.contentservices;

public interface RequestHandler$Observer {
        void onResponseReceived(R13sRequestFactory$Parser response);
        void onNoRequestDone();
    }
